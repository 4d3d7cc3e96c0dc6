/*
 * Draws one recharge history entry from its record: the creation time, a coin summary with the
 * payment channel, and a status text. Bind and refresh share bindRecord.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.utils.DateUtil;
import com.pelverix.R;
import com.pelverix.model.RechargeRecord;

public class RechargeRecordViewHolder extends BaseViewHolder<RechargeRecord,Void>
{
    TextView goldInfoView;

    TextView timeView;

    TextView statusView;

    public RechargeRecordViewHolder (View root, Context myContext)
    {
        super(root, myContext);
    }


    @Override
    protected void onInitViews (View rootView)
    {
        timeView=find(R.id.item_rechargerecord_create_time);
        goldInfoView=find(R.id.item_rechargerecord_gold_num);
        statusView=find(R.id.item_rechargerecord_status_tv);
    }

    @Override
    protected void onBindItem ()
    {
        bindRecord();
    }

    private void bindRecord(){
        RechargeRecord record=getItem().getData();

        // HH gives a 0 to 23 hour, and the pattern includes the four-digit year and seconds.
        String timeText= DateUtil.formatDate(record.getCreateTime(),"yyyy-MM-dd HH:mm:ss");

        // For goldNum 100 this builds "获得[100]金币 (" followed by the channel text and ")".
        StringBuilder desc=new StringBuilder();
        desc.append("获得[");
        desc.append(record.getGoldNum());
        desc.append("]");
        desc.append("金币");
        desc.append(" (").append(record.getPayChannelText()).append(")");

        // setText takes the StringBuilder directly as a CharSequence.
        goldInfoView.setText(desc);

        timeView.setText(timeText);

        statusView.setText(record.getStatusText());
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
        bindRecord();
    }

    @Override
    protected void onDestroy ()
    {

    }

}
