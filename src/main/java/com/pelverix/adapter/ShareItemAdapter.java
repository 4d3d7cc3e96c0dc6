/*
 * Lists ShareItem entries in the item_tc_share_panel layout, each bound by a ShareTcViewHolder
 * with no extra per-row state (Void).
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.ShareTcViewHolder;
import com.pelverix.model.ShareItem;

public class ShareItemAdapter extends MyBaseAdapter<ShareItem, Void> {

	public ShareItemAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		addViewType(ShareItem.class, R.layout.item_tc_share_panel);
	}

	@Override
	protected BaseViewHolder<ShareItem, Void> onCreateViewHolder(View convertView,
			Context context) {
		return new ShareTcViewHolder(convertView, context);
	}

	/**
	 * Empty; the adapter keeps nothing to release.
	 */
	@Override
	protected void onDestory() {
	}

}
