// Stand-in for the support library's RecyclerView: binds a holder for every adapter position and lays them out in rows (spans from a GridLayoutManager, one per row otherwise), scrolled by dragging.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static abstract class LayoutManager {
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int itemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        /**
         * Only the RecyclerView last given this adapter hears its notifications here; the support
         * library lets several views observe one adapter.
         */
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return -1;
        }

        /**
         * Rebinds at once in this stub; in the support library it only marks the data changed, and
         * binding waits for the next layout pass.
         */
        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.bindAll();
            }
        }

        public final void notifyItemChanged(int position) {
            if (recyclerView != null) {
                recyclerView.bindItem(position);
            }
        }
    }

    private Adapter adapter;
    private LayoutManager layoutManager;
    private List<ViewHolder> holders = new ArrayList<ViewHolder>();
    private int[] tops = new int[0];
    private int[] columns = new int[0];
    private int contentHeight;
    private int pendingPosition = -1;
    private float lastY;
    private boolean dragging;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        holders.clear();
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        bindAll();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** Keeps the holders whose view type is unchanged and binds every position again. */
    @SuppressWarnings("unchecked")
    void bindAll() {
        removeAllViews();
        List<ViewHolder> old = holders;
        holders = new ArrayList<ViewHolder>();
        int count = adapter == null ? 0 : adapter.getItemCount();
        // Every position gets a bound child view here, unlike the support library, which creates
        // and binds holders only for positions it lays out on screen.
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder h = i < old.size() && old.get(i).itemViewType == type ? old.get(i) : adapter.onCreateViewHolder(this, type);
            h.itemViewType = type;
            adapter.onBindViewHolder(h, i);
            holders.add(h);
            ViewParent parent = h.itemView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(h.itemView);
            }
            addView(h.itemView);
        }
        requestLayout();
    }

    @SuppressWarnings("unchecked")
    void bindItem(int position) {
        if (position < holders.size() && holders.get(position).itemViewType == adapter.getItemViewType(position)) {
            adapter.onBindViewHolder(holders.get(position), position);
            requestLayout();
        } else {
            bindAll();
        }
    }

    public void scrollToPosition(int position) {
        if (position < tops.length) {
            scrollTo(0, clampScroll(tops[position]));
        } else {
            pendingPosition = position;
        }
    }

    /**
     * Without a GridLayoutManager, even with none set, each item gets a full-width row here; the
     * support library skips layout when no layout manager is attached.
     */
    private int spanCount() {
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }

    private int spanSize(int position) {
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) layoutManager).getSpanSizeLookup();
            if (lookup != null) {
                return Math.min(lookup.getSpanSize(position), spanCount());
            }
        }
        return 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int spans = spanCount();
        int n = holders.size();
        tops = new int[n];
        columns = new int[n];
        int y = getPaddingTop(), used = 0, rowHeight = 0;
        for (int i = 0; i < n; i++) {
            int span = spanSize(i);
            if (used + span > spans) {
                y += rowHeight;
                used = 0;
                rowHeight = 0;
            }
            View child = holders.get(i).itemView;
            LayoutParams lp = child.getLayoutParams();
            int childHeightSpec = lp != null && lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(MeasureSpec.makeMeasureSpec(width * span / spans, MeasureSpec.EXACTLY), childHeightSpec);
            tops[i] = y;
            columns[i] = used;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            used += span;
        }
        contentHeight = y + rowHeight + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int spans = spanCount();
        for (int i = 0; i < Math.min(holders.size(), tops.length); i++) {
            View child = holders.get(i).itemView;
            int left = getPaddingLeft() + width * columns[i] / spans;
            child.layout(left, tops[i], left + child.getMeasuredWidth(), tops[i] + child.getMeasuredHeight());
        }
        if (pendingPosition >= 0 && pendingPosition < tops.length) {
            scrollTo(0, clampScroll(tops[pendingPosition]));
            pendingPosition = -1;
        } else {
            scrollTo(0, clampScroll(getScrollY()));
        }
    }

    private int clampScroll(int y) {
        return Math.max(0, Math.min(y, contentHeight - getHeight()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getY() - lastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            dragging = true;
        }
        return dragging;
    }

    /**
     * Dragging only moves the scroll here; there is no fling after release as in the support
     * library.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollTo(0, clampScroll(getScrollY() + (int) (lastY - ev.getY())));
        }
        lastY = ev.getY();
        return true;
    }
}
