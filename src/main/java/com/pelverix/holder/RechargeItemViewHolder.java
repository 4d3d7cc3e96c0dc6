/*
 * Draws one coin recharge package: coins bought, price, bonus coins and a giveaway badge. Bind and
 * refresh share bindRechargeItem. The price unit picks the currency format, while the badge
 * depends only on the exact price.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.RechargeItem;

public class RechargeItemViewHolder extends BaseViewHolder<RechargeItem, Void>
{
    TextView goldNumView;

    TextView priceView;

    TextView descView;

    ImageView giveawayIcon;

    public RechargeItemViewHolder (View root, Context myContext)
    {
        super(root, myContext);
    }

    @Override
    protected void onInitViews (View rootView)
    {
        goldNumView=find(R.id.tmp_act_goldcoin_rechrage_gold_numer);
        priceView=find(R.id.tmp_act_goldcoin_rechrage_gold_price);
        descView=find(R.id.tmp_act_goldcoin_rechrage_gold_desc);
        giveawayIcon=find(R.id.tmp_act_goldcoin_rechrage_vip_ze_song);
    }

    @Override
    protected void onBindItem ()
    {
        bindRechargeItem();
    }

    private void bindRechargeItem(){
        RechargeItem item= getItem().getData();
        // Unit 0 puts 元 after the price, e.g. 300 coins, price 30.0 and giveNum 30 give "300金币",
        // "30元" and " + 30金币". The int cast drops any fraction, so 6.5 prints as 6.
        if (item.getPriceUnit() == 0) {
            goldNumView.setText(item.getGoldNum() + "金币");//充值金币数
            int price = (int) item.getPrice();
            priceView.setText(price + "元");//充值金额
            int giveNum = item.getGiveNum();
            // A zero or negative bonus blanks the description, so no bonus text from a previously
            // bound row remains.
            if (giveNum <= 0) {
                descView.setText("");
            } else {
                descView.setText(" + " + giveNum + "金币");
            }
        }
        else if (item.getPriceUnit() == 1) {
            goldNumView.setText(item.getGoldNum() + "金币");//充值金币数
            int price = (int) item.getPrice();
            priceView.setText("US$ " + price);//充值金额
            int giveNum = item.getGiveNum();
            if (giveNum <= 0) {
                descView.setText("");
            } else {
                descView.setText(" + " + giveNum + "金币");
            }
        }

        // The badge shows only when the price equals 618 exactly, whatever the unit, and is hidden
        // otherwise.
        if (item.getPrice() == 618 ){
            giveawayIcon.setVisibility(View.VISIBLE);
        }else{
            giveawayIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResetViews ()
    {

    }

    @Override
    protected void onRecycleItem ()
    {

    }

    @Override
    protected void onRefreshView ()
    {
        bindRechargeItem();
    }

    @Override
    protected void onDestroy ()
    {

    }

}
