/*
 * Lists RechargeItem entries in the item_recharge layout, each bound by a RechargeItemViewHolder
 * with no extra per-row state (Void).
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.RechargeItemViewHolder;
import com.pelverix.model.RechargeItem;

public class RechargeItemAdapter extends MyBaseAdapter<RechargeItem, Void> {

	public RechargeItemAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		addViewType(RechargeItem.class, R.layout.item_recharge);
	}

	@Override
	protected BaseViewHolder<RechargeItem, Void> onCreateViewHolder(View convertView,
			Context context) {
		return new RechargeItemViewHolder(convertView, context);
	}

	/**
	 * Empty; the adapter keeps nothing to release.
	 */
	@Override
	protected void onDestory() {
	}

}
