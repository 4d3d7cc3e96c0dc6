/*
 * A single-method callback contract; positions is varargs, so a caller may pass any number of
 * indices, including none.
 */
package com.core.sdk.ui.adapter;

import android.view.View;

/**
 * Told when a row changes its item's state (a check box, a button...), with the row's positions.
 */
public interface OnAdapterItemStateChangeListener<T, STATE> {

    void onStateChanged(AdapterItem<T, STATE> item, View view, int... positions);
}
