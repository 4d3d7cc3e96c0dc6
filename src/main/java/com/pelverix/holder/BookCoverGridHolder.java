/*
 * Binds a Book to a grid cell showing its title and cover, sizing the cover so the given number of
 * columns fit across the screen. onInitViews finds both views and fixes the cover size, onBindItem
 * sets the title and starts the cover load, and onRefreshView resets only the title. The computed
 * width sits in a static field shared by every instance of this class.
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

public class BookCoverGridHolder extends BaseViewHolder<Book,Void> {

    ImageView coverImage;
    TextView  titleText;

    private final String tag =BookCoverGridHolder.class.getSimpleName();

    /**
     * Zero means not yet computed; once set it is not recomputed, so it reflects the columns value
     * of the first holder initialised.
     */
    private static int sCoverWidth =0;

    private int columns;

    public BookCoverGridHolder(View holderView, Context context,int columns) {
        super(holderView, context);
        this.columns =columns;
    }

    @Override
    protected void onInitViews(View rootView) {
        coverImage =find(R.id.item_book_list_iv);
        titleText=find(R.id.item_book_list_title);
        if(sCoverWidth ==0){
            int screenWidth = ScreenUtil.getDisplay(getMyContext()).getWidth();
            // Example: if dip2px gives 20 px for 10 dp, 20/10*14 is 28, doubled to 56; on a 720 px
            // screen hGap is 70, so 3 columns give (720-56-140)/3 = 174 px wide and round(174*1.3)
            // = 226 px high.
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
        // The placeholder is set first, so a null or blank URL leaves it showing; if
        // getGenericBookCoverURL throws, the trace is printed and url is still passed on as null.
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
