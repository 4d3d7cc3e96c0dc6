/*
 * Drives a two-level expandable list. Groups are BatchDownloadGroup values bound with a
 * BatchDownloadGroupState, and children are OnLineChapterInfo values bound with BooleanFlags.
 * Group rows inflate item_batch_down_group and child rows inflate item_batch_down_child. Each kind
 * of row gets its own holder type from the matching factory method.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.BaseExpandAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.BatchDownloadChildViewHolder;
import com.pelverix.holder.BatchDownloadGroupHolder;
import com.pelverix.holder.BatchDownloadGroupState;
import com.pelverix.holder.BooleanFlags;
import com.pelverix.model.BatchDownloadGroup;
import com.pelverix.model.OnLineChapterInfo;

public class ExpandableBatchAdapter extends
		BaseExpandAdapter<BatchDownloadGroup, BatchDownloadGroupState, OnLineChapterInfo, BooleanFlags> {

	public ExpandableBatchAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitGroupViewType() {
		addGroupViewType(R.layout.item_batch_down_group);
	}

	@Override
	protected void onInitChildViewType() {
		addChildViewType(R.layout.item_batch_down_child);
	}

	@Override
	protected BaseViewHolder<BatchDownloadGroup, BatchDownloadGroupState> onCreateGroupViewHolder(
			View view, Context context) {
		return new BatchDownloadGroupHolder(view, context);
	}

	@Override
	protected BaseViewHolder<OnLineChapterInfo, BooleanFlags> onCreateChildViewHolder(View view,
			Context context) {
		// Every child holder is built with the same fixed third argument, 1.
		return new BatchDownloadChildViewHolder(view, context, 1);
	}

	/**
	 * Empty; the adapter keeps no fields of its own to release.
	 */
	@Override
	protected void onDestory() {
		
	}
	
}
