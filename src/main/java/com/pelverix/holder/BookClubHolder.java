/*
 * Shows a book club entry as a cover image, a name and a description. Binding is skipped entirely
 * when the item carries no data. The cover falls back to a built-in drawable when no cover URL is
 * present, and the other lifecycle hooks do nothing.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.ui.imageview.RoundedImageView;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.model.BookClub;
import com.pelverix.util.ImageLoaderUtil;

public class BookClubHolder extends BaseViewHolder<BookClub,Void> {

    private RoundedImageView coverImage;
    private TextView nameView;
    private TextView descView;

    public BookClubHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        this.coverImage=find(R.id.item_book_club_iv);
        this.nameView=find(R.id.item_book_club_tv_name);
        this.descView=find(R.id.item_book_club_tv_desc);
    }

    @Override
    protected void onBindItem() {
        BookClub bookClub=getItem().getData();
        // Null data leaves whatever the views held before, which may be a recycled row's content.
        if (bookClub != null) {
            this.nameView.setText(bookClub.getBookTitle());
            this.descView.setText(bookClub.getBookDesc());
            loadCover(bookClub);
        }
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

    /**
     * An empty cover URL, as judged by StringUtil.isEmpty, shows the default book image without
     * calling the loader. Otherwise the loader receives the URL together with the whole BookClub.
     */
    private void loadCover(BookClub bookClub){
        String url = bookClub.getBookCoverURL();
        if(StringUtil.isEmpty(url)){
            coverImage.setImageResource(R.drawable.ic_book_default);
        }else{
            ImageLoaderUtil.displayBookClubCover(url,bookClub,coverImage);
        }
    }
}
