/*
 * Shows Book items in the item_book_hot_list layout, binding each through a BookCoverGridHolder
 * that receives the column count given at construction.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.BookCoverGridHolder;
import com.pelverix.model.Book;

public class BookHotListAdapter extends MyBaseAdapter<Book, Void> {

    /**
     * The initializer 3 is always replaced, because the only constructor assigns the caller's
     * value.
     */
    private int columnCount = 3;

    public BookHotListAdapter(Context context, int columnCount) {
        super(context);
        this.columnCount = columnCount;
    }

    @Override
    protected void onInitViewType() {
        addViewType(Book.class, R.layout.item_book_hot_list);
    }

    @Override
    protected BaseViewHolder<Book, Void> onCreateViewHolder(View itemView, Context context) {
        // Every holder is built with the same column count.
        return new BookCoverGridHolder(itemView, context, this.columnCount);
    }

    @Override
    protected void onDestory() {

    }

}
