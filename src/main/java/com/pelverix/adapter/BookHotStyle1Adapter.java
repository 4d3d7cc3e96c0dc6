/*
 * Lists AdapterEntity entries in the hot style-1 layout, binding each through BookListViewHolder2,
 * with BookListState as the adapter's state type.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.BookListState;
import com.pelverix.holder.BookListViewHolder2;
import com.pelverix.model.Book;

public class BookHotStyle1Adapter extends MyBaseAdapter<AdapterEntity, BookListState> {

    public BookHotStyle1Adapter(Context context) {
        super(context);
    }


    @Override
    protected void onInitViewType() {
        // Book is the only class paired with a layout in this adapter.
        addViewType(Book.class, R.layout.item_book_hot_style_1_layout);
    }

    @Override
    protected BaseViewHolder<AdapterEntity, BookListState> onCreateViewHolder(View itemView, Context context) {
        // One holder class serves every row, and it takes only the view and context.
        return new BookListViewHolder2(itemView, context);
    }

    /**
     * Empty, so destroying this adapter runs no cleanup of its own.
     */
    @Override
    protected void onDestory() {

    }
}
