/*
 * Binds FontTheme entries to the item_font_theme layout through FontThemeHolder, which also gets a
 * FontThemeState per row. FontTheme is the single registered view type.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.FontThemeHolder;
import com.pelverix.holder.FontThemeState;
import com.pelverix.model.FontTheme;

public class FontThemeAdapter extends MyBaseAdapter<FontTheme, FontThemeState> {

    public FontThemeAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        addViewType(FontTheme.class, R.layout.item_font_theme);
    }

    @Override
    protected BaseViewHolder<FontTheme, FontThemeState> onCreateViewHolder(View convertView, Context context) {
        // A new holder is built for each freshly inflated row view.
        return new FontThemeHolder(convertView, context);
    }

    @Override
    protected void onDestory() {

    }
}
