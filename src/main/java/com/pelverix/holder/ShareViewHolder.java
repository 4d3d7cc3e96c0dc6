/*
 * Binds one share option: the icon from ShareItem.getImgId and the label from getText.
 * onRefreshView simply reruns onBindItem, and the data is read without a null check, so each item
 * needs data before it is bound.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.ShareItem;

/**
 * 分享项Holder
 *
 */
public class ShareViewHolder extends BaseViewHolder<ShareItem,Void>{

    ImageView iconView;
    TextView textView;

    public ShareViewHolder(View view, Context context) {
        super(view, context);
    }

    @Override
    protected void onInitViews(View baseView) {
        iconView=find(R.id.item_share_iv);
        textView=find(R.id.item_share_tv);
    }

    @Override
    protected void onResetViews() {
    }

    @Override
    protected void onBindItem() {
        ShareItem item=getItem().getData();
        iconView.setImageResource(item.getImgId());
        textView.setText(item.getText());
    }


    @Override
    protected void onRecycleItem() {
    }

    @Override
    protected void onRefreshView() {
        onBindItem();
    }

    @Override
    protected void onDestroy() {
        // Destroy drops just the text view reference; the icon view is kept.
        textView=null;
    }
}
