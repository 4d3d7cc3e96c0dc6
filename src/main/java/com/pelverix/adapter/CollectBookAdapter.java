/*
 * Lists the user's collected Book entries, each in the item_user_collect_list_layout layout and
 * filled by a BookRatingViewHolder; the state type is Void, so rows carry no extra state.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.BookRatingViewHolder;
import com.pelverix.model.Book;

public class CollectBookAdapter extends MyBaseAdapter<Book,Void> {
	public CollectBookAdapter(Context context) {
		super(context);
	}
	@Override
	protected void onInitViewType() {
		// Book is the only class registered, so every row uses this layout.
		addViewType(Book.class, R.layout.item_user_collect_list_layout);
	}

	@Override
	protected BaseViewHolder<Book, Void> onCreateViewHolder(View convertView,
			Context context) {
		return new BookRatingViewHolder(convertView, context);
	}

	@Override
	protected void onDestory() {
	}

}
