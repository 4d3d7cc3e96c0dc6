/*
 * Shows a friend row with a nickname and a signature line. onInitViews resolves the avatar, name
 * and signature views. onBindItem calls bindUserInfo and then bindExtra, while onRefreshView
 * repeats only bindUserInfo, so a refresh updates the text without the extra step. Teardown goes
 * through onRecycleItem.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.FriendInfo;

public class FriendListViewHolder extends BaseViewHolder<FriendInfo,Void>{
    private final String TAG=FriendListViewHolder.class.getSimpleName();
    // UI
    ImageView avatarView=null;
    TextView userNameView=null;
    TextView signatureView=null;

    public FriendListViewHolder(View itemRootView, Context context) {
        super(itemRootView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        avatarView=(ImageView)find(R.id.iv_item_uf_list_icon);
        userNameView=(TextView)find(R.id.tv_item_uf_list_user_name);
        signatureView=(TextView)find(R.id.tv_item_uf_list_signature);
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onBindItem() {
        this.bindUserInfo();
        this.bindExtra();
    }

    @Override
    protected void onRecycleItem() {
    }

    @Override
    protected void onRefreshView() {
        this.bindUserInfo();//更新UI中用户信息
    }

    @Override
    protected void onDestroy() {
        this.onRecycleItem();//释放资源
    }

    private void bindUserInfo(){
        // Both text fields are read from the same FriendInfo in a single pass.
        FriendInfo friendUser=this.getItem().getData();
        userNameView.setText(friendUser.getUserNickName());
        signatureView.setText(friendUser.getUserSignature());
    }

    private void bindExtra(){
    }
}
