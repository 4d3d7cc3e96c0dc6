/*
 * Draws a font theme swatch as a round image with a border that marks the selected theme, and
 * colours the caption with the theme's text colour. Binding does nothing for themes without a
 * background resource, so those rows keep what they showed before. Recycling clears the image and
 * recycles any held bitmap, and onDestroy does that before dropping the circle view.
 */
package com.pelverix.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.ui.imageview.CircleImageView;
import com.core.sdk.utils.ScreenUtil;
import com.pelverix.R;
import com.pelverix.model.FontTheme;

public class FontThemeHolder extends
        BaseViewHolder<FontTheme, FontThemeState> {


    CircleImageView circleView = null;
    TextView textView;
    Bitmap bitmap = null;
    /**
     * Static, so the 2dp border width is converted to pixels once and shared by every holder.
     */
    private static int itemPadding = 0;

    public FontThemeHolder(View convertView, Context context) {
        super(convertView, context);
    }

    @Override
    protected void onInitViews(View convertView) {
        circleView = (CircleImageView) this
                .find(R.id.item_fotn_theme_circle_image_view);
        textView = (TextView) this.find(R.id.item_fotn_theme_circle_text_view);
    }

    @Override
    protected void onBindItem() {
        FontTheme fontTheme = getItem().getData();

        if (fontTheme.getBgRes() > 0) {
            if (itemPadding == 0) {
                itemPadding = ScreenUtil.dip2px(getMyContext(), 2);
            }
            circleView.setImageResource(fontTheme.getBgRes());
            textView.setTextColor(fontTheme.getTextColor());
            if (getItem().getState().isSelected()) {
                circleView.setBorderColor(Color.rgb(255, 101, 24));
                circleView.setBorderWidth(itemPadding);
            } else {
                circleView.setBorderColor(Color.WHITE);
                // Unselected swatches get half the width by integer division, so a 5px border
                // becomes 2px.
                circleView.setBorderWidth(itemPadding / 2);
            }
        }
    }

    @Override
    protected void onResetViews() {
    }

    @Override
    protected void onRecycleItem() {
        circleView.setImageBitmap(null);

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onRefreshView() {
        onBindItem();
    }

    @Override
    protected void onDestroy() {
        onRecycleItem();
        circleView = null;
    }

}
