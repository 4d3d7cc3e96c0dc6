/*
 * Binds a Book to a grid cell. onInitViews looks up the cover, tag and title views once.
 * onBindItem and onRefreshView then both write the book's title into the title view.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.Book;

/**
 * 书籍网格列表项<br>
 */
public class BookGridViewHolder extends BaseViewHolder<Book,Void> {
    private String TAG=BookGridViewHolder.class.getSimpleName();
    ImageView coverView=null;
    TextView tagView=null;
    TextView titleView=null;

    public BookGridViewHolder(View itemRootView, Context context) {
        super(itemRootView, context);
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onBindItem() {
        this.bindTitle();
        this.bindTag();
    }

    @Override
    protected void onInitViews(View rootView) {
        // Views are resolved once here, so bindTitle can only run after onInitViews has set
        // titleView.
        coverView=(ImageView)find(R.id.item_user_hp_grid_book_icon);
        tagView=(TextView)find(R.id.item_user_hp_grid_book_tag);
        titleView=(TextView)find(R.id.item_user_hp_grid_book_title);
    }

    /** 绑定书籍标题 **/
    void bindTitle(){
        // getItem() wraps the bound entry, and getData() yields the Book whose title is shown.
        Book b=this.getItem().getData();
        titleView.setText(b.getBookTitle());
    }

    /**绑定书籍标签*/
    void bindTag(){
    }

    @Override
    protected void onRecycleItem() {
    }

    @Override
    protected void onDestroy() {

    }

    @Override
    protected void onRefreshView() {
        this.bindTitle();
    }
}
