/*
 * Binds one advert slot to a single cover image sized to a share of the screen width. onBindItem
 * calls bindCover, which works out the width and height on the first bind and then hands the cover
 * URL to the image loader on every bind.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.utils.ImageUtil;
import com.core.sdk.utils.ScreenUtil;
import com.pelverix.R;
import com.pelverix.model.AdvertLocationItem;
import com.pelverix.util.ImageLoaderUtil;

public class AdvertViewHolder extends BaseViewHolder<AdvertLocationItem, Void> {

    private final String tag = AdvertViewHolder.class.getSimpleName();

    ImageView coverView;

    int columnCount = 1;

    /**
     * Zero means the cover has not been sized yet. Once it is set, later binds skip the layout
     * step and keep the first size.
     */
    private int itemWidth = 0;


    public AdvertViewHolder(View view, Context context, int columnCount) {
        super(view, context);
        this.columnCount = columnCount;
    }

    @Override
    protected void onInitViews(View view) {
        coverView = find(R.id.item_advert_location_item_iv);
    }

    @Override
    protected void onBindItem() {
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

    }

    @Override
    protected void onDestroy() {
        onRecycleItem();
        this.coverView=null;
    }

    private void bindCover() {
        AdvertLocationItem advertLocationItem = getItem().getData();

        if (itemWidth == 0) {
            int screenWidth = ScreenUtil.getDisplay(getMyContext()).getWidth();
            int dp20 = ScreenUtil.dip2px(getMyContext(), 20);
            int dp10 = dp20 / 2;

            if (columnCount > 1) {
                // A 20dp total margin and a 10dp gap between columns are removed before dividing.
                // For example, 1080 px, 60 px margin and 2 columns give (1080 - 60 - 30) / 2 =
                // 495.
                itemWidth = (screenWidth - dp20 - (columnCount - 1) * dp10) / columnCount;
            } else {
                itemWidth = screenWidth;
            }

            int imageHeight;

            // Keeps the advert's own aspect ratio when both sides are positive: 750x300 at width
            // 495 gives 198. Otherwise the height falls back to half the width, which is 248 for
            // 495.
            if(advertLocationItem.getWidth()>0&&advertLocationItem.getHeight()>0){
                imageHeight=Math.round(itemWidth*advertLocationItem.getHeight()*1.0f/advertLocationItem.getWidth());
            }else{
                imageHeight=Math.round(itemWidth*0.5f);
            }

            ImageUtil.setLayoutParamsByPX(coverView, itemWidth, imageHeight);
        }

        ImageLoaderUtil.displayAdvertCover(advertLocationItem.getCoverUrl(), advertLocationItem, coverView);
    }



}
