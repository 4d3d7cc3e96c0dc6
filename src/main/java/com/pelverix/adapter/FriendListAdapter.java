/*
 * Lists the user's friends: each FriendInfo gets the item_user_friend_list_layout layout and is
 * filled by a FriendListViewHolder; the state type is Void.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.FriendListViewHolder;
import com.pelverix.model.FriendInfo;

public class FriendListAdapter extends MyBaseAdapter<FriendInfo, Void>
{
    public FriendListAdapter(Context context)
    {
        super(context);
    }

    @Override
    protected void onInitViewType()
    {
        // FriendApplyAdapter takes the same FriendInfo class but uses a different layout and
        // holder, so a change here does not touch the request list.
        addViewType(FriendInfo.class, R.layout.item_user_friend_list_layout);
    }

    @Override
    protected BaseViewHolder<FriendInfo, Void> onCreateViewHolder(View convertView, Context context)
    {
        return new FriendListViewHolder(convertView, context);
    }

    @Override
    protected void onDestory()
    {

    }
}
