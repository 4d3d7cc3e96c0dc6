/*
 * Displays one book comment: the user id, the decoded text, a shortened time string and a
 * five-star rating. onBindItem calls bindContent and the empty bindExtra, and a refresh reruns
 * only bindContent.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.ui.imageview.CircleImageView;
import com.pelverix.R;
import com.pelverix.model.Comments;

import java.net.URLDecoder;
import java.nio.charset.Charset;

public class CommentsHolder extends BaseViewHolder<Comments, Void> {

	CircleImageView avatarView;

	TextView userIdView;

	TextView contentView;

	TextView timeView;

	RatingBar ratingBar;

	private final String tag = CommentsHolder.class.getSimpleName();

	public CommentsHolder(View convertView, Context context) {
		super(convertView, context);
	}

	@Override
	protected void onInitViews(View convertView) {
		this.avatarView = (CircleImageView) this
				.find(R.id.item_book_comments_image);
		this.userIdView = (TextView) this.find(R.id.item_book_comments_userid);
		this.contentView = (TextView) this
				.find(R.id.item_book_comments_content);
		this.timeView = (TextView) this.find(R.id.item_book_comments_time);
		this.ratingBar=(RatingBar) this.find(R.id.item_book_comments_rating_bar);
	}

	@Override
	protected void onBindItem() {
		this.bindContent();
		this.bindExtra();
	}

	@Override
	protected void onResetViews() {
	}

	@Override
	protected void onRecycleItem() {

	}

	@Override
	protected void onRefreshView() {
		this.bindContent();
	}

	@Override
	protected void onDestroy() {
		userIdView = null;
		contentView = null;
		this.ratingBar=null;
	}

	private void bindContent() {
		Comments comments = this.getItem().getData();
		userIdView.setText(comments.getBookCommentsByUserID());
		String content = comments.getBookComments();
		try {
			// Decodes percent escapes and plus signs with the platform charset. If decoding
			// throws, the raw text is shown, because content keeps its earlier value.
			content = URLDecoder.decode(content, Charset.defaultCharset().name());
		} catch (Exception e) {
			e.printStackTrace();
		}
		contentView.setText(content);
		String time = comments.getBookCommentsDate();
		// Keeps the first 10 characters when the trimmed value has at least 10. The cut is taken
		// from the untrimmed string, so leading spaces count toward the 10.
		if (time != null && time.trim().length() >= 10) {
			time = time.substring(0, 10);
		}
		timeView.setText(time);
		this.ratingBar.setNumStars(5);
		// The stored rating is halved onto five stars, and the float factor keeps the halves, so 7
		// becomes 3.5 stars.
		float r=1.0f*comments.getBookRating()/2;
		this.ratingBar.setRating(r);
	}

	private void bindExtra() {
	}

}
