package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.BookGridViewHolder;
import com.pelverix.model.Book;

/**
 * Shows Book entries in the item_user_hp_list_item layout, each filled by a BookGridViewHolder;
 * the state type is Void, so rows carry no extra state.
 */
public class HpBookAdapter extends MyBaseAdapter<Book, Void> {


    public HpBookAdapter(Context context) {
        super(context);
    }


    @Override
    protected void onInitViewType() {

        // Book is the only class registered, so every row uses this layout.
        addViewType(Book.class,R.layout.item_user_hp_list_item);

    }

    @Override
    protected BaseViewHolder<Book, Void> onCreateViewHolder(View convertView,
            Context context) {
        // Each row view handed in is wrapped in its own holder, built with the given context.
        return new BookGridViewHolder(convertView, context);
    }

    @Override
    protected void onDestory() {
    }

}
