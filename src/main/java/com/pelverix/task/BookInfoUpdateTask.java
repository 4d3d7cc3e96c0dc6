/*
 * Sends a single reward call for key, value and type to the series API and returns its Boolean
 * result.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;

import api2.SeriesApi;

public class BookInfoUpdateTask extends BaseAsyncTask {

	private int type;

	private String key;
	private String value;

	@Inject
	SeriesApi remoteService;

	public BookInfoUpdateTask(Context context, String key, String value, int type) {
		super(context);
		this.key = key;
		this.value = value;
		this.type = type;
	}

	@Override
	protected Object doWork() throws Exception {
		return save();
	}

	/**
	 * Any exception from the remote call propagates to the base task unchanged.
	 */
	protected Boolean save() throws Exception {
		return remoteService.rewardBook(key, value, type);
	}

}
