/*
 * Keeps a screen's action bar title, icon id and item views, and writes them into the bar's views
 * once setViewAndListener binds the menu to an inflated layout. Items added before binding are
 * only stored, then attached at binding; items added after binding are attached at once. Clickable
 * items forward their clicks to the bound listener.
 */
package com.core.sdk.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom action bar of a screen: a left part (icon and title, used as the back button) and
 * item views added after it in the bar's layout (R.id.action_bar_layout). Clickable items report
 * clicks to the screen's onActionBarClick.
 */
public class ActionBarMenu {

	public static class ItemView {

		private final View view;
		/**
		 * Read only when the item is attached, so it must be set before the item is added or no
		 * click listener is set.
		 */
		private boolean clickable = false;

		public ItemView(View view) {
			this.view = view;
		}

		public View getView() {
			return view;
		}

		public boolean isClickable() {
			return clickable;
		}

		public void setClickable(boolean clickable) {
			this.clickable = clickable;
		}
	}

	private String title;
	/** Icon shown left of the title; 0 shows none. */
	private int icon = 0;
	private final List<ItemView> items = new ArrayList<ItemView>();

	private ViewGroup viewGroup = null;
	private LinearLayout leftLayout = null;
	private ImageView iconView = null;
	private TextView titleView = null;
	private OnActionBarItemSelectedListener listener = null;

	public ActionBarMenu(String title) {
		this.title = title;
	}

	/**
	 * Binds the menu to the inflated action bar layout; items set before are added now.
	 */
	public void setViewAndListener(View view, OnActionBarItemSelectedListener listener) {
		this.listener = listener;
		View layout = view.findViewById(R.id.action_bar_layout);
		// Falls back to the given view itself when its action_bar_layout is missing or is not a
		// view group.
		viewGroup = layout instanceof ViewGroup ? (ViewGroup) layout : (ViewGroup) view;
		leftLayout = (LinearLayout) view.findViewById(R.id.action_bar_left_linear_layout);
		iconView = (ImageView) view.findViewById(R.id.action_bar_icon_left);
		titleView = (TextView) view.findViewById(R.id.action_bar_title);
		titleView.setText(title);
		if (icon > 0) {
			iconView.setImageResource(icon);
		}
		// Attaches the items stored before binding, in the order they were added.
		for (ItemView item : items) {
			attach(item);
		}
	}

	private void attach(final ItemView item) {
		View v = item.getView();
		// A view can have only one parent, so it is first taken out of any earlier one.
		if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		// Items without layout params get their content width and the full bar height.
		if (v.getLayoutParams() == null) {
			viewGroup.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			viewGroup.addView(v);
		}
		if (item.isClickable()) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The listener is read at click time, so binding again changes where later
					// clicks go.
					if (listener != null) {
						listener.onActionBarClick(view);
					}
				}
			});
		}
	}

	/**
	 * Replaces the items; shown at once when the menu is bound.
	 */
	public void setItems(List<ItemView> itemViews) {
		// The old item views leave the bar before the new ones are added.
		removeAllItems();
		for (ItemView item : itemViews) {
			addItemView(item);
		}
	}

	public void addItemView(ItemView item) {
		items.add(item);
		if (viewGroup != null) {
			attach(item);
		}
	}

	public void removeAllItems() {
		// Item views are only in the bar after binding; before that only the list is cleared.
		if (viewGroup != null) {
			for (ItemView item : items) {
				viewGroup.removeView(item.getView());
			}
		}
		items.clear();
	}

	public int getChildItemCount() {
		return items.size();
	}

	/**
	 * The view of the item at index, in the order the items were added.
	 */
	public View getChildItemView(int index) {
		return items.get(index).getView();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public int getIcon() {
		return icon;
	}

	public ImageView getIconView() {
		return iconView;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public LinearLayout getLeftLayout() {
		return leftLayout;
	}

	public ViewGroup getViewGroup() {
		return viewGroup;
	}
}
