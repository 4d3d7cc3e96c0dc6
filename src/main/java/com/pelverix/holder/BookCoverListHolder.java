/*
 * Binds a Book to a list cell with title and cover, sizing the cover from screen width and a
 * column count exactly as the grid holder does. Views and the cover size are fixed in onInitViews,
 * bind sets title and cover, and refresh resets only the title. Its static width cache is separate
 * from the grid holder's and shared by all instances of this class.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.utils.ImageUtil;
import com.core.sdk.utils.ScreenUtil;
import com.pelverix.R;
import com.pelverix.model.Book;
import com.pelverix.util.ImageLoaderUtil;

public class BookCoverListHolder extends BaseViewHolder<Book,Void> {

    ImageView coverImage;
    TextView  titleText;

    private final String tag =BookCoverListHolder.class.getSimpleName();

    /**
     * Computed by the first holder to initialise, using that holder's columns, then reused
     * unchanged by later ones.
     */
    private static int sCoverWidth =0;

    private int columns;

    public BookCoverListHolder(View holderView, Context context,int columns) {
        super(holderView, context);
        this.columns =columns;
    }

    @Override
    protected void onInitViews(View rootView) {
        coverImage =find(R.id.item_book_list_iv);
        titleText=find(R.id.item_book_list_title);
        if(sCoverWidth ==0){
            int screenWidth = ScreenUtil.getDisplay(getMyContext()).getWidth();
            // The integer division drops fractions: 15 px gives 15/10*14 = 14, 20 px gives 28,
            // before being doubled for both sides.
            int padding = (ScreenUtil.dip2px(getMyContext(),10)/10)*14;
            int hGap =Math.round(screenWidth*70f/720f);
            padding =padding*2;
            sCoverWidth = (screenWidth-padding-(columns-1)*hGap)/columns;
        }
        int coverHeight = Math.round(sCoverWidth *1.3f);
        ImageUtil.setLayoutParamsByPX(coverImage,sCoverWidth,coverHeight);
    }

    @Override
    protected void onBindItem() {
        bindTitle();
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
        bindTitle();
    }

    @Override
    protected void onDestroy() {
        onRecycleItem();
    }

    private void bindTitle(){
        Book book = getItem().getData();
        titleText.setText(book.getBookTitle());
    }

    private void bindCover(){
        Book book = getItem().getData();
        // Placeholder first, so a blank URL keeps it; a failing URL lookup prints its trace and
        // leaves url null for displayBookCover.
        coverImage.setImageResource(R.drawable.ic_book_default);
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
