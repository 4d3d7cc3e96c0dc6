/*
 * Base RecyclerView holder that tracks the bound AdapterItem and turns binds into callbacks:
 * onInitViews once, onBindItem for a new item, onRefreshView when the same item comes again, and
 * onResetViews then onRecycleItem before a replacement. Subclasses implement the hooks and reach
 * views through find and getRootView.
 */
package com.pelverix.test;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.core.sdk.ui.adapter.AdapterItem;

/**
 * RecyclerView holder that binds an AdapterItem to its views. BaseRecyclerAdapter calls
 * initViews() once for every holder that is not a header, and setItem() on every bind.
 */
public abstract class BaseItemHolder<T, STATE> extends RecyclerView.ViewHolder {

    /**
     * Kept apart from itemView's context and returned as given by getMyContext.
     */
    private final Context myContext;

    private AdapterItem<T, STATE> item = null;

    private boolean header = false;

    public BaseItemHolder(View rootView, Context context) {
        super(rootView);
        this.myContext = context;
    }

    public final void initViews() {
        onInitViews(itemView);
    }

    /**
     * A new item resets the views, recycles the old item and binds the new one; the same item
     * only refreshes the views.
     */
    public void setItem(AdapterItem<T, STATE> item) {
        // Items are compared by identity, so an equal but distinct item still counts as new. The
        // first bind skips reset and recycle because there is no old item.
        if (this.item != item) {
            if (this.item != null) {
                onResetViews();
                onRecycleItem();
            }
            this.item = item;
            onBindItem();
        } else {
            onRefreshView();
        }
    }

    public AdapterItem<T, STATE> getItem() {
        return item;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    protected View find(int id) {
        return itemView.findViewById(id);
    }

    public View getRootView() {
        return itemView;
    }

    public Context getMyContext() {
        return myContext;
    }

    protected abstract void onInitViews(View rootView);

    protected abstract void onBindItem();

    protected abstract void onRefreshView();

    protected abstract void onResetViews();

    protected abstract void onRecycleItem();

    protected abstract void onDestroy();
}
