package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.HotBookStyle2AuthorViewHolder;
import com.pelverix.model.Book;

/**
 * Shows Book entries in the same item_book_hot_style_2_layout_2 layout as HotBookStyle2Adapter,
 * but fills them with a HotBookStyle2AuthorViewHolder instead; the state type is Void.
 */
public class HotBookStyle2AltAdapter extends MyBaseAdapter<Book, Void> {
    public HotBookStyle2AltAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        addViewType(Book.class, R.layout.item_book_hot_style_2_layout_2);
    }

    @Override
    protected BaseViewHolder<Book, Void> onCreateViewHolder(View convertView, Context context) {
        // The holder is the only thing this adapter changes, so the shared layout must contain the
        // views both holders need.
        return new HotBookStyle2AuthorViewHolder(convertView, context);
    }

    @Override
    protected void onDestory() {
    }
}
