/*
 * Shows CategoryNew entries through MyBaseAdapter: one registered layout per item, and a
 * CategoryNewHolder to bind each inflated view.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.CategoryNewHolder;
import com.pelverix.model.CategoryNew;

public class CategoryNewAdapter extends MyBaseAdapter<CategoryNew,Void> {

    public CategoryNewAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        // CategoryNew is the only registered type, so every cell is inflated from this layout.
        this.addViewType(CategoryNew.class, R.layout.item_fg_book_lib_classify_grid);
    }

    @Override
    protected BaseViewHolder<CategoryNew,Void> onCreateViewHolder(View containtView, Context mContext) {
        return new CategoryNewHolder(containtView,mContext);
    }

    @Override
    protected void onDestory() {

    }
}
