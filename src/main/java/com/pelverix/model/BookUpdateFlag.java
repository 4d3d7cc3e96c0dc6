/*
 * Pairs a book id with two long update values, one for the book and one for its chapters, as a
 * serializable bean with no logic or checks; both longs stay 0 until set.
 */
package com.pelverix.model;

import java.io.Serializable;

public class BookUpdateFlag implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bookId;

	private long lastUpdateDate;

	private long chapterUpdateDate;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public long getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(long lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public long getChapterUpdateDate() {
		return chapterUpdateDate;
	}

	public void setChapterUpdateDate(long chapterUpdateDate) {
		this.chapterUpdateDate = chapterUpdateDate;
	}
}
