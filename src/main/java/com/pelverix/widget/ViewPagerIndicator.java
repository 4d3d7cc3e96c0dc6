/*
 * Builds one equal-width text tab per title and paints an underline that slides with the pager's
 * horizontal scroll, coloring the tab nearest the scroll position as selected. It tracks the
 * scroll by listening to the view tree's scroll-change events and redrawing, then reading the
 * pager's scrollX inside onDraw. Because of this it needs no page-change listener on the pager.
 * setTabTitles builds the tabs and setViewPager attaches the pager and the listener. onDraw needs
 * tabs to draw anything, and it keeps the line at offset 0 until a pager is set.
 */
package com.pelverix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelverix.R;

import java.util.List;

/**
 * ViewPager的标签指示器：一排等宽的标签，当前页的标签下方画一条下划线。
 * 下划线跟随ViewPager的滚动位置，不占用ViewPager的OnPageChangeListener。
 */
public class ViewPagerIndicator extends LinearLayout implements ViewTreeObserver.OnScrollChangedListener {

    private ViewPager viewPager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorWidth;
    private int indicatorHeight;
    private int indicatorPaddingBottom;
    private int tabTextSize;
    private int onTabTextColor;
    private int offTabTextColor;
    /**
     * Index of the tab now colored as selected; -1 makes the next onDraw recolor every tab after
     * setTabTitles rebuilds them.
     */
    private int selectedIndex = -1;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout skips onDraw by default; without this call the underline would never be
        // painted.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
        indicatorWidth = a.getDimensionPixelSize(R.styleable.ViewPagerIndicator_setIndicatorWidth, 0);
        // Defaults are scaled by screen density, so the 2 dp line height becomes 4 px at density
        // 2.
        indicatorHeight = a.getDimensionPixelSize(R.styleable.ViewPagerIndicator_setIndicatorHeight, (int) (2 * density));
        indicatorPaddingBottom = a.getDimensionPixelSize(R.styleable.ViewPagerIndicator_setIndicatorPaddingBottom, 0);
        paint.setColor(a.getColor(R.styleable.ViewPagerIndicator_setIndicatorColor, Color.parseColor("#ff6c00")));
        tabTextSize = a.getDimensionPixelSize(R.styleable.ViewPagerIndicator_setTabTextSize, (int) (15 * density));
        onTabTextColor = a.getColor(R.styleable.ViewPagerIndicator_setOnTabTextColor, Color.parseColor("#ff6c00"));
        offTabTextColor = a.getColor(R.styleable.ViewPagerIndicator_setOffTabTextColor, Color.parseColor("#545454"));
        Drawable background = a.getDrawable(R.styleable.ViewPagerIndicator_setIndicatorBackground);
        // An explicit drawable takes priority; the plain color attribute is used only when no
        // drawable is given, and with neither the inherited background stays.
        if (background != null) {
            setBackgroundDrawable(background);
        } else if (a.hasValue(R.styleable.ViewPagerIndicator_indicatorBackground)) {
            setBackgroundColor(a.getColor(R.styleable.ViewPagerIndicator_indicatorBackground, Color.WHITE));
        }
        // GONE rather than INVISIBLE, so a hidden indicator also takes no layout space.
        if (!a.getBoolean(R.styleable.ViewPagerIndicator_setShowTabs, true)) {
            setVisibility(GONE);
        }
        a.recycle();
    }

    /**
     * 下划线宽度(px)，0表示与标签同宽
     */
    public void setIndicatorWidth(int width) {
        this.indicatorWidth = width;
        invalidate();
    }

    public void setTabTitles(List<String> titles) {
        removeAllViews();
        selectedIndex = -1;
        for (int i = 0; i < titles.size(); i++) {
            // Each click listener captures its own copy of the index; clicks made before
            // setViewPager do nothing.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tab.setTextColor(offTabTextColor);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the row width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setViewPager(ViewPager pager, int position) {
        this.viewPager = pager;
        pager.setCurrentItem(position);
        // Removing before adding keeps the listener registered only once when setViewPager is
        // called again.
        if (getViewTreeObserver().isAlive()) {
            getViewTreeObserver().removeOnScrollChangedListener(this);
            getViewTreeObserver().addOnScrollChangedListener(this);
        }
        invalidate();
    }

    @Override
    public void onScrollChanged() {
        invalidate();
    }

    /**
     * 当前滚动到的页(可为小数)
     */
    private float getPageOffset() {
        if (viewPager == null) {
            return 0;
        }
        // One page step in scroll pixels includes the page margin: a 1080 px pager with a 20 px
        // margin scrolled to 1650 gives 1650 / 1100 = 1.5.
        int pageWidth = viewPager.getWidth() + viewPager.getPageMargin();
        if (pageWidth <= 0) {
            // Before layout the width is zero, so the current item serves as a whole-number
            // offset.
            return viewPager.getCurrentItem();
        }
        return viewPager.getScrollX() / (float) pageWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // Clamped to the tab range so that overscroll, or a pager with more pages than tabs,
        // cannot move the line outside the row.
        float offset = Math.max(0, Math.min(count - 1, getPageOffset()));
        // Rounding moves the highlight once the scroll passes halfway between pages; the text
        // colors are reset only when that index changes.
        int selected = Math.round(offset);
        if (selected != selectedIndex) {
            selectedIndex = selected;
            for (int i = 0; i < count; i++) {
                ((TextView) getChildAt(i)).setTextColor(i == selected ? onTabTextColor : offTabTextColor);
            }
        }
        float tabWidth = getWidth() / (float) count;
        float lineWidth = indicatorWidth > 0 ? indicatorWidth : tabWidth;
        // The line is centered in a tab slot that slides with the offset: width 600, 3 tabs,
        // offset 1.5 and indicatorWidth 100 give tabWidth 200 and left 300 + 50 = 350.
        float left = tabWidth * offset + (tabWidth - lineWidth) / 2;
        // The line's bottom edge sits indicatorPaddingBottom above the view's bottom, and the line
        // extends upward by indicatorHeight.
        float bottom = getHeight() - indicatorPaddingBottom;
        canvas.drawRect(left, bottom - indicatorHeight, left + lineWidth, bottom, paint);
    }
}
