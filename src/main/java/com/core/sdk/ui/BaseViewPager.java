/*
 * Puts a scroller with a settable duration and a quintic ease-out curve into ViewPager's private
 * scroller field. The pager also registers itself as its own single page change listener. It
 * forwards each event first to the listener given through setOnPageChangeListener, then to every
 * added listener in the order they were added. The scroller is swapped once in init, from either
 * constructor, so setDuration only takes effect if that reflective step succeeded.
 */
package com.core.sdk.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager whose page scrolls take a set time (setDuration) and that tells any number of page
 * change listeners.
 */
public class BaseViewPager extends ViewPager implements ViewPager.OnPageChangeListener {

    /**
     * Same object that init writes into ViewPager's mScroller; if the reflection fails, the pager
     * never uses it and setDuration changes nothing.
     */
    private FixedDurationScroller scroller;
    private OnPageChangeListener pageChangeListener;
    private final List<OnPageChangeListener> pageChangeListeners = new ArrayList<OnPageChangeListener>();

    public BaseViewPager(Context context) {
        super(context);
        init(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Goes to super because this class's own setOnPageChangeListener only stores the listener;
        // the pager itself must stay registered as the dispatcher.
        super.setOnPageChangeListener(this);
        scroller = new FixedDurationScroller(context);
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Time of a page scroll in ms; 0 or less keeps the pager's own. */
    public void setDuration(int duration) {
        scroller.duration = duration;
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Replaces only the single primary listener while the dispatcher stays registered; null
        // just stops the primary calls.
        this.pageChangeListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // No duplicate check, so a listener added twice is called twice per event.
        pageChangeListeners.add(listener);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        for (OnPageChangeListener l : pageChangeListeners) {
            l.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        for (OnPageChangeListener l : pageChangeListeners) {
            l.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
        for (OnPageChangeListener l : pageChangeListeners) {
            l.onPageScrollStateChanged(state);
        }
    }

    private static class FixedDurationScroller extends Scroller {

        private static final Interpolator INTERPOLATOR = new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                // Quintic ease-out: (t-1)^5+1 maps 0 to 0, 1 to 1 and 0.5 to 0.96875, so most of
                // the travel happens early.
                t -= 1.0f;
                return t * t * t * t * t + 1.0f;
            }
        };

        int duration = 0;

        FixedDurationScroller(Context context) {
            super(context, INTERPOLATOR);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int d) {
            // A positive duration replaces whatever ViewPager asked for; with the default 0, the
            // pager's own value d is used.
            super.startScroll(startX, startY, dx, dy, duration > 0 ? duration : d);
        }
    }
}
