/*
 * Lists Grant entries with GrantViewHolder in one of two layouts, chosen by the style the
 * constructor receives.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.GrantViewHolder;
import com.pelverix.model.Grant;

public class GrantAdapter extends  MyBaseAdapter<Grant, Void> {

	/**
	 * The value 1 selects item_special_book_granted_list; any other value, such as 2, selects
	 * item_special_book_granted_list2.
	 */
	int style = 1;

	public GrantAdapter(Context context,int style) {
		super(context);
		this.style = style;
		// Called here after style is assigned, so the layout branch reads the caller's value.
		onInitViewType();
	}

	@Override
	protected void onInitViewType() {
		if (style == 1) {
			addViewType(Grant.class, R.layout.item_special_book_granted_list);
		} else {
			addViewType(Grant.class, R.layout.item_special_book_granted_list2);
		}
	}

	@Override
	protected BaseViewHolder<Grant, Void> onCreateViewHolder(View convertView,
			Context context) {
		return new GrantViewHolder(convertView, context);
	}

	@Override
	protected void onDestory() {
		
	}

}
