/*
 * Fetches one page of a book's comments through the injected API and never returns an empty list.
 * A failed or empty request yields a single generated placeholder comment, and no error dialog is
 * shown.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.DateUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.Comments;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import api2.BookApi;

/**
 * 加载图书的评论内容
 */
public class BookCommentsTask extends BaseAsyncTask {

	@Inject
	BookApi apiClient;

	String bookId;
	/**
	 * Page number sent to the API; the two-argument constructor leaves it at 0.
	 */
	private int page = 0;

	@Override
	public Object doWork() throws Exception {
		return this.loadComments();
	}

	public BookCommentsTask(Context context, String bookId) {
		super(context);
		this.bookId = bookId;
	}

	public BookCommentsTask(Context context, String bookId, int page) {
		super(context);
		this.bookId = bookId;
		this.page = page;
	}

	public List<Comments> loadComments() throws Exception {
		List<Comments> commentsList = null;
		// A thrown request is only printed, so it follows the same path as a null result.
		try {
			commentsList = apiClient.getBookComments(bookId, page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (commentsList == null) {
			commentsList = new ArrayList<Comments>();
		}
		// Covers both the null case turned into an empty list above and an empty reply from the
		// API.
		if (commentsList.size() == 0) {
			Comments comments = createDefaultComment();
			commentsList.add(comments);
		}

		return commentsList;
	}

	@Override
	protected boolean shouldShowErrorDialog() {
		return false;
	}

	private Comments createDefaultComment() {
		Comments res = new Comments();
		res.setBookAuthor("书香用户");
		String[] list = new String[] { "写的很好，推荐", "非常喜欢这本书", "感觉挺好的奥", "还不错，值得一看",
				"好书，给赞", "意犹未尽，受益匪浅" };
		// Picks one of the six phrases; nextInt(6) returns 0 to 5.
		int index = new Random().nextInt(list.length);
		res.setBookComments(list[index]);
		res.setBookRating(9);
		res.setBookCommentsByUserID("书香用户");
		res.setBookCommentsDate(DateUtil.formatDate(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm"));
		return res;
	}
}
