/*
 * Lists a previously signed-in user with nickname, gold coin balance and avatar. Only onBindItem
 * draws; refresh, recycle and destroy do nothing.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.ui.imageview.CircleImageView;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.model.User;
import com.pelverix.util.ImageLoaderUtil;

import api2.ApiClient;

public class LoginHistoryHolder extends BaseViewHolder<User,Void> {

    private CircleImageView avatarView ;
    private TextView nameView ;
    private TextView moneyView ;

    public LoginHistoryHolder(View convertView, Context context) {
        super(convertView, context);
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onBindItem() {
        User user=(User) this.getItem().getData();
        nameView.setText(user.getNickName());
        // The balance is cast to int before the suffix is added, which drops any fraction, so 12.7
        // shows as 12.
        moneyView.setText((int) user.getAndroidGoldNum()+"金币");
        // With no icon URL the avatar is left untouched, so a reused row keeps the previous user's
        // picture. Otherwise the path goes through buildSubdomainUrl before loading.
        if(StringUtil.isNotEmpty(user.getUserIconURL())){
            String iconUrl=ApiClient.buildSubdomainUrl(user.getUserIconURL());
            ImageLoaderUtil.displayUserAvatar(iconUrl,user,avatarView);
        }
    }

    @Override
    protected void onInitViews(View convertView) {
        avatarView=find(R.id.item_login_history_icon);
        nameView=find(R.id.item_login_history_userName);
        moneyView=find(R.id.item_login_history_money);
    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onDestroy() {

    }

    @Override
    protected void onRefreshView() {

    }


}
