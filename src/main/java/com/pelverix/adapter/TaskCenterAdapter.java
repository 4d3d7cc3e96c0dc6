/*
 * Shows task-center entries of three model classes in one list. All three share a layout and a
 * single holder type, typed on AdapterEntity, with no extra per-row state.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.TaskCenterViewHolder;
import com.pelverix.model.InstallAppItem;
import com.pelverix.model.StringItem;
import com.pelverix.model.TaskCenterItem;

public class TaskCenterAdapter extends MyBaseAdapter<AdapterEntity, Void> {

	public TaskCenterAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		// All three classes map to the same layout, so TaskCenterViewHolder receives each as an
		// AdapterEntity and must handle every one of them.
		addViewType(TaskCenterItem.class, R.layout.item_tc_list_layout);
		addViewType(StringItem.class, R.layout.item_tc_list_layout);
		addViewType(InstallAppItem.class, R.layout.item_tc_list_layout);
	}

	@Override
	protected BaseViewHolder<AdapterEntity, Void> onCreateViewHolder(View convertView,
			Context context) {
		return new TaskCenterViewHolder(convertView, context);
	}

	@Override
	protected void onDestory() {
	}
	
}
