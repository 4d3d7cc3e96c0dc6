/*
 * Lists Special entries in the item_book_special_list_new layout, each bound by a
 * SpecialNewViewHolder with no extra per-row state (Void).
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.SpecialNewViewHolder;
import com.pelverix.model.Special;

public class SpecialBookAdapter extends MyBaseAdapter<Special, Void> {

	public SpecialBookAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		addViewType(Special.class, R.layout.item_book_special_list_new);
	}

	@Override
	protected BaseViewHolder<Special, Void> onCreateViewHolder(
			View convertView, Context context) {
		return new SpecialNewViewHolder(convertView, context);
	}

	/**
	 * Empty; there is nothing adapter-owned to release.
	 */
	@Override
	protected void onDestory() {
	}

}
