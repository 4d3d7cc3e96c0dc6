/*
 * Shows a Book as text only: title, author prefixed with 作者：, and description. Bind and refresh do
 * the same work because there is no image to load.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.Book;

public class HotBookStyle01Holder extends BaseViewHolder<Book,Void> {

    TextView titleText;
    TextView authorText;
    TextView descText;

    private final String tag =HotBookStyle01Holder.class.getSimpleName();

    public HotBookStyle01Holder(View holderView, Context context) {
        super(holderView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        titleText =find(R.id.item_book_hot_style_01_layout_title);
        authorText =find(R.id.item_book_hot_style_01_layout_author);
        descText=find(R.id.item_book_hot_style_01_layout_desc);
    }

    @Override
    protected void onBindItem() {
        bindBook();
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        bindBook();
    }

    @Override
    protected void onDestroy() {
        onRecycleItem();
    }

    private void bindBook(){
        // getData() is used without a null check, so every bound item must carry a Book.
        Book book = getItem().getData();
        titleText.setText(book.getBookTitle());
        // The prefix is prepended even when the author is empty.
        authorText.setText("作者："+book.getBookAuthor());
        descText.setText(book.getBookDesc());
    }
}
