/*
 * Lists ReglexUtil.SearchResult entries in the item_search layout, each bound by a
 * SearchResultHolder with no extra per-row state (Void).
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.SearchResultHolder;
import com.pelverix.util.ReglexUtil;

public class SearchResultAdapter extends MyBaseAdapter<ReglexUtil.SearchResult, Void>
{

    public SearchResultAdapter(Context context)
    {
        super(context);
    }

    @Override
    protected void onInitViewType()
    {
        // The nested SearchResult class is the only registered type, so every item is expected to
        // be one.
        addViewType(ReglexUtil.SearchResult.class, R.layout.item_search);
    }

    @Override
    protected BaseViewHolder<ReglexUtil.SearchResult, Void> onCreateViewHolder(View convertView, Context context)
    {
        return new SearchResultHolder(convertView,context);
    }

    @Override
    protected void onDestory()
    {

    }

}
