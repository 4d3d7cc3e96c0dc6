/*
 * Shows Book entries in the item_book_related layout, each bound by a RelatedBookViewHolder. The
 * Void state type means the adapter carries no extra state.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.RelatedBookViewHolder;
import com.pelverix.model.Book;

public class RelatedBookAdapter extends MyBaseAdapter<Book, Void> {

    public RelatedBookAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        addViewType(Book.class, R.layout.item_book_related);
    }

    @Override
    protected BaseViewHolder<Book, Void> onCreateViewHolder(View itemView, Context context) {
        // Each created view gets its own holder, which takes only the view and context.
        return new RelatedBookViewHolder(itemView, context);
    }

    @Override
    protected void onDestory() {

    }
}
