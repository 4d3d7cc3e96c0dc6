/*
 * Shows a Book in one of two layouts chosen by position: the first item gets a cover plus title,
 * author and description, and later items use text-only view ids. Text is bound on both bind and
 * refresh, the cover only on bind, so a refresh never reloads the image.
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

public class HotBookStyle2Holder extends BaseViewHolder<Book,Void> {

    ImageView coverImage;
    TextView titleText;
    TextView authorText;
    TextView descText;

    private final String tag =HotBookStyle2Holder.class.getSimpleName();

    public HotBookStyle2Holder(View holderView, Context context) {
        super(holderView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        // The index is read once at init, so the lookups made here decide which fields stay null
        // for the holder's life; coverImage is found only at index 0.
        if(getPosIndex()==0){
            coverImage=find(R.id.item_book_hot_style_2_layout_1_iv);
            titleText =find(R.id.item_book_hot_style_2_layout_1_title);
            authorText =find(R.id.item_book_hot_style_2_layout_1_author);
            descText=find(R.id.item_book_hot_style_2_layout_1_desc);
        }else{
            titleText =find(R.id.item_book_hot_style_2_layout_2_title);
            authorText =find(R.id.item_book_hot_style_2_layout_2_author);
            descText=find(R.id.item_book_hot_style_2_layout_2_desc);
        }
    }

    @Override
    protected void onBindItem() {
        bindText();
        bindCover();
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        bindText();
    }

    @Override
    protected void onDestroy() {
        onRecycleItem();
    }

    private void bindText(){
        Book book = getItem().getData();
        titleText.setText(book.getBookTitle());
        descText.setText(book.getBookDesc());
        // authorText is looked up in both branches, but the check skips it if that lookup returned
        // null.
        if(authorText!=null){
            authorText.setText(book.getBookAuthor());
        }
    }

    private void bindCover(){
        // Holders past index 0 never found a cover view, so they skip image loading entirely.
        if(coverImage!=null){
            Book book = getItem().getData();
            coverImage.setImageResource(R.drawable.ic_book_default);
            // The placeholder set just before stays when the URL is null or blank; a failing URL
            // lookup prints its trace and passes url on as null.
            if(book.getBookCoverURL()!=null && book.getBookCoverURL().trim().length()!=0){
                String url = null;
                try{
                    url =book.getGenericBookCoverURL();
                }catch (Exception e) {e.printStackTrace();
                }
                ImageLoaderUtil.displayBookCover(url, book, coverImage);

            }
        }

    }


}
