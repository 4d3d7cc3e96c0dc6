/*
 * Shows StringItem entries in the item_book_search layout, each bound by a SearchViewHolder. The
 * Void state type means the adapter carries no extra state.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.SearchViewHolder;
import com.pelverix.model.StringItem;

public class BookSearchAdapter extends MyBaseAdapter<StringItem, Void> {

    public BookSearchAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        addViewType(StringItem.class, R.layout.item_book_search);
    }

    @Override
    protected BaseViewHolder<StringItem, Void> onCreateViewHolder(View itemView, Context context) {
        // Each created view gets its own holder, which takes only the view and context.
        return new SearchViewHolder(itemView, context);
    }

    @Override
    protected void onDestory() {

    }
}
