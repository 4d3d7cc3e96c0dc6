/*
 * Shows online chapter entries in a list, each row using the item_batch_down_child layout and
 * filled by a BatchDownloadChildViewHolder, with BooleanFlags as the state type for each row.
 * onInitViewType pairs the entry class with its layout, and onCreateViewHolder wraps each row view
 * in a holder.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.BatchDownloadChildViewHolder;
import com.pelverix.holder.BooleanFlags;
import com.pelverix.model.OnLineChapterInfo;

public class BatchDownChildAdapter extends MyBaseAdapter<OnLineChapterInfo, BooleanFlags> {
    public BatchDownChildAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {

        addViewType(OnLineChapterInfo.class,R.layout.item_batch_down_child);

    }

    @Override
    protected BaseViewHolder<OnLineChapterInfo, BooleanFlags> onCreateViewHolder(View convertView, Context context) {
        // Every holder gets the same fixed third argument of 0, whatever the row.
        return new BatchDownloadChildViewHolder(convertView, context,0);
    }

    @Override
    protected void onDestory() {

    }
}
