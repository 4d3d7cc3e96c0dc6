/*
 * Lists BuyRecord entries through the shared MyBaseAdapter base: Book-style registration of one
 * row layout, with each inflated row handed to a BuyRecordHolder.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.BuyRecordHolder;
import com.pelverix.model.BuyRecord;

public class BuyRecordAdapter extends MyBaseAdapter<BuyRecord,Void> {

    public BuyRecordAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        // BuyRecord is the only item type registered, so every row uses this one layout.
        this.addViewType(BuyRecord.class, R.layout.item_buy_record);
    }

    @Override
    protected BaseViewHolder<BuyRecord, Void> onCreateViewHolder(View containtView, Context mContext) {
        return new BuyRecordHolder(containtView,mContext);
    }

    @Override
    protected void onDestory() {

    }
}
