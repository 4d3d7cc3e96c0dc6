/*
 * Shows one VIP recharge option: the day count, the current price, and the old price struck
 * through. The row gets a selected or unselected border drawable from its VipRechargeState. Bind
 * and refresh both run bindData, so changing the state and refreshing redraws the border.
 */
package com.pelverix.holder;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.VipRechargeItem;

public class VipRechargeHolder extends BaseViewHolder<VipRechargeItem,VipRechargeState>{


    TextView oldPriceView;

    TextView newPriceView;

    TextView dayNumView;

    View dividerView;

    public VipRechargeHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        dayNumView=find(R.id.item_vip_recharge_day_num);
        newPriceView=find(R.id.item_vip_recharge_new_price);
        oldPriceView=find(R.id.item_vip_recharge_old_price);
        dividerView=find(R.id.item_vip_recharge_line_for_septor);
    }

    @Override
    protected void onBindItem() {
        bindData();
    }

    private void bindData() {

        VipRechargeItem vipRechargeItem=getItem().getData();
        dayNumView.setText(vipRechargeItem.getDayNum()+"天");

        // The cast to int drops any fraction, e.g. 12.9 is shown as "￥12".
        newPriceView.setText("￥"+(int)vipRechargeItem.getNewPrice());

        TextPaint textPaint=oldPriceView.getPaint();
        // ORing in the strike-through flag keeps the paint's other flags and changes nothing on
        // later binds of the same view.
        textPaint.setFlags(textPaint.getFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
        oldPriceView.setText(String.valueOf((int)vipRechargeItem.getOldPrice()));

        // When the prices are equal (compared exactly), there is no discount to show, so the old
        // price and its divider are hidden; otherwise both are made visible again for recycled
        // rows.
        if(vipRechargeItem.getOldPrice()==vipRechargeItem.getNewPrice()){
            oldPriceView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }else{
            oldPriceView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }

        // Only the stored selected flag picks the border, so a selection change needs a refresh to
        // show.
        if(getItem().getState().getSelected()){
            getRootView().setBackgroundResource(R.drawable.sh_layout_recharge_border_only_selected);
        }else {
            getRootView().setBackgroundResource(R.drawable.sh_layout_recharge_border_only);
        }
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        bindData();
    }

    @Override
    protected void onDestroy() {

    }
}
