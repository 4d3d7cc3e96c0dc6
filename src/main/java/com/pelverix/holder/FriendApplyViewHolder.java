/*
 * Fills a friend-request row. onInitViews resolves the avatar, name and reason text, an operation
 * area with an accept button, and a status label. onBindItem runs bindUserName then bindStatus,
 * while onRefreshView repeats only the nickname step. onDestroy hands off to onRecycleItem, so
 * teardown and recycling share one path.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.FriendInfo;

/**
 * 好友申请列表项
 */
public class FriendApplyViewHolder extends BaseViewHolder<FriendInfo,Void>{
    private final String TAG=FriendApplyViewHolder.class.getSimpleName();

    ImageView iconView=null;
    TextView userNameView=null;
    TextView describeView;//申请原因!

    RelativeLayout operationLayout;
    Button acceptButton;
    TextView statusView;




    public FriendApplyViewHolder(View itemRootView, Context context) {
        super(itemRootView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        iconView=(ImageView)find(R.id.iv_item_uf_apply_list_icon);
        userNameView=(TextView)find(R.id.tv_item_uf_apply_list_user_name);
        describeView=(TextView)find(R.id.tv_item_uf_apply_list_describe);
        operationLayout=(RelativeLayout)find(R.id.layout_item_uf_apply_operation);
        acceptButton=(Button)find(R.id.btn_item_uf_apply_accept);
        statusView=(TextView)find(R.id.tv_item_uf_apply_status);

    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onBindItem() {
        this.bindUserName();
        this.bindStatus();
    }

    @Override
    protected void onRecycleItem() {
    }

    @Override
    protected void onRefreshView() {
        this.bindUserName();
    }

    @Override
    protected void onDestroy() {
        // Destroy reuses the recycle path, so any cleanup put in onRecycleItem also runs on
        // teardown.
        this.onRecycleItem();
    }

    private void bindUserName(){
        // The FriendInfo comes from the bound item, and its nickname is written to the name view
        // as-is.
        FriendInfo friendInfo=this.getItem().getData();
        userNameView.setText(friendInfo.getUserNickName());
    }

    private void bindStatus(){
    }
}
