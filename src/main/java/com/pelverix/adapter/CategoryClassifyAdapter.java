/*
 * Shows CategoryNew entries in the item_fg_book_library_classify_list layout, each bound by a
 * CategoryGridHolder. The Void state type means the adapter carries no extra state.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.CategoryGridHolder;
import com.pelverix.model.CategoryNew;

public class CategoryClassifyAdapter extends MyBaseAdapter<CategoryNew, Void> {

    public CategoryClassifyAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        addViewType(CategoryNew.class, R.layout.item_fg_book_library_classify_list);
    }

    @Override
    protected BaseViewHolder<CategoryNew, Void> onCreateViewHolder(View itemView, Context context) {
        // Each created view gets its own holder, which takes only the view and context.
        return new CategoryGridHolder(itemView, context);
    }

    @Override
    protected void onDestory() {

    }

}
