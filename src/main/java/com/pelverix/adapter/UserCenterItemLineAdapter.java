/*
 * Lists UserCenterItemLine rows through MyBaseAdapter: one row layout is registered, and each
 * inflated row is bound by a UserCenterLineViewHolder.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.UserCenterLineViewHolder;
import com.pelverix.model.UserCenterItemLine;

public class UserCenterItemLineAdapter extends MyBaseAdapter<UserCenterItemLine,Void> {

    public UserCenterItemLineAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        // UserCenterItemLine is the only registered type, so every row uses this common layout.
        this.addViewType(UserCenterItemLine.class, R.layout.item_common_row);
    }

    @Override
    protected BaseViewHolder<UserCenterItemLine,Void> onCreateViewHolder(View containtView, Context mContext) {
        return new UserCenterLineViewHolder(containtView,mContext);
    }

    @Override
    protected void onDestory() {

    }
}
