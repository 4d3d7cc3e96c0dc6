/*
 * Lists the categories of the user's cloud bookshelf: each UserCloudBFCategory gets the
 * item_user_cloud_bf_category_list layout and is filled by a BFCategoryViewHolder. The state type
 * is Void, so rows carry nothing beyond their data.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.BFCategoryViewHolder;
import com.pelverix.model.UserCloudBFCategory;

/**
 * 云书架分类列表
 * <p>
 */
public class CloudBookCategoryAdapter extends MyBaseAdapter<UserCloudBFCategory, Void>
{
    public CloudBookCategoryAdapter(Context context)
    {
        super(context);
    }

    @Override
    protected void onInitViewType()
    {
        // Only one class is registered, so every row uses the same layout.
        addViewType(UserCloudBFCategory.class, R.layout.item_user_cloud_bf_category_list);
    }

    @Override
    protected BaseViewHolder<UserCloudBFCategory, Void> onCreateViewHolder(View convertView, Context context)
    {
        // Each row view handed in is wrapped in its own holder, built with the given context.
        return new BFCategoryViewHolder(convertView, context);
    }

    @Override
    protected void onDestory()
    {

    }
}
