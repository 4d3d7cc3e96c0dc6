/*
 * Binds BookReviewInfo entries to the item_book_review_list layout through BookReviewViewHolder,
 * with ReviewState as the adapter's state type.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.BookReviewViewHolder;
import com.pelverix.holder.ReviewState;
import com.pelverix.model.BookReviewInfo;

public class BookReviewAdapter extends MyBaseAdapter<BookReviewInfo, ReviewState> {

    public BookReviewAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        addViewType(BookReviewInfo.class, R.layout.item_book_review_list);
    }

    @Override
    protected BaseViewHolder<BookReviewInfo, ReviewState> onCreateViewHolder(View itemView, Context context) {
        // Each created view gets its own holder, which takes only the view and context.
        return new BookReviewViewHolder(itemView, context);
    }

    /**
     * Empty, so destroying this adapter runs no cleanup of its own.
     */
    @Override
    protected void onDestory() {

    }
}
