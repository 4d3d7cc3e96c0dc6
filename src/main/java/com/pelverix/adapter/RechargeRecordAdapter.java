/*
 * Lists RechargeRecord entries in the item_rechargerecord layout, each bound by a
 * RechargeRecordViewHolder with no extra per-row state (Void).
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.RechargeRecordViewHolder;
import com.pelverix.model.RechargeRecord;

public class RechargeRecordAdapter extends MyBaseAdapter<RechargeRecord, Void> {

	public RechargeRecordAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		addViewType(RechargeRecord.class, R.layout.item_rechargerecord);
	}

	@Override
	protected BaseViewHolder<RechargeRecord, Void> onCreateViewHolder(View convertView,
			Context context) {
		return new RechargeRecordViewHolder(convertView, context);
	}

	/**
	 * Empty; the adapter keeps no fields of its own to release.
	 */
	@Override
	protected void onDestory() {
	}

}
