/*
 * Lists AdvertLocationItem entries in the item_msg_center_list layout, each bound by an
 * AdvertLocationHolder with no extra per-row state (Void).
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.AdvertLocationHolder;
import com.pelverix.model.AdvertLocationItem;

public class MessageCenterAdapter extends MyBaseAdapter<AdvertLocationItem, Void> {

	public MessageCenterAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		// AdvertLocationItem is the only registered class, so every list item is expected to be
		// one.
		addViewType(AdvertLocationItem.class, R.layout.item_msg_center_list);
	}

	@Override
	protected BaseViewHolder<AdvertLocationItem, Void> onCreateViewHolder(View convertView,
			Context context) {
		return new AdvertLocationHolder(convertView, context);
	}

	@Override
	protected void onDestory() {
	}

}
