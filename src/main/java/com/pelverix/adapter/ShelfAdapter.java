/*
 * Feeds books and book groups into one list that uses a single row layout and a single holder
 * type. The holder is typed on the common AdapterEntity interface and gets a ToggleState per row.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.BookItemViewHolder;
import com.pelverix.holder.ToggleState;
import com.pelverix.model.Book;
import com.pelverix.model.BookGroup;

/**
 * Holds a mix of books and book groups, and each row carries a ToggleState.
 */
public class ShelfAdapter extends MyBaseAdapter<AdapterEntity, ToggleState>
{

    public ShelfAdapter(Context context)
    {
        super(context);
    }

    @Override
    protected void onInitViewType()
    {
        // Both classes map to the same layout, so BookItemViewHolder receives either entity as an
        // AdapterEntity and must cope with both.
        addViewType(Book.class, R.layout.item_special_book_add_by_shelf);
        addViewType(BookGroup.class, R.layout.item_special_book_add_by_shelf);
    }

    @Override
    protected BaseViewHolder<AdapterEntity, ToggleState> onCreateViewHolder(View convertView,Context context)
    {
        return new BookItemViewHolder(convertView, context);
    }

    @Override
    protected void onDestory()
    {

    }

}
