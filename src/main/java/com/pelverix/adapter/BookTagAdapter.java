/*
 * Shows BookTag entries in the item_tag_list layout, each bound by a BookTagHolder. The Void state
 * type means the adapter carries no extra state.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.BookTagHolder;
import com.pelverix.model.BookTag;

/**
 * 书籍标签适配器
 * */
public class BookTagAdapter extends MyBaseAdapter<BookTag, Void> {

    public BookTagAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        addViewType(BookTag.class, R.layout.item_tag_list);
    }

    @Override
    protected BaseViewHolder<BookTag, Void> onCreateViewHolder(View itemView, Context context) {
        // Each created view gets its own holder, which takes only the view and context.
        return new BookTagHolder(itemView, context);
    }

    @Override
    protected void onDestory() {

    }

}
