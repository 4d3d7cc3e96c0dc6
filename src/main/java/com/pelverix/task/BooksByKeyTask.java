/*
 * Fetches one page of VIP books for a source id through the book API; the source id and page index
 * are fixed at construction and forwarded unchanged by loadBooks.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import api2.BookApi;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.Book;

import java.util.List;

public class BooksByKeyTask extends BaseAsyncTask
{
	@Inject
	BookApi bookService;

	private final int pageIndex;

	private String sourceId;

	public BooksByKeyTask(Context context, String sourceId, int pageIndex)
	{
		super(context);
		this.sourceId = sourceId;
		this.pageIndex = pageIndex;
	}

	@Override
	protected Object doWork() throws Exception
	{
		return loadBooks();
	}

	protected List<Book> loadBooks() throws Exception
	{
		return bookService.getVipBooks(sourceId, pageIndex);
	}

}
