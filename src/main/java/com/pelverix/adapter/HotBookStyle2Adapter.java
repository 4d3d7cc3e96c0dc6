package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.HotBookStyle2ViewHolder;
import com.pelverix.model.Book;

/**
 * Shows Book entries in the second hot-book style, using the item_book_hot_style_2_layout_2 layout
 * filled by a HotBookStyle2ViewHolder; the state type is Void.
 */
public class HotBookStyle2Adapter extends MyBaseAdapter<Book, Void> {
    public HotBookStyle2Adapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        // HotBookStyle2AltAdapter registers the same layout, so the two adapters differ only in
        // the holder that fills the row.
        addViewType(Book.class, R.layout.item_book_hot_style_2_layout_2);
    }

    @Override
    protected BaseViewHolder<Book, Void> onCreateViewHolder(View convertView, Context context) {
        return new HotBookStyle2ViewHolder(convertView, context);
    }

    @Override
    protected void onDestory() {
    }
}
