/*
 * Creates a bookmark at the reading position held by a ReadRecord and saves it to the bookmark
 * store; errors surface from doWork.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.core.ReadRecord;
import com.pelverix.db.BookmarkDao;
import com.pelverix.model.Bookmark;

public class SaveBookmarkTask extends BaseAsyncTask {

	@Inject
	BookmarkDao bookmarkDao;

	ReadRecord readRecord = null;

	String bookId = null;

	String title = null;

	String description = null;

	public SaveBookmarkTask(Context context, ReadRecord readRecord,
			String bookId, String title, String description) {
		super(context);
		this.readRecord = readRecord;
		this.bookId = bookId;
		this.title = title;
		this.description = description;
	}

	@Override
	public Object doWork() throws Exception {
		return saveBookmark();
	}

	public Boolean saveBookmark() throws Exception {
		// The id joins book id, chapter, showable index and offset, e.g. "b1_3_0_12", so two saves
		// at one position produce the same id.
		String bookmarkId = bookId + "_" + (readRecord.getChapterIndex()) + "_"
				+ (readRecord.getShowableIndex()) + "_"
				+ (readRecord.getIndexOfShowable());
		Bookmark bookmark = new Bookmark(bookmarkId);
		bookmark.setTitle(title);
		bookmark.setBookId(bookId);
		bookmark.setChapterIndex(readRecord.getChapterIndex());
		bookmark.setScale(0.0F);
		if (description != null) {
			// The length check uses the trimmed text but cuts the untrimmed one, keeping 100
			// characters plus "..."; a null description leaves the field unset.
			if (description.trim().length() > 100) {
				description = description.substring(0, 100) + "...";
			}
			bookmark.setDescStr(description);
		}
		bookmark.setShowableIndex(readRecord.getShowableIndex());
		bookmark.setIndexOfShowable(readRecord.getIndexOfShowable());
		bookmarkDao.saveBookmark(bookmark);
		return true;
	}

}
