/*
 * A ListView that does not take over a gesture once the finger moves more sideways than
 * vertically, leaving horizontal swipes to its children.
 */
package com.pelverix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 热门页列表：横向滑动不拦截，留给头部的焦点图翻页
 */
public class HotListView extends ListView {

    private float downX;
    private float downY;

    public HotListView(Context context) {
        super(context);
    }

    public HotListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down point is the reference for every later move in the same gesture.
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: a move of 30 px across and 10 px down returns false, so the child keeps the
            // touch.
            if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
