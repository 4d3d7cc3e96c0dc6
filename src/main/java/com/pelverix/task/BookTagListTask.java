/*
 * Fetches the hot tag list from the book API and passes it through as is, with no caching or
 * fallback.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.BookTag;

import java.util.List;

import api2.BookApi;

/**
 * 获取书籍标签列表
 */
public class BookTagListTask extends BaseAsyncTask {

	@Inject
	BookApi apiClient;

	@Override
	protected Object doWork() throws Exception {
		return this.loadTags();
	}

	public BookTagListTask(Context context) {
		super(context);
	}

	protected List<BookTag> loadTags() throws Exception {
		return apiClient.getHotTags();
	}


}
