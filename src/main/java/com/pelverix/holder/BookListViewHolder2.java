/*
 * Binds one row of a list that mixes Book and AdModel entries, choosing how to fill it by the
 * data's runtime type. Book rows show title, author, first description segment, a halved rating, a
 * cover and a checkbox driven by the item's BookListState. Ad rows reuse the same views for the
 * ad's title, description, image and a blue promotion label. A user tick is written into the
 * shared state, so a later rebind restores it; the views found in onInitViews must exist before
 * any bind runs.
 */
package com.pelverix.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.utils.NumberUtil;
import com.core.sdk.utils.ScreenUtil;
import com.pelverix.R;
import com.pelverix.model.AdModel;
import com.pelverix.model.Book;
import com.pelverix.task.UmengConfigTask;
import com.pelverix.util.ImageLoaderUtil;
import com.qq.e.ads.nativ.NativeADDataRef;

public class BookListViewHolder2 extends BaseViewHolder<AdapterEntity, BookListState> implements CompoundButton.OnCheckedChangeListener {

    private final String tag = BookListViewHolder2.class.getSimpleName();

    ImageView coverImage;

    TextView titleView;
    TextView authorView;
    TextView descView;

    CheckBox checkBox;

    RatingBar ratingBar;
    /**
     * Pixel width of 80dp, filled in on the first cover load and then shared by every instance
     * because it is static.
     */
    private static int coverWidth = 0;

    public BookListViewHolder2(View convertView, Context myContext) {
        super(convertView, myContext);
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onInitViews(View rootView) {
        coverImage = (ImageView) find(R.id.item_book_list_iv);
        titleView = (TextView) find(R.id.item_book_list_title);
        authorView = (TextView) find(R.id.item_book_list_author);
        descView = (TextView) find(R.id.item_book_list_desc);
        checkBox = (CheckBox) find(R.id.item_book_list_cb);
        ratingBar = (RatingBar) find(R.id.item_book_list_rating_bar);
    }

    /**
     * Only user taps reach here, since binding detaches the listener while setting the box. With
     * no state attached nothing is stored or notified; otherwise the tick is stored before
     * notifying.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (getItem().getState() != null) {
            getItem().getState().setChecked(isChecked);
            getItem().notifyStateChanged(buttonView, posIndex);
        }

    }

    @Override
    protected void onBindItem() {
        if (getItem().getData() instanceof AdModel) {
            bindAdData();
        } else {
            bindBookData();
            loadCoverImage();
        }
    }

    @Override
    protected void onRecycleItem() {

    }

    /**
     * Rebinds text, rating and checkbox but does not reload the cover image; only onBindItem does
     * that.
     */
    @Override
    protected void onRefreshView() {
        if (getItem().getData() instanceof AdModel) {
            bindAdData();
        } else {
            bindBookData();
        }
    }

    @Override
    protected void onDestroy() {
        this.onRecycleItem();
        coverImage = null;
        titleView = null;
        descView = null;
    }

    private void bindBookData() {
        // Ad rows paint this view blue, so the grey is restored on every book bind in case the
        // view last held an ad.
        authorView.setTextColor(Color.parseColor("#979797"));
        Book item = (Book) getItem().getData();
        titleView.setText(item.getBookTitle());
        String bookAuthorStr = "";
        if (item.getBookAuthor() != null && item.getBookAuthor().trim().length() > 0) {
            bookAuthorStr += item.getBookAuthor();
        }
        if (ratingBar != null) {
            try {
                ratingBar.setNumStars(5);
                // The average rating is halved before display, e.g. 7 becomes 3.5, then passed
                // through NumberUtil.formatNumber with 1; an exception leaves the bar's prior
                // rating.
                float rating = NumberUtil.formatNumber(item.getBookAverageRating() * 1.0f / 2, 1);
                ratingBar.setRating(rating);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Visibility follows the cached remote config: only a value of 1 shows the bar.
            if(UmengConfigTask.getCachedUmengConfig().getShowRatingBar()==1) {
                ratingBar.setVisibility(View.VISIBLE);
            }else{
                ratingBar.setVisibility(View.GONE);
            }
        }
        authorView.setText(bookAuthorStr);
        String[] descs = item.splitBookDesc();
        if (descs != null) {
            descView.setText(descs[0]);
        }
        BookListState blwe = getItem().getState();
        if (blwe == null) {
            checkBox.setVisibility(View.GONE);
        } else {
            int visbleType = blwe.getVisible() ? View.VISIBLE : View.GONE;
            checkBox.setOnCheckedChangeListener(null); //先移除监听，避免 setChecked 触发回调
            checkBox.setVisibility(visbleType);
            checkBox.setChecked(blwe.getChecked());
            // Reattached only after the state is applied, so later user taps reach
            // onCheckedChanged.
            checkBox.setOnCheckedChangeListener(this);
        }
    }

    private void loadCoverImage() {
        if (coverWidth == 0) {
            coverWidth = ScreenUtil.dip2px(getMyContext(), 80);
        }
        Book bookWrap = (Book) getItem().getData();
        String url = null;
        // The default cover is set first so a reused row never shows the previous book's cover,
        // including when the check below returns early.
        coverImage.setImageResource(R.drawable.ic_book_default);
        if (bookWrap.getBookCoverURL() == null || bookWrap.getBookCoverURL().trim().length() == 0) {
            return;
        }
        // Emptiness is tested on the raw cover URL but the generic URL is what loads; if building
        // it throws, url stays null and null is still passed on.
        try {
            url = bookWrap.getGenericBookCoverURL();
        }catch (Exception e){
            e.printStackTrace();
        }
        ImageLoaderUtil.displayBookCover(url, bookWrap, coverImage);
    }

    private void bindAdData() {
        ratingBar.setVisibility(View.GONE);
        checkBox.setVisibility(View.GONE);
        AdModel adModel = (AdModel) getItem().getData();
        AQuery aq = new AQuery(getMyContext());
        NativeADDataRef infoData = adModel.getAdDataRef();
        if (infoData != null) {
            aq.id(titleView).text(infoData.getTitle());
            aq.id(descView).text(infoData.getDesc());
            authorView.setText("推广");
            authorView.setTextColor(Color.parseColor("#24a7fc"));
            String url = infoData.getImgUrl();
            ImageLoaderUtil.displayBookClubImage(url, url, coverImage, R.drawable.ic_book_default);
        }
    }
}
