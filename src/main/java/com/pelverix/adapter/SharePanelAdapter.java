/*
 * Fills a share panel with ShareItem entries, each in the item_share_panel layout and filled by a
 * ShareViewHolder; the state type is Void.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.ShareViewHolder;
import com.pelverix.model.ShareItem;

public class SharePanelAdapter extends MyBaseAdapter<ShareItem,Void>{

	public SharePanelAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		// ShareItem is the only class registered, so every panel cell uses this layout.
		addViewType(ShareItem.class, R.layout.item_share_panel);
	}

	@Override
	protected BaseViewHolder<ShareItem, Void> onCreateViewHolder(
			View convertView, Context context) {
		// Each row view handed in is wrapped in its own holder, built with the given context.
		return new ShareViewHolder(convertView, context);
	}

	@Override
	protected void onDestory() {}

}
