/*
 * Draws one payment-method option: its label, an optional icon, and a border that marks whether
 * the option is selected. Bind and refresh share bindPayType, so refreshing after the toggle state
 * changes redraws the border.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.PayType;

public class PayTypeViewHolder extends BaseViewHolder<PayType,ToggleState>
{
    ImageView iconView;

    TextView labelView;

    public PayTypeViewHolder (View root, Context myContext)
    {
        super(root, myContext);
    }

    @Override
    protected void onInitViews (View rootView)
    {
        iconView=(ImageView)find(R.id.item_pay_type_iv);
        labelView=(TextView)find(R.id.item_pay_type_tv);
    }

    @Override
    protected void onBindItem ()
    {
        bindPayType();
    }

    private void bindPayType(){
        PayType payType=getItem().getData();

        labelView.setText(payType.getText());

        // Only positive ids are used as drawable resources; with 0 the icon view keeps the image
        // it already had.
        if(payType.getIcon()>0){
            iconView.setImageResource(payType.getIcon());
        }

        ToggleState state=getItem().getState();

        // A missing state is drawn as not selected rather than failing.
        if(state!=null && state.isFirst()){
            getRootView().setBackgroundResource(R.drawable.sh_layout_recharge_border_only_selected);
        }else{
            getRootView().setBackgroundResource(R.drawable.sh_layout_recharge_border_only);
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
        bindPayType();
    }

    @Override
    protected void onDestroy ()
    {

    }

}
