package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.BookClubReplyHolder;
import com.pelverix.model.BookCommentReply;
import com.pelverix.model.SeekBookReply;

/**
 * Replies under a book club post: SeekBookReply and BookCommentReply rows, both bound by
 * BookClubReplyHolder.
 */
public class BookClubReplyAdapter extends MyBaseAdapter<AdapterEntity, Void> {

	public BookClubReplyAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		addViewType(SeekBookReply.class, R.layout.item_book_club_replies_list);
		addViewType(BookCommentReply.class, R.layout.item_book_club_replies_list);
	}

	@Override
	protected BaseViewHolder<AdapterEntity, Void> onCreateViewHolder(View convertView, Context context) {
		return new BookClubReplyHolder(convertView, context);
	}

	@Override
	protected void onDestory() {
	}
}
