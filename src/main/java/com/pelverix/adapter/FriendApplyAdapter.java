/*
 * Lists friend requests: each FriendInfo gets the item_user_friend_apply_list_layout layout and is
 * filled by a FriendApplyViewHolder; the state type is Void.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.FriendApplyViewHolder;
import com.pelverix.model.FriendInfo;

public class FriendApplyAdapter extends MyBaseAdapter<FriendInfo, Void> {
    public FriendApplyAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        // FriendListAdapter takes the same FriendInfo class but uses a different layout and
        // holder, so one data type can be shown in two ways.
        addViewType(FriendInfo.class, R.layout.item_user_friend_apply_list_layout);
    }

    @Override
    protected BaseViewHolder<FriendInfo, Void> onCreateViewHolder(View convertView,
            Context context) {
        return new FriendApplyViewHolder(convertView, context);
    }

    @Override
    protected void onDestory() {

    }
}
