/*
 * Fetches the newest reviews for one book: doWork delegates to loadReviews, which asks the book
 * API for comments by the bookId given at construction.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import api2.BookApi;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.BookReviewInfo;

import java.util.List;

/**
 * 获取书评列表
 */
public class BookReviewsTask extends BaseAsyncTask
{

	@Inject
	BookApi bookService;

	/**
	 * Read when loadReviews runs, so changing this public field before then changes which book is
	 * queried.
	 */
	public int bookId;

	@Override
	protected Object doWork() throws Exception
	{
		return loadReviews();
	}

	public BookReviewsTask(Context context, int bookId)
	{
		super(context);
		this.bookId = bookId;
	}

	protected List<BookReviewInfo> loadReviews() throws Exception
	{
		return bookService.getNewComments(bookId);
	}

	public int getBookId()
	{
		return bookId;
	}

}
