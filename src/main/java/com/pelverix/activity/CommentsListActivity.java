/*
 * Lists the comments of one book and opens the add-comment screen for that book. onCreate attaches
 * an empty CommentsAdapter and then starts BookCommentsTask through checkAuthorization. The task's
 * success callback refills the adapter. The book_id and book_title extras set by newIntent are
 * passed unchanged to CommentsAddActivity.newBookIntent.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.core.sdk.core.ActionBarMenu;
import com.pelverix.R;
import com.pelverix.adapter.CommentsAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.Comments;
import com.pelverix.task.BookCommentsTask;

import java.util.List;

import roboguice.inject.InjectView;

public class CommentsListActivity extends SupperActivity implements
				View.OnClickListener {

	@InjectView(R.id.act_comments_listview)
	ListView commentsListView;

	@InjectView(R.id.act_comments_list_add_comments)
	View addCommentButton;

	/**
	 * Created in onCreate before the task starts, so the task callback always has an adapter to
	 * fill.
	 */
	CommentsAdapter commentsAdapter = null;

	@Override
	protected int getContentView() {
		return R.layout.act_comments_list;
	}

	public static Intent newIntent(Context context, String bookId,
			String bookTitle) {
		Intent intent = new Intent(context, CommentsListActivity.class);
		intent.putExtra("book_id", bookId);
		intent.putExtra("book_title", bookTitle);
		return intent;
	}

	@Override
	protected ActionBarMenu onActionBarCreate() {
		return new ActionBarMenu("评论列表");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commentsAdapter = new CommentsAdapter(this);
		commentsListView.setAdapter(commentsAdapter);
		checkAuthorization();
		addCommentButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == addCommentButton) {
			// Uses the book intent, so the new comment is sent through CommentTask rather than the
			// book-club task.
			startActivity(CommentsAddActivity.newBookIntent(this,
							getIntent().getStringExtra("book_id"), getIntent()
											.getStringExtra("book_title")));
		}
	}

	private void checkAuthorization() {
		String book_id = getIntent().getStringExtra("book_id");
		// The task loads comments for the book_id extra. Its callbacks run on this activity's
		// adapter and progress dialog.
		new BookCommentsTask(this, book_id) {
			@Override
			protected void onSuccess(Object t) throws Exception {
				showComments((List<Comments>) t);
			}

			protected void showComments(List<Comments> data) throws Exception {
				// A null or empty result leaves the current items as they are. Otherwise the
				// adapter is cleared, refilled with one addItem per comment and notified once.
				if (data == null || data.size() == 0) {
					return;
				}
				commentsAdapter.clearItems();
				for (Comments comment : data) {
					commentsAdapter.addItem(comment, null);
				}
				commentsAdapter.notifyDataSetChanged();
			};

			@Override
			protected void onFinally() throws RuntimeException {
				closeProgressDialog();
			};
		}.execute();
	}
}
