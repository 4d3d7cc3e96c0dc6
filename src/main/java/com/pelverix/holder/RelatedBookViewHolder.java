/*
 * Binds one related-book tile showing title and cover. The cover view is sized to a fifth of the
 * display width with a 1.3 height ratio before the image loads; refresh updates only the title.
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

public class RelatedBookViewHolder extends BaseViewHolder<Book,Void> {

    protected static final String tag = RelatedBookViewHolder.class.getSimpleName();

    ImageView coverView;

    TextView titleView;

    /**
     * Computed once on the first cover load and shared by all instances because it is static.
     */
    private static int coverWidth=0;

    public RelatedBookViewHolder(View convertView, Context myContext) {
        super(convertView, myContext);
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onInitViews(View rootView) {
        coverView=(ImageView)find(R.id.item_book_related_iv);
        titleView=(TextView)find(R.id.item_book_related_title);
    }

    @Override
    protected void onBindItem() {
        titleView.setText(getItem().getData().getBookTitle());
        loadCover();
    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        titleView.setText(getItem().getData().getBookTitle());
    }

    @Override
    protected void onDestroy() {
        this.onRecycleItem();
        coverView=null;
    }

    private void loadCover(){
        if(coverWidth==0) {
            coverWidth = ScreenUtil.getDisplay(getMyContext()).getWidth() / 5;
        }
        // E.g. a 1080-pixel-wide display gives width 216 and height round(280.8) = 281.
        int coverHeight=Math.round(coverWidth*1.3f);
        ImageUtil.setLayoutParamsByPX(coverView,coverWidth,coverHeight);
        Book bookWrap=getItem().getData();
        String url=null;
        try {
            url = bookWrap.getGenericBookCoverURL();
        }catch (Exception e){
            e.printStackTrace();
        }
        // A null or blank URL, including one left null by an exception, returns without loading,
        // so the view keeps its previous image.
        if(url==null||url.trim().length() == 0){
            return;
        }
        ImageLoaderUtil.displayBookCover(url,bookWrap,coverView);
    }
}
