/*
 * Subclasses fill in six hooks, and the final wrappers call them in a fixed lifecycle. onInitViews
 * runs once. Each setItem then calls either onResetViews, onRecycleItem and onBindItem for a new
 * item, or only onRefreshView for the same one, and onDestroy runs at the end. The holder keeps
 * the current item plus a row position and a group position that callers set through the setters.
 */
package com.core.sdk.ui.holder;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.AdapterItem;

/**
 * Holds the views of one row and binds an AdapterItem to them. The adapter makes one per row view,
 * calls initViews() once and setItem() on every getView.
 */
public abstract class BaseViewHolder<T, STATE> {

    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();

    private final View rootView;
    private final Context myContext;

    protected AdapterItem<T, STATE> item = null;
    protected int posIndex = 0;
    protected int posGroupIndex = 0;

    public BaseViewHolder(View rootView, Context context) {
        this.rootView = rootView;
        this.myContext = context;
    }

    public final void initViews() {
        onInitViews(rootView);
    }

    /**
     * A new item (by isChangedForCurrentEntity) resets the views, recycles the old item and binds
     * the new one; the same item only refreshes the views.
     */
    public void setItem(AdapterItem<T, STATE> item) {
        // Identity comparison by default, so the same instance only refreshes even if its content
        // changed; override isChangedForCurrentEntity to compare by content instead.
        if (isChangedForCurrentEntity(item)) {
            // On the first bind there is no old item, so reset and recycle are skipped and only
            // onBindItem runs.
            if (this.item != null) {
                resetViews();
                recycleItem();
            }
            this.item = item;
            bindItem();
        } else {
            // Reassigned here as well, because an overriding isChangedForCurrentEntity may treat a
            // different instance as unchanged, and the hooks must then see the new one.
            this.item = item;
            refreshView();
        }
    }

    protected boolean isChangedForCurrentEntity(AdapterItem<T, STATE> newItem) {
        return this.item != newItem;
    }

    public AdapterItem<T, STATE> getItem() {
        return item;
    }

    protected final void bindItem() {
        onBindItem();
    }

    protected final void refreshView() {
        onRefreshView();
    }

    protected final void resetViews() {
        onResetViews();
    }

    protected final void recycleItem() {
        onRecycleItem();
    }

    public final void destroy() {
        // The item is cleared only after onDestroy, so the hook can still read it.
        onDestroy();
        item = null;
    }

    protected void onLayout() {
        rootView.requestLayout();
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V find(int id) {
        // Unchecked cast: the caller's target type decides V, and a view of another type fails
        // with ClassCastException where the result is assigned.
        return (V) rootView.findViewById(id);
    }

    public View getRootView() {
        return rootView;
    }

    public Context getMyContext() {
        return myContext;
    }

    public int getPosIndex() {
        return posIndex;
    }

    public void setPosIndex(int posIndex) {
        this.posIndex = posIndex;
    }

    public int getPosGroupIndex() {
        return posGroupIndex;
    }

    public void setPosGroupIndex(int posGroupIndex) {
        this.posGroupIndex = posGroupIndex;
    }

    protected abstract void onInitViews(View rootView);

    protected abstract void onBindItem();

    protected abstract void onRefreshView();

    protected abstract void onResetViews();

    protected abstract void onRecycleItem();

    protected abstract void onDestroy();
}
