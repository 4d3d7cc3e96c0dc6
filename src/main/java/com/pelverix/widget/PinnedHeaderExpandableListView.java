/*
 * Draws one header view over the top of the list for the group of the first visible row. On every
 * dispatchDraw it re-binds the header through PinnedHeaderAdapter and pushes it up when the next
 * group's row reaches it. A gesture that starts on the header is kept from the list and becomes a
 * click that toggles the group or reports its check box. dispatchTouchEvent also detects a pull
 * down from the top, and onScroll detects reaching the bottom. Each refresh flag blocks repeats
 * until its complete method is called.
 */
package com.pelverix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;

/**
 * 分组标题固定在顶部的ExpandableListView，支持下拉刷新和滑到底部加载更多
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * 提供固定标题：创建标题View，并按当前分组更新它
     */
    public interface PinnedHeaderAdapter {
        View createHeaderView();

        void updateHeader(View headerView, int groupPosition);
    }

    /**
     * 固定标题上的勾选框被点击
     */
    public interface CallBackListener {
        void onGroupCheckChanged(int groupPosition, boolean newChecked);
    }

    public interface PinnedHeaderRefreshListener {
        void onTopRefresh();

        /**
         * @return 是否开始加载更多
         */
        boolean onBottomRefresh();
    }

    private PinnedHeaderAdapter headerAdapter;
    private View headerView;
    private int headerOffset = 0;
    /**
     * -1 means no header is shown; refreshHeader sets it on each draw and touch handling reads it.
     */
    private int headerGroup = -1;
    private CallBackListener callBackListener;
    private PinnedHeaderRefreshListener refreshListener;
    private boolean topRefreshing = false;
    private boolean bottomRefreshing = false;
    private boolean touchOnHeader = false;
    private float downY = -1;
    private final int touchSlop;

    public PinnedHeaderExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The view registers itself as its own scroll listener; a later setOnScrollListener call
        // replaces it and stops bottom loading.
        super.setOnScrollListener(this);
    }

    public void setOnHeaderUpdateListener(PinnedHeaderAdapter adapter) {
        this.headerAdapter = adapter;
        this.headerView = adapter == null ? null : adapter.createHeaderView();
        headerGroup = -1;
        requestLayout();
    }

    public void setCallBackListener(CallBackListener listener) {
        this.callBackListener = listener;
    }

    public void setOnRefreshListener(PinnedHeaderRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setTopRefreshComplete() {
        topRefreshing = false;
    }

    public void setBottomRefreshComplete() {
        bottomRefreshing = false;
    }

    private void measureHeader() {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        // A positive layout height is used exactly; otherwise the header takes its content height.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), heightSpec);
        // The header is never added as a child, so it is measured and laid out by hand at 0,0 and
        // drawn with drawChild.
        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
    }

    /**
     * 按第一个可见项所在的分组刷新固定标题；下一组标题顶上来时把它推上去
     */
    private void refreshHeader() {
        // Reset first so that any early return leaves the header hidden and not touchable.
        headerGroup = -1;
        if (headerView == null || getExpandableListAdapter() == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        int group = getPackedPositionGroup(getExpandableListPosition(first));
        if (group < 0) {
            return;
        }
        headerAdapter.updateHeader(headerView, group);
        headerGroup = group;
        measureHeader();
        headerOffset = 0;
        int next = getFlatListPosition(getPackedPositionForGroup(group + 1));
        View nextView = getChildAt(next - first);
        // Example: a header height of 60 and the next group's row top at 40 give an offset of -20,
        // drawing the header 20 px higher. A next row that is not on screen gives null and an
        // offset of 0.
        if (nextView != null && nextView.getTop() < headerView.getHeight()) {
            headerOffset = nextView.getTop() - headerView.getHeight();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        refreshHeader();
        if (headerView != null && headerGroup >= 0) {
            canvas.save();
            canvas.translate(0, headerOffset);
            canvas.clipRect(0, 0, getWidth(), headerView.getHeight());
            drawChild(canvas, headerView, getDrawingTime());
            canvas.restore();
        }
    }

    private boolean isOnHeader(MotionEvent ev) {
        return headerView != null && headerGroup >= 0 && ev.getY() < headerView.getHeight() + headerOffset;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touchOnHeader = isOnHeader(ev);
            // A pull can only start if the first item is the first visible position at touch down;
            // -1 turns pull detection off for this gesture.
            downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
        }
        // Every event of a gesture that began on the header is consumed here and never reaches the
        // list.
        if (touchOnHeader) {
            if (action == MotionEvent.ACTION_UP && isOnHeader(ev)) {
                // Y is shifted by headerOffset into the header's own coordinates.
                onHeaderClick((int) ev.getX(), (int) (ev.getY() - headerOffset));
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchOnHeader = false;
            }
            return true;
        }
        // Example: with a touch slop of 8 px, the finger must end more than 32 px below the down
        // point, with the list still at its top.
        if (action == MotionEvent.ACTION_UP && downY >= 0 && ev.getY() - downY > touchSlop * 4
                && getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0)
                && !topRefreshing && refreshListener != null) {
            topRefreshing = true;
            refreshListener.onTopRefresh();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 点到勾选框时回调勾选变化，否则展开/收起该分组
     */
    private void onHeaderClick(int x, int y) {
        View target = findViewAt(headerView, x, y);
        if (target instanceof CompoundButton && callBackListener != null) {
            // The box itself is not toggled here; the listener receives the negated current state.
            callBackListener.onGroupCheckChanged(headerGroup, !((CompoundButton) target).isChecked());
        } else if (isGroupExpanded(headerGroup)) {
            collapseGroup(headerGroup);
            setSelectedGroup(headerGroup);
        } else {
            expandGroup(headerGroup);
        }
        invalidate();
    }

    private View findViewAt(View view, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are checked last to first, matching drawing order, and the point is moved
            // into the child's coordinates before recursing. The deepest visible view that is hit
            // is returned.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                Rect r = new Rect();
                child.getHitRect(r);
                if (child.getVisibility() == VISIBLE && r.contains(x, y)) {
                    return findViewAt(child, x - child.getLeft(), y - child.getTop());
                }
            }
        }
        return view;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (refreshListener != null && !bottomRefreshing && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount && visibleItemCount < totalItemCount) {
            bottomRefreshing = refreshListener.onBottomRefresh();
        }
        invalidate();
    }
}
