/*
 * Lists VIP permission entries: each VipPermissonItem gets the item_vip_permisson_ver layout and
 * is filled by a VipPermissionViewHolder. ToggleState is the state type, so each row can carry its
 * own toggle state apart from its data.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.ToggleState;
import com.pelverix.holder.VipPermissionViewHolder;
import com.pelverix.model.VipPermissonItem;

/**
 *
 * VIP权限Adapter
 *
 *
 */
public class VipPermissionAdapter extends MyBaseAdapter<VipPermissonItem, ToggleState> {

    public VipPermissionAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {

        // VipPermissonItem is the only class registered, so every permission row uses this layout.
        addViewType(VipPermissonItem.class, R.layout.item_vip_permisson_ver);

    }

    @Override
    protected BaseViewHolder<VipPermissonItem, ToggleState> onCreateViewHolder(View convertView, Context context) {
        // Each row view handed in is wrapped in its own holder, built with the given context.
        return new VipPermissionViewHolder(convertView,context);
    }

    @Override
    protected void onDestory() {

    }
}
