/*
 * Shows one experience entry as a title plus a number, and hides the divider lines beside it
 * according to the holder's position. onInitViews resolves the four views once. onBindItem and
 * onRefreshView both go through bindData, which reads the item's data and the inherited posIndex.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.ExperienceItem;

/**
 * 用户经验列表项 <br>
 */
public class ExperienceViewHolder extends BaseViewHolder<ExperienceItem, Void> {


    /** 经验标题 */
    TextView titleView = null;
    /** 经验数值 */
    TextView numberView = null;
    /** 分割线 */
    TextView verticalLineView = null;

    TextView horizontalLineView = null;


    public ExperienceViewHolder(View itemRootView, Context context) {
        super(itemRootView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        titleView = (TextView)find(R.id.tv_item_user_experience_title);
        numberView = (TextView)find(R.id.tv_item_user_experience_number);
        verticalLineView = (TextView)find(R.id.tv_item_user_experience_ling_v);
        horizontalLineView = (TextView)find(R.id.tv_item_user_experience_ling_h);
    }

    @Override
    protected void onBindItem() {
        bindData();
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

    /**
     * 绑定数据，并按位置隐藏分割线
     */
    private void bindData(){
        ExperienceItem experienceItem = this.getItem().getData();
        titleView.setText(experienceItem.getExperienceTitle());
        // The value must be an integral type for %d, or format throws; for example, 120 is shown
        // as "120".
        numberView.setText(String.format("%d",experienceItem.getExperienceNum()));

        // posIndex comes from BaseViewHolder. Position 1 hides the vertical line, 2 hides the
        // horizontal one and 3 hides both. Any other position does not touch either line's
        // visibility here.
        if (posIndex == 1){
            verticalLineView.setVisibility(View.GONE);
        }else if (posIndex == 3){
            horizontalLineView.setVisibility(View.GONE);
            verticalLineView.setVisibility(View.GONE);
        }else if (posIndex == 2){
            horizontalLineView.setVisibility(View.GONE);

        }

    }
}
