/*
 * Reads the saved bookmarks of one book from the local bookmark store, keyed by the bookId string
 * given at construction; doWork simply delegates to loadBookmarks.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.core.ReadRecord;
import com.pelverix.db.BookmarkDao;
import com.pelverix.model.Bookmark;

import java.util.List;

public class BookmarkListTask extends BaseAsyncTask<List<Bookmark>> {
	@Inject
	BookmarkDao bookmarkDao;

	ReadRecord readRecord = null;

	/**
	 * Passed to the DAO exactly as given, null included.
	 */
	String bookId = null;

	public BookmarkListTask(Context context, String bookId) {
		super(context);
		this.bookId = bookId;
	}

	@Override
	public List<Bookmark> doWork() throws Exception {
		return loadBookmarks();
	}

	public List<Bookmark> loadBookmarks() throws Exception {
		return bookmarkDao.getBookmarks(bookId);
	}
}
