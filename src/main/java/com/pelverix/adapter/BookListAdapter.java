/*
 * Lists Book and AdModel entries mixed in one list. Both are registered with the item_book_list
 * layout and bound by the same BookListViewHolder2, and BookListState is the state type.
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
import com.pelverix.model.AdModel;
import com.pelverix.model.Book;

public class BookListAdapter extends MyBaseAdapter<AdapterEntity, BookListState> {

    public BookListAdapter(Context context) {
        super(context);
    }


    @Override
    protected void onInitViewType() {
        addViewType(Book.class, R.layout.item_book_list);
        // Ads reuse the book row layout, so the single holder created below receives both kinds of
        // entry.
        addViewType(AdModel.class, R.layout.item_book_list);
    }

    @Override
    protected BaseViewHolder<AdapterEntity, BookListState> onCreateViewHolder(View itemView, Context context) {
        // A new holder takes only the view and context, with no per-type settings.
        return new BookListViewHolder2(itemView, context);
    }

    @Override
    protected void onDestory() {

    }
}
