package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.BaseExpandAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.BookCommentHolder;
import com.pelverix.holder.CommentGroupDateHolder;
import com.pelverix.model.BookComment;
import com.pelverix.model.BookCommentGroup;

/**
 * Drives a two-level expandable list. Groups are BookCommentGroup entries shown in
 * item_book_comment_group by a CommentGroupDateHolder, and children are BookComment entries shown
 * in item_book_club_my_comment_list by a BookCommentHolder. Neither level keeps per-row state, as
 * both state types are Void.
 */
public class CommentGroupAdapter extends BaseExpandAdapter<BookCommentGroup, Void, BookComment, Void> {

	public CommentGroupAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitGroupViewType() {
		addGroupViewType(R.layout.item_book_comment_group);
	}

	@Override
	protected void onInitChildViewType() {
		// Children reuse the same row layout and holder as MyCommentAdapter, so a change to either
		// one shows up in both lists.
		addChildViewType(R.layout.item_book_club_my_comment_list);
	}

	@Override
	protected BaseViewHolder<BookCommentGroup, Void> onCreateGroupViewHolder(
			View convertView, Context context) {
		// Group rows only ever get this holder, so all groups look alike.
		return new CommentGroupDateHolder(convertView, context);
	}

	@Override
	protected BaseViewHolder<BookComment, Void> onCreateChildViewHolder(
			View convertView, Context context) {
		return new BookCommentHolder(convertView, context);
	}

	@Override
	protected void onDestory() {
	}

}
