/*
 * Shows a book's title and its full description in a list row, using the same view ids as the
 * author variant but without the author field. bindData runs only from onBindItem; the refresh and
 * lifecycle hooks are empty.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.Book;

/**
 * 书籍标题与简介列表项
 */
public class HotBookStyle2ViewHolder extends BaseViewHolder<Book,Void> {

    TextView titleView=null;
    TextView descView=null;

    public HotBookStyle2ViewHolder(View itemRootView, Context context) {
        super(itemRootView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        titleView=(TextView)find(R.id.item_book_hot_style_2_layout_2_title);
        descView=(TextView)find(R.id.item_book_hot_style_2_layout_2_desc);
    }

    @Override
    protected void onBindItem() {
        bindData();
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onDestroy() {

    }

    private void bindData(){
        Book b=this.getItem().getData();
        titleView.setText(b.getBookTitle());
        // Unlike the author variant, the description is shown whole rather than split into parts.
        descView.setText(b.getBookDesc());
    }
}
