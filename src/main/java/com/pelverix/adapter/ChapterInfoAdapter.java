/*
 * Lists ChapterInfo entries through MyBaseAdapter, with ChapterState as the extra state type
 * shared by adapter and holder. The base inflates the one registered layout, and ChapterInfoHolder
 * binds each row.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.core.ChapterInfo;
import com.pelverix.holder.ChapterInfoHolder;
import com.pelverix.holder.ChapterState;

public class ChapterInfoAdapter extends MyBaseAdapter<ChapterInfo,ChapterState> {

    public ChapterInfoAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        this.addViewType(ChapterInfo.class, R.layout.item_chapter_info);
    }

    @Override
    protected BaseViewHolder<ChapterInfo,ChapterState> onCreateViewHolder(View containtView, Context mContext) {
        // The holder's type parameters must match the adapter's, ChapterInfo with ChapterState.
        return new ChapterInfoHolder(containtView,mContext);
    }

    @Override
    protected void onDestory() {

    }
}
