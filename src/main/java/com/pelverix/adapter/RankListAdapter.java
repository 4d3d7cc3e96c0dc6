/*
 * Shows Rank entries in the item_fg_book_lib_rank_list layout, each bound by a RankViewHolder2,
 * with RankState as the adapter's state type.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.RankState;
import com.pelverix.holder.RankViewHolder2;
import com.pelverix.model.Rank;

public class RankListAdapter extends MyBaseAdapter<Rank, RankState> {

    public RankListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        addViewType(Rank.class, R.layout.item_fg_book_lib_rank_list);
    }

    @Override
    protected BaseViewHolder<Rank, RankState> onCreateViewHolder(View itemView, Context context) {
        // Each created view gets its own holder, which takes only the view and context.
        return new RankViewHolder2(itemView, context);
    }

    @Override
    protected void onDestory() {

    }

}
