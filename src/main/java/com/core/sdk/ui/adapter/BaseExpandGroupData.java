/*
 * Holds one group's child rows as AdapterItems in insertion order; the expandable adapter reads
 * them by index through getChild and getChildCount.
 */
package com.core.sdk.ui.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of one group of an expandable list: it keeps the group's child rows.
 */
public class BaseExpandGroupData<C, CSTATE> {

    private final List<AdapterItem<C, CSTATE>> children = new ArrayList<AdapterItem<C, CSTATE>>();

    /**
     * Returns the new item so the caller can keep it and change its state later.
     */
    public AdapterItem<C, CSTATE> addItemChild(C child, CSTATE state) {
        AdapterItem<C, CSTATE> item = new AdapterItem<C, CSTATE>(child, state);
        children.add(item);
        return item;
    }

    public AdapterItem<C, CSTATE> addItemChild(C child, CSTATE state, OnAdapterItemStateChangeListener<C, CSTATE> listener) {
        AdapterItem<C, CSTATE> item = addItemChild(child, state);
        item.setOnAdapterItemStateChangeListener(listener);
        return item;
    }

    public AdapterItem<C, CSTATE> getChild(int index) {
        // An index outside 0 to getChildCount()-1 throws IndexOutOfBoundsException.
        return children.get(index);
    }

    public int getChildCount() {
        return children.size();
    }
}
