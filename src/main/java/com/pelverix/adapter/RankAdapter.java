/*
 * Lists Rank entries in item_rank_list through RankViewHolder. The orientation chosen at
 * construction is handed to every holder the adapter creates.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.common.Orientation;
import com.pelverix.holder.RankViewHolder;
import com.pelverix.model.Rank;

public class RankAdapter extends MyBaseAdapter<Rank, Void> {

	/**
	 * The vertical default is replaced by whatever the constructor receives, null included. Every
	 * holder created afterwards gets this value.
	 */
	private Orientation orientation = Orientation.vertical;

	public RankAdapter(Context context, Orientation orientation) {
		super(context);
		this.orientation = orientation;
	}

	@Override
	protected void onInitViewType() {
		addViewType(Rank.class, R.layout.item_rank_list);
	}

	@Override
	protected BaseViewHolder<Rank, Void> onCreateViewHolder(View convertView, Context context) {
		return new RankViewHolder(convertView, context, orientation);
	}

	@Override
	protected void onDestory() {
	}

}
