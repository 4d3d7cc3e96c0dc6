/*
 * Shows StringItem entries in the item_book_search_new layout, each bound by a
 * NewSearchViewHolder. The Void state type means the adapter carries no extra state.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.NewSearchViewHolder;
import com.pelverix.model.StringItem;

public class BookSearchNewAdapter extends MyBaseAdapter<StringItem, Void> {

    public BookSearchNewAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        addViewType(StringItem.class, R.layout.item_book_search_new);
    }

    @Override
    protected BaseViewHolder<StringItem, Void> onCreateViewHolder(View itemView, Context context) {
        // Each created view gets its own holder, which takes only the view and context.
        return new NewSearchViewHolder(itemView, context);
    }

    @Override
    protected void onDestory() {

    }
}
