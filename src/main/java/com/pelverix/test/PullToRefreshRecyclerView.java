/*
 * RecyclerView that owns a hidden header view and turns a downward pull from the top into one
 * onRefresh call. onTouchEvent records where a touch starts while the list is at the top and, on
 * release, compares the distance with a sixth of the view's height; the refreshing flag blocks
 * further calls until setTopRefreshComplete.
 */
package com.pelverix.test;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.pelverix.R;

/**
 * RecyclerView with a header view (the shelf's advert pager, inflated from header_book_shelf) that
 * the adapter places as its first row. The header stays hidden until showHeaderView(); pulling the
 * list down from the top tells the listener to refresh, once until setTopRefreshComplete().
 */
public class PullToRefreshRecyclerView extends RecyclerView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final View headerView;

    private OnRefreshListener onRefreshListener;

    private boolean refreshing = false;

    /**
     * Start y of the current touch, or -1 when no start is recorded.
     */
    private float downY = -1;

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with this as parent but not attached, so it gets this view's layout params and
        // the adapter decides where it goes.
        headerView = LayoutInflater.from(context).inflate(R.layout.header_book_shelf, this, false);
        headerView.setVisibility(View.GONE);
    }

    public View getHeaderView() {
        return headerView;
    }

    public void showHeaderView() {
        headerView.setVisibility(View.VISIBLE);
        requestLayout();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setTopRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN || downY < 0) {
            // Any event that arrives with no recorded start also lands here and becomes the start,
            // so an up with no start never triggers a refresh.
            downY = getScrollY() == 0 ? ev.getY() : -1;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // a pull of more than a sixth of the list's height at the top starts a refresh
            if (getScrollY() == 0 && ev.getY() - downY > getHeight() / 6 && onRefreshListener != null && !refreshing) {
                // E.g. with a height of 1200 the threshold is 200 (integer division), so releasing
                // 250 px below the start refreshes while 150 does not.
                refreshing = true;
                onRefreshListener.onRefresh();
            }
            downY = -1;
        }
        return super.onTouchEvent(ev);
    }
}
