/*
 * Fills a book row with its title, author and cover, and loads the cover through ImageLoaderUtil
 * only when a non-blank URL is available. Only onBindItem draws anything; onRefreshView is empty,
 * so a refresh leaves the row as it was.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.Book;
import com.pelverix.util.ImageLoaderUtil;

public class BookListHolder2 extends BaseViewHolder<Book,Void> {

    private ImageView coverView;

    private TextView titleView;

    private TextView authorView;

    public BookListHolder2(View convertView, Context context) {
        super(convertView, context);
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onBindItem() {
        Book book=this.getItem().getData();
        titleView.setText(book.getBookTitle());
        authorView.setText(book.getBookAuthor());
        String imgUrl=null;
        // Any exception while building the cover URL is printed and leaves imgUrl null, which
        // clears the cover below.
        try{
            imgUrl=book.getGenericBookCoverURL();
        }catch (Exception e){
            e.printStackTrace();
        }
        // A blank URL skips loading, and the cover view is then cleared.
        if(imgUrl!=null&&imgUrl.trim().length()!=0){
            ImageLoaderUtil.displayBookCover(imgUrl,book,coverView);
        }else{
            coverView.setImageDrawable(null);
        }
    }

    @Override
    protected void onInitViews(View convertView) {
        coverView=find(R.id.item_book_everybody_look_list_iv);
        titleView=find(R.id.item_book_everybody_look_list_title);
        authorView=find(R.id.item_book_everybody_look_list_author);
    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onDestroy() {

    }

    /**
     * Does nothing, so data changes reach the row only through a full bind.
     */
    @Override
    protected void onRefreshView() {

    }
}
