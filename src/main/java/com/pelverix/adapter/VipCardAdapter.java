package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.VipCardViewHolder;
import com.pelverix.model.CardInfo;

/**
 * Shows CardInfo entries as cards in the item_vip_zone_card1 layout, each filled by a
 * VipCardViewHolder; the state type is Void, so cards carry no extra state.
 */
public class VipCardAdapter extends MyBaseAdapter<CardInfo, Void>
{
    public VipCardAdapter(Context context)
    {
        super(context);
    }

    @Override
    protected void onInitViewType()
    {
        // CardInfo is the only class registered, so every card uses this layout.
        addViewType(CardInfo.class, R.layout.item_vip_zone_card1);
    }

    @Override
    protected BaseViewHolder<CardInfo, Void> onCreateViewHolder(View convertView, Context context)
    {
        // Each card view handed in is wrapped in its own holder, built with the given context.
        return new VipCardViewHolder(convertView,context);
    }

    @Override
    protected void onDestory()
    {

    }
}
