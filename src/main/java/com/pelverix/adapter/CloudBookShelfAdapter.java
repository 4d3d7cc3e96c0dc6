/*
 * Lists the books on the user's cloud bookshelf: each UserCloudBookShelfItem gets the
 * item_user_cloud_bf_list layout and is filled by a CloudBookShelfViewHolder. The state type is
 * Void, so rows carry nothing beyond their data.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.CloudBookShelfViewHolder;
import com.pelverix.model.UserCloudBookShelfItem;

/**
 * <p/>
 * 云书架列表适配器 <br>
 */
public class CloudBookShelfAdapter extends MyBaseAdapter<UserCloudBookShelfItem, Void> {
    public CloudBookShelfAdapter(Context context) {
        super(context);

    }

    @Override
    protected void onInitViewType() {
        // Only one class is registered, so every shelf row uses this layout.
        addViewType(UserCloudBookShelfItem.class, R.layout.item_user_cloud_bf_list);
    }

    @Override
    protected BaseViewHolder<UserCloudBookShelfItem, Void> onCreateViewHolder(View convertView,
            Context context) {
        // Each row view handed in is wrapped in its own holder, built with the given context.
        return new CloudBookShelfViewHolder(convertView, context);
    }

    @Override
    protected void onDestory() {

    }
}
