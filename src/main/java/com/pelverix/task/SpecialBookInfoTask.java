/*
 * Fetches extra information for one book: the constructor stores the id and doWork passes it to
 * SeriesApi.getUploaderExtraInfo, whose return value becomes the task result.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.SpecialBookExtraInfo;

import api2.SeriesApi;

/**
 * 功能：获取书籍的附加信息
 * 
 */
public class SpecialBookInfoTask extends BaseAsyncTask
{

	@Inject
	SeriesApi specialBookService;
	private String bookId;

	@Override
	protected Object doWork() throws Exception
	{
		return loadExtraInfo();
	}

	public SpecialBookInfoTask(Context context, String bookId)
	{
		super(context);
		this.bookId = bookId;
	}

	protected SpecialBookExtraInfo loadExtraInfo() throws Exception
	{
		// The service result is passed through as is; any exception from the call propagates to
		// BaseAsyncTask.
		SpecialBookExtraInfo result = specialBookService.getUploaderExtraInfo(bookId);
		return result;
	}

}
