/*
 * Lists Special entries in the item_book_special_list layout through SpecialListViewHolder, with
 * no extra per-row state (Void).
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.SpecialListViewHolder;
import com.pelverix.model.Special;

public class SpecialBookListAdapter extends MyBaseAdapter<Special, Void> {

	public SpecialBookListAdapter(Context context){
		super(context);
		// The constructor registers the view type itself, right after the base constructor
		// returns.
		onInitViewType();
	}
	
	@Override
	protected void onInitViewType() {
		addViewType(Special.class, R.layout.item_book_special_list);
	}

	@Override
	protected BaseViewHolder<Special, Void> onCreateViewHolder(
			View convertView, Context context) {
		return new SpecialListViewHolder(convertView, context);
	}

	@Override
	protected void onDestory() {
	}

}
