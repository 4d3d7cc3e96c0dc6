/*
 * Runs ReglexUtil.search over the given chapters of a book for a keyword and returns its results.
 */
package com.pelverix.task;

import android.content.Context;
import android.os.Handler;

import com.pelverix.base.BaseAsyncTask;
import com.pelverix.core.ChapterInfo;
import com.pelverix.model.Book;
import com.pelverix.util.ReglexUtil;

import java.util.List;

public class ReglexSearchTask extends BaseAsyncTask {

	String keyword;

	Book book;

	List<ChapterInfo> chapters;

	/**
	 * This handler is also passed to the base class, and is handed to ReglexUtil.search along with
	 * the keyword, book and chapters.
	 */
	Handler handler;

	@Override
	public Object doWork() throws Exception {
		return search();
	}

	public ReglexSearchTask(Context context, Handler handler, String keyword,
			Book book, List<ChapterInfo> chapters) {
		super(context, handler);
		this.handler = handler;
		this.book = book;
		this.keyword = keyword;
		this.chapters = chapters;
	}

	public List<ReglexUtil.SearchResult> search() throws Exception {
		return ReglexUtil.search(keyword, book, chapters, handler);
	}

}
