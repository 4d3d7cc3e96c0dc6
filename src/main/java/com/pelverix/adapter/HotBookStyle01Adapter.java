package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.HotBookStyle01Holder;
import com.pelverix.model.Book;

/**
 * Shows Book entries in the first hot-book style, using the item_book_hot_style_01_layout layout
 * filled by a HotBookStyle01Holder; the state type is Void.
 */
public class HotBookStyle01Adapter extends MyBaseAdapter<Book, Void> {

	public HotBookStyle01Adapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		// Book is the only class registered, so every row uses this layout.
		addViewType(Book.class, R.layout.item_book_hot_style_01_layout);
	}

	@Override
	protected BaseViewHolder<Book, Void> onCreateViewHolder(View convertView,
			Context context) {
		// Each row view handed in is wrapped in its own holder, built with the given context.
		return new HotBookStyle01Holder(convertView, context);
	}

	@Override
	protected void onDestory() {
		
	}
}
