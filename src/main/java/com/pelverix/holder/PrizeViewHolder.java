/*
 * Binds a lottery winner row showing the winner's nickname and the prize won. Bind and refresh
 * both go through bindPrize, and the holder keeps no state of its own beyond its two text views.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.Prize;

/**
 * 抽奖页面中奖名单Holder
 *
 */
public class PrizeViewHolder extends BaseViewHolder<Prize, Void> {

    /**日志标记**/
    private final String tag = PrizeViewHolder.class.getSimpleName();

    TextView userNameView;
    TextView describeView;

    public PrizeViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void onInitViews(View baseView) {
        userNameView = find(R.id.tv_item_tc_reward_list_user_name);
        describeView = find(R.id.tv_item_tc_reward_list_describe);
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onBindItem() {
        bindPrize();
    }


    @Override
    protected void onRecycleItem() {
    }

    @Override
    protected void onRefreshView() {
        bindPrize();
    }

    @Override
    protected void onDestroy() {
        onRecycleItem();
    }

    /**
     * 绑定中奖信息
     */
    private void bindPrize() {
        Prize prize = getItem().getData();
        // A null prize leaves both text views with their earlier content.
        if (prize != null) {
            userNameView.setText(prize.getNickName());
            // The prize name is appended to a fixed prefix by string concatenation, so a null name
            // prints as the text null.
            describeView.setText("抽奖获得"+prize.getPrizeName());
        }
    }
}
