/*
 * Shows hot Books with two layouts: position 0 uses item_book_hot_style_2_layout_1 and every later
 * position uses item_book_hot_style_2_layout_2, with HotBookStyle2Holder binding both.
 * getItemViewType picks the type from the position, and getResourceIdByItemViewType turns that
 * type back into a layout. getViewTypeCount reports the two types.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.HotBookStyle2Holder;
import com.pelverix.model.Book;

/**
 * 热门书籍（样式2）adapter，第一项使用单独的布局
 */
public class BookHotStyle2Adapter extends MyBaseAdapter<Book, Void> {

    public BookHotStyle2Adapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        addViewType(Book.class, R.layout.item_book_hot_list);
    }

    @Override
    protected BaseViewHolder<Book, Void> onCreateViewHolder(View itemView, Context context) {
        return new HotBookStyle2Holder(itemView, context);
    }

    @Override
    protected void onDestory() {

    }
    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to type 0 and every other position maps to 1; for example, position 5
        // gives type 1.
        if (position==0){
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    protected Integer getResourceIdByItemViewType(int itemViewType) {
        // The view type is passed through getItemViewType as if it were a position. Type 0 returns
        // 0 and type 1 returns 1, so each type maps back to itself.
        final int type = getItemViewType(itemViewType);
        if (type == 0) {
            return R.layout.item_book_hot_style_2_layout_1;
        } else if (type == 1) {
            return R.layout.item_book_hot_style_2_layout_2;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // This count matches the two distinct values that getItemViewType can return.
        return 2;
    }
}
