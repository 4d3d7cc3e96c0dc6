/*
 * A ListView that wraps every row in a SwipeRow, which lays the adapter's view next to a menu
 * built by the SwipeMenuCreator. Touches pass through onInterceptTouchEvent and onTouchEvent. A
 * sideways drag moves a row's offset, and lifting the finger snaps the row fully open or shut. At
 * most one row is open, held in openRow, and a touch outside its menu shuts it and drops the rest
 * of that gesture. Menu clicks report the wrapped adapter's position, because MenuAdapter stores
 * each row's position when it hands the row out.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A ListView whose rows slide left when dragged sideways and show the row's menu (built by the
 * {@link SwipeMenuCreator}) at their right edge. A tap on a menu item is reported to the
 * {@link OnMenuItemClickListener} with the position of the row in the adapter that was set.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/**
		 * @return false closes the menu, true leaves it as it is
		 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	/**
	 * How far in pixels a finger must move sideways before a drag starts.
	 */
	private int touchSlop;
	private float downX;
	private float downY;
	/**
	 * The touched row's offset at the down event, so dragging an already open row continues from
	 * where its menu stands.
	 */
	private int downOffset;
	private boolean swiping;
	// set when a touch only closed an open menu: the rest of that gesture is dropped
	private boolean swallow;
	/**
	 * The row under the current gesture's down event, or null when the touch missed every
	 * SwipeRow.
	 */
	private SwipeRow touchRow;
	/**
	 * The one row left open, or null.
	 */
	private SwipeRow openRow;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			touchRow = rowAt((int) downX, (int) downY);
			// An open row is shut when the touch lands on another row or left of its visible menu.
			// Example: width 1080 with offset 200 shows the menu from 880, so a down at 500 shuts
			// it and a down at 950 reaches a menu item.
			if (openRow != null && (openRow != touchRow || downX < openRow.getWidth() - openRow.offset)) {
				openRow.setOffset(0);
				openRow = null;
				swallow = true;
				// Intercepting sends the rest of this gesture to onTouchEvent, where swallow drops
				// it.
				return true;
			}
			downOffset = touchRow == null ? 0 : touchRow.offset;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startSwipe(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (swallow) {
			// Keeps swallowing until the gesture ends with up or cancel.
			swallow = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
			return true;
		}
		// A move that the list is handling itself can still start a swipe here when intercept did
		// not start one.
		if (!swiping && action == MotionEvent.ACTION_MOVE) {
			startSwipe(ev);
		}
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		if (action == MotionEvent.ACTION_MOVE) {
			// The offset grows as the finger moves left of the down point, and setOffset clamps it
			// to the menu width.
			touchRow.setOffset(downOffset + (int) (downX - ev.getX()));
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int menuWidth = touchRow.menuView.getMeasuredWidth();
			// Snaps open when more than half the menu shows. With a menu 200 wide, offset 120
			// opens to 200 and offset 90 shuts to 0.
			boolean open = touchRow.offset > menuWidth / 2;
			touchRow.setOffset(open ? menuWidth : 0);
			openRow = open ? touchRow : null;
			swiping = false;
		}
		return true;
	}

	/** Starts dragging the touched row once the finger has moved farther sideways than up or down. */
	private boolean startSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		if (touchRow != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
			swiping = true;
			// Stops parent views from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			// the list must neither scroll nor press the row while it is dragged
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		return swiping;
	}

	private SwipeRow rowAt(int x, int y) {
		// Maps the point to an adapter position, then subtracts the first visible position to get
		// the child index.
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		// Children that are not SwipeRows cannot be swiped.
		return child instanceof SwipeRow ? (SwipeRow) child : null;
	}

	/** Hands the rows of the given adapter out wrapped in a {@link SwipeRow}. */
	private class MenuAdapter extends BaseAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers are registered on the wrapped adapter, so its change notices reach the
			// list directly.
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeRow row = (SwipeRow) convertView;
			// The wrapped adapter is offered the recycled row's content view to reuse.
			View content = adapter.getView(position, row == null ? null : row.content, parent);
			// A new row, with a freshly built menu, is made only when there is no row to reuse or
			// the adapter returned a different view.
			if (row == null || row.content != content) {
				row = new SwipeRow(content);
			}
			// A recycled row now shows a different position, so it stops being the open row and is
			// shut below.
			if (row == openRow) {
				openRow = null;
			}
			row.position = position;
			row.setOffset(0);
			return row;
		}
	}

	/** One row: the adapter's view, with the menu laid out just past its right edge. */
	private class SwipeRow extends ViewGroup {

		final View content;
		final LinearLayout menuView;
		/**
		 * Built once per row by the creator; a reused row keeps its menu.
		 */
		final SwipeMenu menu = new SwipeMenu();
		/**
		 * The adapter position the row shows now, rewritten by getView each time the row is
		 * reused.
		 */
		int position;
		/**
		 * Pixels the content is shifted left, from 0 up to the menu's measured width.
		 */
		int offset;

		SwipeRow(View content) {
			super(SwipeMenuListView.this.getContext());
			this.content = content;
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			menuView = new LinearLayout(getContext());
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				menuView.addView(createItemView(items.get(i), i));
			}
			addView(content);
			addView(menuView);
		}

		private View createItemView(SwipeMenuItem item, final int index) {
			LinearLayout layout = new LinearLayout(getContext());
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			// The item's own width and the full row height.
			layout.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			layout.setBackgroundDrawable(item.getBackground());
			if (item.getIcon() != null) {
				// the item's height is the height of its icon; a row's menu always spans the row
				ImageView icon = new ImageView(getContext());
				icon.setAdjustViewBounds(true);
				icon.setImageDrawable(item.getIcon());
				layout.addView(icon, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						item.getHeight() > 0 ? item.getHeight() : LayoutParams.WRAP_CONTENT));
			}
			if (item.getTitle() != null) {
				TextView title = new TextView(getContext());
				title.setText(item.getTitle());
				title.setTextColor(item.getTitleColor());
				if (item.getTitleSize() > 0) {
					title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				}
				if (item.getTitleGravity() != 0) {
					title.setGravity(item.getTitleGravity());
				}
				layout.addView(title);
			}
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener the result counts as false, so the menu shuts.
					boolean keep = onMenuItemClickListener != null
							&& onMenuItemClickListener.onMenuItemClick(position, menu, index);
					// Shuts the row only if it is still the open one.
					if (!keep && openRow == SwipeRow.this) {
						setOffset(0);
						openRow = null;
					}
				}
			});
			return layout;
		}

		void setOffset(int value) {
			// Clamps between 0 and the menu width: with a menu 200 wide, 350 gives 200 and -30
			// gives 0. Before the menu is measured its width is 0, so the offset stays 0.
			offset = Math.max(0, Math.min(value, menuView.getMeasuredWidth()));
			place();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams lp = content.getLayoutParams();
			// The content fills the list's width. Its height is exact when its layout params give
			// a fixed height, and otherwise it takes its natural height.
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), lp != null && lp.height > 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = content.getMeasuredHeight();
			// The menu takes its own width and exactly the content's height.
			menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			place();
		}

		private void place() {
			int width = getWidth();
			int height = getHeight();
			// The content is shifted left by the offset and the menu is placed right after it, so
			// at offset 0 the menu lies wholly past the right edge.
			content.layout(-offset, 0, width - offset, height);
			menuView.layout(width - offset, 0, width - offset + menuView.getMeasuredWidth(), height);
		}
	}
}
