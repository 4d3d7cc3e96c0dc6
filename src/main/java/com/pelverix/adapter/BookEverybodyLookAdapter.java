/*
 * Supplies Book rows to a list through the shared MyBaseAdapter base, which is told which layout a
 * Book row uses and then hands each inflated row to a BookListHolder2 to fill.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.BookListHolder2;
import com.pelverix.model.Book;

/**
 * 大家都在看 列表适配器
 *
 */
public class BookEverybodyLookAdapter extends MyBaseAdapter<Book,Void> {

    public BookEverybodyLookAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        this.addViewType(Book.class, R.layout.item_book_everybody_look_list);
    }

    @Override
    protected BaseViewHolder<Book,Void> onCreateViewHolder(View containtView, Context mContext) {
        // Each row gets its own holder, built from the inflated row view and the adapter's
        // context.
        return new BookListHolder2(containtView,mContext);
    }

    @Override
    protected void onDestory() {

    }

}
