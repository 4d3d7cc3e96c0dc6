/*
 * Lists Comments entries through MyBaseAdapter: one row layout is registered, and each inflated
 * row is bound by a CommentsHolder.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.CommentsHolder;
import com.pelverix.model.Comments;

public class CommentsAdapter extends MyBaseAdapter<Comments,Void> {

    public CommentsAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        // Comments is the only registered type, so every row shares this layout.
        this.addViewType(Comments.class, R.layout.item_book_comments);
    }

    @Override
    protected BaseViewHolder<Comments,Void> onCreateViewHolder(View containtView, Context mContext) {
        return new CommentsHolder(containtView,mContext);
    }

    @Override
    protected void onDestory() {

    }

}
