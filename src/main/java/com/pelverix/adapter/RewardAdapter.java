/*
 * Lists Prize entries in the item_tc_reward_list_layout layout, each bound by a PrizeViewHolder
 * with no extra per-row state (Void).
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.PrizeViewHolder;
import com.pelverix.model.Prize;

public class RewardAdapter extends MyBaseAdapter<Prize, Void> {

	public RewardAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		addViewType(Prize.class, R.layout.item_tc_reward_list_layout);
	}

	@Override
	protected BaseViewHolder<Prize, Void> onCreateViewHolder(View convertView,
			Context context) {
		return new PrizeViewHolder(convertView, context);
	}

	/**
	 * Empty; nothing adapter-owned to release.
	 */
	@Override
	protected void onDestory() {
	}

}
