package com.core.sdk.ui.adapter;

import android.content.res.ColorStateList;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of fragments for TabPagerAcitivty; besides the title each page tells the tab its image,
 * its background and the colours of its text.
 */
public abstract class BaseTabPagerAdapter extends FragmentPagerAdapter {

    public BaseTabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /** 0 for no image. */
    public abstract int getPageImageResourceId(int position);

    /** 0 for no background. */
    public abstract int getPageBackgroupResourceId(int position);

    public abstract ColorStateList getTextColorStateList();
}
