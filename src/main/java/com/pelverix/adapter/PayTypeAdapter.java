/*
 * Wires PayType rows to PayTypeViewHolder and adds no logic of its own beyond choosing the layout
 * and the holder.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.PayTypeViewHolder;
import com.pelverix.holder.ToggleState;
import com.pelverix.model.PayType;

/**
 * Single view type: PayType rows use item_pay_type. Each PayTypeViewHolder also receives a
 * ToggleState.
 */
public class PayTypeAdapter extends MyBaseAdapter<PayType, ToggleState> {

	public PayTypeAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		addViewType(PayType.class, R.layout.item_pay_type);
	}

	@Override
	protected BaseViewHolder<PayType, ToggleState> onCreateViewHolder(View convertView,
			Context context) {
		return new PayTypeViewHolder(convertView, context);
	}

	/**
	 * Empty; the adapter keeps nothing to release.
	 */
	@Override
	protected void onDestory() {
	}

}
