/*
 * Displays one search keyword from a StringItem in its TextView; onBindItem and onRefreshView
 * share bindSearch, so both paths set the same text.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.StringItem;

public class SearchViewHolder extends BaseViewHolder<StringItem, Void> {

    TextView searchView;

    public SearchViewHolder(View convertView, Context myContext) {
        super(convertView, myContext);
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onInitViews(View rootView) {
        // The view must be found here before any bind, because bindSearch writes to it without a
        // null check.
        searchView = (TextView) find(R.id.item_book_search_tv);
    }

    @Override
    protected void onBindItem() {
        this.bindSearch();
    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        this.bindSearch();
    }

    @Override
    protected void onDestroy() {
        // After destroy the view is null, so the holder must not be bound again.
        searchView = null;
    }

    private void bindSearch() {
        StringItem item = getItem().getData();
        String keyword = item.getStr();
        searchView.setText(keyword);
    }
}
