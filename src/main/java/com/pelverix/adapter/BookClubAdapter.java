/*
 * Shows BookClub entries in a list, each row using the item_book_club_list layout and filled by a
 * BookClubHolder; the state type is Void, so rows carry no extra state.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.BookClubHolder;
import com.pelverix.model.BookClub;

public class BookClubAdapter extends MyBaseAdapter<BookClub,Void> {

	public BookClubAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		// BookClub is the only class registered, so it is the only row type this adapter maps to a
		// layout.
		addViewType(BookClub.class, R.layout.item_book_club_list);
	}

	@Override
	protected BaseViewHolder<BookClub, Void> onCreateViewHolder(
			View convertView, Context context) {
		return new BookClubHolder(convertView, context);
	}

	@Override
	protected void onDestory() {
	}
}
