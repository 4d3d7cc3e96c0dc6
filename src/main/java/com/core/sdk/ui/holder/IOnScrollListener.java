/*
 * Takes a ViewGroup rather than an AbsListView, so the list passes itself; PullToRefreshListView
 * relays its own scroll callbacks to a list of these.
 */
package com.core.sdk.ui.holder;

import android.view.ViewGroup;

/**
 * Told of the scrolling of a list, as AbsListView.OnScrollListener, by lists that let several
 * listeners follow them.
 */
public interface IOnScrollListener {

    void onScrollStateChanged(ViewGroup view, int scrollState);

    void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
