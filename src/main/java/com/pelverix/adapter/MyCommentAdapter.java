/*
 * Lists the user's own BookComment entries in the item_book_club_my_comment_list layout, each
 * filled by a BookCommentHolder; the state type is Void.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.BookCommentHolder;
import com.pelverix.model.BookComment;

public class MyCommentAdapter extends MyBaseAdapter<BookComment,Void> {

	public MyCommentAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		// CommentGroupAdapter uses the same layout and holder for its child rows, so the two lists
		// stay alike.
		addViewType(BookComment.class, R.layout.item_book_club_my_comment_list);
	}

	@Override
	protected BaseViewHolder<BookComment, Void> onCreateViewHolder(
			View convertView, Context context) {
		return new BookCommentHolder(convertView, context);
	}

	@Override
	protected void onDestory() {
	}

}
