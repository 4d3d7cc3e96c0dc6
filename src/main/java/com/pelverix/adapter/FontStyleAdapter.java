/*
 * Lists FontStyle entries in the shared item_common_row layout, each bound by a FontStyleHolder
 * with no extra per-row state (Void).
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.FontStyleHolder;
import com.pelverix.model.FontStyle;

public class FontStyleAdapter extends MyBaseAdapter<FontStyle, Void> {

    public FontStyleAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        // FontStyle is the only registered class, so every item in this adapter is expected to be
        // one.
        addViewType(FontStyle.class, R.layout.item_common_row);
    }

    @Override
    protected BaseViewHolder<FontStyle, Void> onCreateViewHolder(View convertView, Context context) {
        return new FontStyleHolder(convertView, context);
    }

    @Override
    protected void onDestory() {

    }
}
