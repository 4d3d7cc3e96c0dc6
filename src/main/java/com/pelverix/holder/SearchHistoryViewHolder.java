/*
 * Shows one search-history keyword: bindHistory reads the StringItem's string and puts it in the
 * single TextView. Both bind and refresh call it, so a refresh redraws the row the same way as a
 * first bind.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.StringItem;

public class SearchHistoryViewHolder extends BaseViewHolder<StringItem, Void> {

    TextView historyView;

    public SearchHistoryViewHolder(View convertView, Context myContext) {
        super(convertView, myContext);
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onInitViews(View rootView) {
        historyView = (TextView) find(R.id.item_book_search_history_tv);
    }

    @Override
    protected void onBindItem() {
        this.bindHistory();
    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        this.bindHistory();
    }

    @Override
    protected void onDestroy() {
        // The view is nulled here, so no bind or refresh may run on this holder afterward.
        historyView = null;
    }

    private void bindHistory() {
        StringItem item = getItem().getData();
        String keyword = item.getStr();
        historyView.setText(keyword);
    }
}
