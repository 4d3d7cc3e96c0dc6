/*
 * Pairs a row's data with a mutable state of any type and an optional listener, so a row's view
 * can report a state change back to whoever added the item.
 */
package com.core.sdk.ui.adapter;

import android.view.View;

/**
 * One row of an adapter: the data, its state, and who is told when a row changes the state.
 */
public class AdapterItem<T, STATE> {

    private T data;
    private STATE state;
    private OnAdapterItemStateChangeListener<T, STATE> onAdapterItemStateChangeListener;

    public AdapterItem(T data, STATE state) {
        this.data = data;
        this.state = state;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public STATE getState() {
        return state;
    }

    public void setState(STATE state) {
        this.state = state;
    }

    public OnAdapterItemStateChangeListener<T, STATE> getOnAdapterItemStateChangeListener() {
        return onAdapterItemStateChangeListener;
    }

    public void setOnAdapterItemStateChangeListener(OnAdapterItemStateChangeListener<T, STATE> listener) {
        this.onAdapterItemStateChangeListener = listener;
    }

    /**
     * Does nothing without a listener; otherwise passes this item, the view and the positions,
     * which may be an empty array.
     */
    public void notifyStateChanged(View view, int... positions) {
        if (onAdapterItemStateChangeListener != null) {
            onAdapterItemStateChangeListener.onStateChanged(this, view, positions);
        }
    }
}
