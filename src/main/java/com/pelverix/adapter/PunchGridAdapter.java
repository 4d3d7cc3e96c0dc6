/*
 * Binds Punch entries to item_punch_out_list through PunchViewHolder, which also receives a
 * PunchAdapterStatus value per row. Punch is the only registered view type.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.PunchAdapterStatus;
import com.pelverix.holder.PunchViewHolder;
import com.pelverix.model.Punch;

public class PunchGridAdapter extends MyBaseAdapter<Punch, PunchAdapterStatus> {

	public PunchGridAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		addViewType(Punch.class, R.layout.item_punch_out_list);
	}

	@Override
	protected BaseViewHolder<Punch, PunchAdapterStatus> onCreateViewHolder(View convertView,
			Context context) {
		return new PunchViewHolder(convertView, context);
	}

	/**
	 * Empty; there is nothing adapter-owned to release.
	 */
	@Override
	protected void onDestory() {
	}

}
