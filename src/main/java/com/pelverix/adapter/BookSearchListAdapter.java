/*
 * Shows Row items in a list: each Row is paired with the item_row_list layout, and each row view
 * gets a RowViewHolder that binds one Row with no extra per-row state (Void).
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.RowViewHolder;
import com.pelverix.model.Row;

public class BookSearchListAdapter extends MyBaseAdapter<Row, Void>
{

    public BookSearchListAdapter(Context context)
    {
        super(context);
    }
    
    @Override
    protected void onInitViewType()
    {
        addViewType(Row.class, R.layout.item_row_list);
    }

    @Override
    protected BaseViewHolder<Row, Void> onCreateViewHolder(View convertView, Context context)
    {
        return new RowViewHolder(convertView, context);
    }

    /**
     * Empty; this adapter keeps no fields of its own to release.
     */
    @Override
    protected void onDestory()
    {
        
    }
    
}
