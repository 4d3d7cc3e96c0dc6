/*
 * Builds the tab row once in onCreate, one tab per adapter page, taking each tab's title, image,
 * background and text colours from the adapter. Selection stays in step with the ViewPager: a tab
 * click sets the pager's current item, and the pager's onPageSelected callback, registered to this
 * activity, marks the matching tab. Pages added to the adapter later get no tab, since the row is
 * never rebuilt.
 */
package com.core.sdk.ui;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.sdk.R;
import com.core.sdk.core.BaseActivity;
import com.core.sdk.ui.adapter.BaseTabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen of fragment pages (the ViewPager act_viewpager of the content layout) with a row of tabs
 * (made in the ViewGroup act_tabhost_bottom_layout), one tab a page, from the adapter's titles,
 * images and backgrounds. A tab click shows its page; the tab of the page shown is selected.
 */
public abstract class TabPagerAcitivty extends BaseActivity implements ViewPager.OnPageChangeListener {

    protected ViewPager mViewPager;
    protected BaseTabPagerAdapter mAdapter;
    private final List<View> tabViews = new ArrayList<View>();

    protected abstract BaseTabPagerAdapter createAdapter();

    /** Layout of one tab, with the views iv_tab and tv_tab. */
    protected int getItemLayout() {
        return R.layout.item_tab;
    }

    /** Size of the tab titles in sp. */
    protected int getTextSize() {
        return 14;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both views must exist once super.onCreate returns: a ViewPager act_viewpager and a
        // ViewGroup act_tabhost_bottom_layout.
        mViewPager = (ViewPager) findViewById(R.id.act_viewpager);
        ViewGroup tabLayout = (ViewGroup) findViewById(R.id.act_tabhost_bottom_layout);
        mAdapter = createAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        ColorStateList colors = mAdapter.getTextColorStateList();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            View tabView = inflater.inflate(getItemLayout(), tabLayout, false);
            TextView titleView = (TextView) tabView.findViewById(R.id.tv_tab);
            titleView.setText(mAdapter.getPageTitle(i));
            // getTextSize is taken as sp, so the default 14 means 14sp at any screen density.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize());
            if (colors != null) {
                titleView.setTextColor(colors);
            }
            ImageView imageView = (ImageView) tabView.findViewById(R.id.iv_tab);
            int imageId = mAdapter.getPageImageResourceId(i);
            // An image id of 0 hides the image view; a background id of 0 below keeps the layout's
            // background.
            if (imageId != 0) {
                imageView.setImageResource(imageId);
            } else {
                imageView.setVisibility(View.GONE);
            }
            int backgroundId = mAdapter.getPageBackgroupResourceId(i);
            if (backgroundId != 0) {
                tabView.setBackgroundResource(backgroundId);
            }
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // In a LinearLayout each tab gets width 0 and weight 1, so tabs share the width
            // equally; other containers use their default layout params.
            if (tabLayout instanceof LinearLayout) {
                tabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            } else {
                tabLayout.addView(tabView);
            }
            tabViews.add(tabView);
        }
        // Marks the tab of the page the pager holds at start, since no page change has happened
        // yet.
        onPageSelected(mViewPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        // Marks the tab, its title and its image so selectors on any of the three react, and
        // clears every other tab.
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == position);
            tabViews.get(i).findViewById(R.id.tv_tab).setSelected(i == position);
            tabViews.get(i).findViewById(R.id.iv_tab).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
