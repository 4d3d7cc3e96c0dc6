/*
 * Shows one VIP privilege row as a circular icon with a title, taking its data from a
 * VipPermissonItem and a ToggleState. onBindItem sets the title, the border colour and the icon.
 * onRefreshView redoes only the title and border, so a state change can recolour the border
 * without resetting the image. onDestroy clears the view references, so no binding can run after
 * it.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.ui.imageview.CircleImageView;
import com.pelverix.R;
import com.pelverix.model.VipPermissonItem;

/**
 * VIP特权列表项
 */
public class VipPermissionViewHolder extends BaseViewHolder<VipPermissonItem,ToggleState> {
    private final String TAG=VipPermissionViewHolder.class.getSimpleName();

    // UI
    CircleImageView avatarView=null;
    TextView titleView=null;


    public VipPermissionViewHolder(View itemRootView, Context context) {
        super(itemRootView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        avatarView=(CircleImageView)find(R.id.item_vip_permisson_iv);
        titleView=(TextView)find(R.id.item_vip_permisson_tv);
    }

    @Override
    protected void onBindItem() {
        bindPermission();
        bindImage();//绑定VIP特权中每条ImageView!!
    }

    @Override
    protected void onResetViews() {
    }

    @Override
    protected void onRecycleItem() {
    }

    @Override
    protected void onRefreshView() {
       bindPermission();//更新VIP特权中每条ListView的文本标题
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs through the recycle path first, then both view references are dropped.
        this.onRecycleItem();//清除资源
        this.avatarView=null;
        this.titleView=null;
    }

    /**
     * 绑定VIP特权标题及图标边框颜色
     */
    private void bindPermission(){
        VipPermissonItem vipPermissonItem=this.getItem().getData();
        titleView.setText(vipPermissonItem.getTitle());
        ToggleState toggleState=this.getItem().getState();
        // A missing state counts as not first. The border turns orange only when isFirst is true,
        // and is white otherwise.
        if (toggleState != null && toggleState.isFirst()) {
            // The colour is looked up from the holder's context resources each time the row binds.
            avatarView.setBorderColor(getMyContext().getResources().getColor(R.color.col_orange));
        } else {
            avatarView.setBorderColor(getMyContext().getResources().getColor(R.color.white));
        }
    }

    private void bindImage(){
        VipPermissonItem vipPermissonItem=this.getItem().getData();
        // getImgId is used directly as a drawable resource id.
        avatarView.setImageResource(vipPermissonItem.getImgId());
    }

}
