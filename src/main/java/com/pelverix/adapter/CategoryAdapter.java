/*
 * Lists Category entries through MyBaseAdapter, with CategoryState as the second type parameter
 * that the base and holder share. Each row is inflated from one registered layout and filled by a
 * CategoryHolder.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.CategoryHolder;
import com.pelverix.holder.CategoryState;
import com.pelverix.model.Category;

public class CategoryAdapter extends MyBaseAdapter<Category,CategoryState> {

    public CategoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        this.addViewType(Category.class, R.layout.item_category_list);
    }

    @Override
    protected BaseViewHolder<Category,CategoryState> onCreateViewHolder(View containtView, Context mContext) {
        // The holder must be typed to CategoryState to match the adapter's own type parameters.
        return new CategoryHolder(containtView,mContext);
    }

    @Override
    protected void onDestory() {

    }
}
