/*
 * Shows a page bitmap stretched over the whole view and recycles bitmaps it stops showing.
 * setPageInfo puts the new page's bitmap in the view, then recycles the previous page's bitmap if
 * the page object changed. destory blocks all further drawing and recycles the current bitmap.
 * Nothing is drawn until a page has been set.
 */
package com.pelverix.core.wdiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.pelverix.core.PageInfo;

/**
 * 用于显示页面图像的View
 */
public class ReaderView extends ImageView {

    private final String TAG = getClass().getSimpleName();

    private PageInfo pageInfo;

    private boolean isDestory = false;

    public ReaderView(Context context) {
        super(context);
        isDestory = false;
        // FIT_XY scales the bitmap to the view's width and height independently, so the aspect
        // ratio is not kept.
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Once destroyed the bitmap may already be recycled, so drawing stops before the image
        // view reaches it.
        if (isDestory) {
            return;
        }
        if (pageInfo == null) {
            return;
        }
        super.onDraw(canvas);
    }


    public void destory() {
        // Set before recycling so that any later onDraw returns early.
        isDestory = true;
        if (pageInfo != null) {
            try {
                Bitmap bitmap = pageInfo.getBitmap();
                if (bitmap != null && bitmap.isRecycled()==false) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                // A failure while getting or recycling the bitmap is only printed, so destory
                // never throws.
                e.printStackTrace();
            }
        }
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        // A null page leaves the previously shown bitmap in the view.
        if (pageInfo!=null) {
            setImageBitmap(pageInfo.getBitmap());
        }
        // 释放
        if (this.pageInfo != null && this.pageInfo != pageInfo) {
            // Recycling runs after the new bitmap is set and only for a different page object, so
            // passing the same page again keeps its bitmap.
            Bitmap bitmap = this.pageInfo.getBitmap();
            if (bitmap != null  && bitmap.isRecycled()==false) {
                bitmap.recycle();
            }
        }
        this.pageInfo = pageInfo;
    }
}
