/*
 * Binds advert location items to a single row layout and view holder, passing the grid's column
 * count to every holder it creates so each one can size its picture.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.AdvertViewHolder;
import com.pelverix.model.AdvertLocationItem;

/**
 * Shows advert pictures in a grid of columnCount columns; each holder sizes its picture to that
 * column count.
 */
public class AdvertAdapter extends MyBaseAdapter<AdvertLocationItem, Void> {

    /**
     * The initial 1 is always overwritten by the constructor argument.
     */
    private int columnCount = 1;

    public AdvertAdapter(Context context, int columnCount) {
        super(context);
        this.columnCount = columnCount;
    }

    @Override
    protected void onInitViewType() {
        addViewType(AdvertLocationItem.class, R.layout.item_advert_location_item);
    }

    @Override
    protected BaseViewHolder<AdvertLocationItem, Void> onCreateViewHolder(View convertView, Context context) {
        // Every holder receives the same column count, and nothing changes it after construction.
        return new AdvertViewHolder(convertView, context, columnCount);
    }

    @Override
    protected void onDestory() {
    }
}
