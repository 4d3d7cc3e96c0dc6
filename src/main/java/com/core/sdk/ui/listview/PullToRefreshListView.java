/*
 * A state machine over DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING drives the header.
 * onTouchEvent records a start Y while the list is at its top. onPull turns the reduced drag
 * distance into header padding and state changes, and changeHeaderViewByState sets the arrow,
 * spinner and text for each state. A release past the header's height starts the top load, and the
 * header stays open until the owner reports completion. The list is its own scroll listener: it
 * forwards events to the registered IOnScrollListeners and starts the footer load when scrolling
 * stops at the end.
 */
package com.core.sdk.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.core.sdk.R;
import com.core.sdk.ui.holder.IOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * List with a header that is pulled down to refresh the list from the top, and a footer that loads
 * the next page when the last row comes into view. The listener's onTopRefresh and onBottomRefresh
 * start the loads; the owner ends them with setTopRefreshComplete and setBottomRefreshComplete.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {

        void onTopRefresh();

        /** Starts loading the next page; false when there is none. */
        boolean onBottomRefresh();
    }

    /**
     * Header states; REFRESHING blocks pulling and also blocks bottom loads.
     */
    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;

    /** The header moves a third of the finger's way. */
    private static final int RATIO = 3;

    private LinearLayout headView;
    private ImageView arrowImageView;
    private ProgressBar headProgressBar;
    private TextView tipsTextView;
    private TextView lastUpdatedTextView;
    /**
     * Measured height of the header; a top padding of minus this collapses it, and zero shows it
     * at full size.
     */
    private int headContentHeight;

    private View footView;
    private ProgressBar footProgressBar;
    private TextView footTipsTextView;

    private RotateAnimation animation;
    private RotateAnimation reverseAnimation;

    private int state = DONE;
    /**
     * True while a drag has a start Y taken with the first position visible; startY is in view
     * coordinates.
     */
    private boolean recording = false;
    private int startY;
    /**
     * Set when the drag goes back from the release range into the pull range, so the arrow turns
     * back once.
     */
    private boolean isBack = false;
    /**
     * Set while a page load runs, so the same page is not asked for twice.
     */
    private boolean bottomLoading = false;
    /**
     * Positions from the last onScroll, counting the header as position 0, so firstItemIndex 0
     * means the header row is the first one visible.
     */
    private int firstItemIndex = 0;
    private int lastVisibleIndex = 0;

    private OnRefreshListener refreshListener;
    /**
     * setOnScrollStateChangedListenerList keeps the given list itself, so later changes the caller
     * makes to it apply here as well.
     */
    private List<IOnScrollListener> scrollListeners = new ArrayList<IOnScrollListener>();

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with this list as parent only to get layout params (attach is false);
        // measureView then uses them.
        headView = (LinearLayout) inflater.inflate(R.layout.refresh_head, this, false);
        arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
        headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
        tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
        // Measured by hand before any layout, so its height is known in time to hide it.
        measureView(headView);
        headContentHeight = headView.getMeasuredHeight();
        headView.setPadding(0, -headContentHeight, 0, 0);
        // Added as not selectable, so taps on the header do nothing.
        addHeaderView(headView, null, false);

        footView = inflater.inflate(R.layout.refresh_footer, this, false);
        footProgressBar = (ProgressBar) footView.findViewById(R.id.footer_progressBar);
        footTipsTextView = (TextView) footView.findViewById(R.id.footer_tipsTextView);
        // The footer stays in the list but is GONE until a page load starts.
        footView.setVisibility(View.GONE);
        addFooterView(footView, null, false);

        // The list relies on this listener for firstItemIndex, lastVisibleIndex and bottom loads;
        // a later setOnScrollListener call would replace it, so other listeners belong in the
        // IOnScrollListener list.
        super.setOnScrollListener(this);

        // The arrow turns 180 degrees about its centre when the release range is reached;
        // fillAfter keeps the final angle, and reverseAnimation turns it back.
        animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(250);
        animation.setFillAfter(true);
        reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(200);
        reverseAnimation.setFillAfter(true);
        // Starts in DONE, with the header collapsed.
        changeHeaderViewByState();
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 is UNSPECIFIED, so the width is left open unless p.width gives an
        // exact size.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        // A fixed layout height is kept; otherwise the header is measured to the full height of
        // its content.
        int childHeightSpec = p.height > 0
                ? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(childWidthSpec, childHeightSpec);
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setOnScrollStateChangedListenerList(List<IOnScrollListener> listeners) {
        this.scrollListeners = listeners == null ? new ArrayList<IOnScrollListener>() : listeners;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        for (IOnScrollListener l : scrollListeners) {
            l.onScrollStateChanged(this, scrollState);
        }
        // Loads only when scrolling stops with the last visible position at or past the adapter's
        // last index. Once headers or footers are added, getAdapter returns the wrapping adapter,
        // whose count includes them: a header, 20 rows and a footer give 22, so position 21 must
        // be visible.
        if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
                && lastVisibleIndex >= getAdapter().getCount() - 1) {
            startBottomRefresh();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstItemIndex = firstVisibleItem;
        // Example: with position 5 first and 8 positions visible, this is 12.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
        for (IOnScrollListener l : scrollListeners) {
            l.onScroll(this, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /** Asks the listener for the next page once the list (with rows in it) is scrolled to its end. */
    private void startBottomRefresh() {
        // No new page while one is loading, while a top refresh runs, or when no listener is set.
        if (refreshListener == null || bottomLoading || state == REFRESHING) {
            return;
        }
        // getCount includes the header and the footer, so both are subtracted; an empty list never
        // asks for a page.
        int rows = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        if (rows <= 0) {
            return;
        }
        // The listener's answer decides. true shows the footer spinner until
        // setBottomRefreshComplete is called. false hides the footer and tracks no load, so the
        // next stop at the end asks again.
        if (refreshListener.onBottomRefresh()) {
            bottomLoading = true;
            footView.setVisibility(View.VISIBLE);
            footProgressBar.setVisibility(View.VISIBLE);
            footTipsTextView.setText("正在加载...");
        } else {
            footView.setVisibility(View.GONE);
        }
    }

    /**
     * Must follow every true from onBottomRefresh, or bottomLoading stays set and no further page
     * is ever asked for.
     */
    public void setBottomRefreshComplete() {
        bottomLoading = false;
        footProgressBar.setVisibility(View.GONE);
        footView.setVisibility(View.GONE);
    }

    /**
     * Goes back to DONE, which collapses the header, and puts the current time in the last-updated
     * text; nothing checks that a refresh was actually running.
     */
    public void setTopRefreshComplete() {
        state = DONE;
        lastUpdatedTextView.setText("最近更新:"
                + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()));
        changeHeaderViewByState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a refresh listener the header never moves, and touches go straight to ListView.
        if (refreshListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A drag only records a start when the header position is the first visible
                    // one, that is, when the list is at its top.
                    if (firstItemIndex == 0 && !recording) {
                        recording = true;
                        startY = (int) event.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A release short of the threshold collapses the header; a release past it
                    // starts the refresh and leaves the header open at its full height.
                    if (state == PULL_TO_REFRESH) {
                        state = DONE;
                        changeHeaderViewByState();
                    } else if (state == RELEASE_TO_REFRESH) {
                        state = REFRESHING;
                        changeHeaderViewByState();
                        refreshListener.onTopRefresh();
                    }
                    // Reset for the next gesture; a REFRESHING state lasts until
                    // setTopRefreshComplete.
                    recording = false;
                    isBack = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int tempY = (int) event.getY();
                    // A drag that began lower in the list starts recording once it reaches the
                    // top, with the current Y as its origin.
                    if (!recording && firstItemIndex == 0) {
                        recording = true;
                        startY = tempY;
                    }
                    if (recording && state != REFRESHING) {
                        // The distance is divided by RATIO: a finger drag of 300px gives a pull of
                        // 100px.
                        onPull((tempY - startY) / RATIO);
                    }
                    break;
                default:
                    break;
            }
        }
        // The event is always passed on, so the list still scrolls while the header is being
        // pulled.
        return super.onTouchEvent(event);
    }

    private void onPull(int distance) {
        if (state == RELEASE_TO_REFRESH) {
            // Keeps position 0, the header, at the top while the header is pulled, so the drag
            // opens the header instead of scrolling rows.
            setSelection(0);
            // Dragging back under the header's height returns to the pull state and flags isBack,
            // so the arrow turns back.
            if (distance < headContentHeight && distance > 0) {
                state = PULL_TO_REFRESH;
                isBack = true;
                changeHeaderViewByState();
            } else if (distance <= 0) {
                state = DONE;
                changeHeaderViewByState();
            }
        } else if (state == PULL_TO_REFRESH) {
            setSelection(0);
            // The threshold is the header's height: with a 60px header the finger must move 180px.
            if (distance >= headContentHeight) {
                state = RELEASE_TO_REFRESH;
                changeHeaderViewByState();
            } else if (distance <= 0) {
                state = DONE;
                changeHeaderViewByState();
            }
        } else if (state == DONE && distance > 0) {
            state = PULL_TO_REFRESH;
            changeHeaderViewByState();
        }
        // Padding = distance - height. At 0 the header is collapsed, at the full height it is
        // fully shown, and beyond that it gains extra top space: a 60px header with a distance of
        // 90 gets a padding of 30.
        if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
            headView.setPadding(0, distance - headContentHeight, 0, 0);
        }
    }

    private void changeHeaderViewByState() {
        switch (state) {
            case RELEASE_TO_REFRESH:
                arrowImageView.setVisibility(View.VISIBLE);
                headProgressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(animation);
                tipsTextView.setText("松开刷新");
                break;
            case PULL_TO_REFRESH:
                headProgressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);
                // The reverse turn plays only after a step back from the release range; entering
                // the pull state from DONE leaves the arrow as it is.
                if (isBack) {
                    isBack = false;
                    arrowImageView.startAnimation(reverseAnimation);
                }
                tipsTextView.setText("下拉刷新");
                break;
            case REFRESHING:
                // Zero padding holds the header at its natural height while the refresh runs.
                headView.setPadding(0, 0, 0, 0);
                headProgressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.GONE);
                tipsTextView.setText("正在刷新...");
                break;
            case DONE:
            default:
                // DONE collapses the header again by setting its padding back to minus its height.
                headView.setPadding(0, -headContentHeight, 0, 0);
                headProgressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);
                tipsTextView.setText("下拉刷新");
                break;
        }
    }
}
