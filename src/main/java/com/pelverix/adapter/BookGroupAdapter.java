/*
 * Shows BookGroup entries in a list, each row using the item_group_list layout and filled by a
 * BookGroupHolder; the state type is Void, so rows carry no extra state.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.BookGroupHolder;
import com.pelverix.model.BookGroup;

public class BookGroupAdapter extends MyBaseAdapter<BookGroup,Void> {

	public BookGroupAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		// BookGroup is the only class registered, so every row uses this one layout.
		addViewType(BookGroup.class, R.layout.item_group_list);
	}

	@Override
	protected BaseViewHolder<BookGroup, Void> onCreateViewHolder(View convertView,Context context) {
		return new BookGroupHolder(convertView, context);
	}

	@Override
	protected void onDestory() {	
	}
}
