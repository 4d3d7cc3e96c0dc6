/*
 * Shows one new-search keyword as plain text: the StringItem's string is copied into the single
 * TextView on both bind and refresh, so a refresh simply repeats the bind.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.StringItem;

public class NewSearchViewHolder extends BaseViewHolder<StringItem, Void> {
    TextView newSearchView;

    public NewSearchViewHolder(View convertView, Context myContext) {
        super(convertView, myContext);
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onInitViews(View rootView) {
        newSearchView = (TextView) find(R.id.item_book_search_new_tv);
    }

    @Override
    protected void onBindItem() {
        this.bindNewSearch();
    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        this.bindNewSearch();
    }

    @Override
    protected void onDestroy() {
        // The view reference is dropped here, so no bind or refresh may run on this holder
        // afterward.
        newSearchView = null;
    }

    private void bindNewSearch() {
        StringItem item = getItem().getData();
        String keyword = item.getStr();
        newSearchView.setText(keyword);
    }
}
