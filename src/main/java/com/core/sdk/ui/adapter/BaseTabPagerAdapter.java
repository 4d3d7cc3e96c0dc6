/*
 * Adds to FragmentPagerAdapter the per-page tab details that TabPagerAcitivty reads once when it
 * builds its tab row. It also tolerates a nested transaction in finishUpdate.
 */
package com.core.sdk.ui.adapter;

import android.content.res.ColorStateList;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * Pages of fragments for TabPagerAcitivty; besides the title each page tells the tab its image,
 * its background and the colours of its text.
 */
public abstract class BaseTabPagerAdapter extends FragmentPagerAdapter {

    public BaseTabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Pages inside a fragment share the activity's FragmentManager (support-v4 r7 has no child
     * manager); built while that manager runs a transaction, their own transaction is committed
     * and runs when the running one ends, instead of recursively.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            // Only IllegalStateException is swallowed; any other exception still propagates.
            super.finishUpdate(container);
        } catch (IllegalStateException nested) {
        }
    }

    /** 0 for no image. */
    public abstract int getPageImageResourceId(int position);

    /** 0 for no background. */
    public abstract int getPageBackgroupResourceId(int position);

    /**
     * Null keeps the tab layout's own text colours.
     */
    public abstract ColorStateList getTextColorStateList();
}
