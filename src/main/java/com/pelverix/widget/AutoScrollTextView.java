/*
 * Cycles through a list of strings in a TextSwitcher, sliding each new line up from below while
 * the old one leaves through the top. A Handler on the creating thread runs scrollTask every
 * scrollDuration ms. startAutoScroll and stopAutoScroll own that loop, and setTextList swaps the
 * list that the next tick reads.
 */
package com.pelverix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pelverix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多条文字自下而上轮流滚动显示
 */
public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private final float textSize;
    private final int textColor;
    private final int animDuration;
    private final int scrollDuration;
    private final Handler handler = new Handler();
    private List<String> textList = new ArrayList<String>();
    /**
     * Starts at -1 so the first tick shows item 0.
     */
    private int index = -1;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (textList.size() > 0) {
                // Wraps around: with 3 items, index 2 is followed by 0.
                index = (index + 1) % textList.size();
                setText(textList.get(index));
            }
            // Re-posts even when the list is empty, so the loop keeps running until stopAutoScroll
            // removes it.
            handler.postDelayed(this, scrollDuration);
        }
    };

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.autoScrollHeight);
        textSize = a.getDimension(R.styleable.autoScrollHeight_textSize, 14 * getResources().getDisplayMetrics().scaledDensity);
        textColor = a.getColor(R.styleable.autoScrollHeight_textColor, Color.BLACK);
        animDuration = a.getInt(R.styleable.autoScrollHeight_animDuration, 300);
        scrollDuration = a.getInt(R.styleable.autoScrollHeight_scrollDuration, 3000);
        a.recycle();
        // The attribute fields must be assigned before setFactory, because setFactory calls
        // makeView, which reads textSize and textColor.
        setFactory(this);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private Animation slide(float fromY, float toY) {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(animDuration);
        return anim;
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER_VERTICAL);
        t.setSingleLine(true);
        // getDimension already returns pixels, hence COMPLEX_UNIT_PX; the default is 14sp
        // converted with scaledDensity.
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        t.setTextColor(textColor);
        return t;
    }

    public void setTextList(List<String> list) {
        textList = list == null ? new ArrayList<String>() : list;
        // Only the index is reset; the line on screen stays until the next tick.
        index = -1;
    }

    public void startAutoScroll() {
        // Removing the task first keeps a second start from running two loops at once, which would
        // halve the interval.
        handler.removeCallbacks(scrollTask);
        handler.post(scrollTask);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollTask);
    }
}
