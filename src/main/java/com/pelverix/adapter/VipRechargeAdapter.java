/*
 * Lists VIP recharge options: each VipRechargeItem gets the item_vip_recharge layout and is filled
 * by a VipRechargeHolder. VipRechargeState is the state type, so each row carries its own state
 * apart from its data.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.VipRechargeHolder;
import com.pelverix.holder.VipRechargeState;
import com.pelverix.model.VipRechargeItem;

public class VipRechargeAdapter extends MyBaseAdapter<VipRechargeItem, VipRechargeState> {


    public VipRechargeAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        // VipRechargeItem is the only class registered, so every option uses this layout.
        addViewType(VipRechargeItem.class, R.layout.item_vip_recharge);
    }

    @Override
    protected BaseViewHolder<VipRechargeItem, VipRechargeState> onCreateViewHolder(View convertView, Context context) {

        // Each row view handed in is wrapped in its own holder, built with the given context.
        return new VipRechargeHolder(convertView,context);
    }

    @Override
    protected void onDestory() {

    }
}
