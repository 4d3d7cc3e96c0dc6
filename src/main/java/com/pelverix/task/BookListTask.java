/*
 * Loads one page of books for a tag from BookApi.getBooksByTag on a background task; tag and page
 * are fixed at construction.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import api2.BookApi;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.Book;

import java.util.List;

/**
 * 按tag方式清单列表 任务类
 */

public class BookListTask extends BaseAsyncTask {

	@Inject
	BookApi bookApi;

	private final String tag;

	private final int page;

	@Override
	protected Object doWork() throws Exception {
		return this.loadBooks();
	}

	public BookListTask(Context context, String tag, int page) {
		super(context);
		this.tag = tag;
		this.page = page;
	}

	protected List<Book> loadBooks() throws Exception {
		// Exceptions from the API propagate to BaseAsyncTask.
		return bookApi.getBooksByTag(tag, page);
	}

}
