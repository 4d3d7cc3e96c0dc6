/*
 * Shows Bookmark entries in the item_book_mark layout, each bound by a BookmarkHolder. The Void
 * state type means the adapter carries no extra state.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.BookmarkHolder;
import com.pelverix.model.Bookmark;

public class BookmarkAdapter extends MyBaseAdapter<Bookmark, Void> {

    public BookmarkAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        this.addViewType(Bookmark.class, R.layout.item_book_mark);
    }

    @Override
    protected BaseViewHolder<Bookmark, Void> onCreateViewHolder(View itemView, Context context) {
        // Each created view gets its own holder, which takes only the view and context.
        return new BookmarkHolder(itemView, context);
    }

    @Override
    protected void onDestory() {

    }

}
