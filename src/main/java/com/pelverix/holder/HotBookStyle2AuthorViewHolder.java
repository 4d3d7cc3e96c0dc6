/*
 * Shows a book's title, a short description and its author in a list row. onInitViews resolves the
 * three text views and onBindItem runs bindData. The refresh, reset, recycle and destroy hooks are
 * empty, so the text changes only when an item is bound.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.Book;

public class HotBookStyle2AuthorViewHolder extends BaseViewHolder<Book,Void> {

    TextView titleView=null;
    TextView authorView=null;
    TextView descView=null;

    public HotBookStyle2AuthorViewHolder(View itemRootView, Context context) {
        super(itemRootView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        titleView=(TextView)find(R.id.item_book_hot_style_2_layout_2_title);
        authorView=(TextView)find(R.id.item_book_hot_style_2_layout_2_author);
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
        // splitBookDesc breaks the description into parts and only the first part is shown. When
        // it returns null or an empty array, the whole getBookDesc text is used instead.
        String[] allDesc=b.splitBookDesc();
        if(allDesc!=null && allDesc.length>0){
            descView.setText(allDesc[0]);
        }else{
            descView.setText(b.getBookDesc());
        }
        // The null guard lets the title and description still bind when no author view was found.
        if(authorView!=null){
            authorView.setText(b.getBookAuthor());
        }
    }
}
