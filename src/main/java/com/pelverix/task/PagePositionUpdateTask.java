/*
 * Enables or disables the position record of one book and returns true once the DAO call returns.
 * Failures surface as exceptions, and no error dialog is shown.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.PageInfoPositionRecordDao;

public class PagePositionUpdateTask extends BaseAsyncTask {

	@Inject
	PageInfoPositionRecordDao positionDao;

	String bookId;
	/**
	 * It is boxed, but the constructor sets it from a primitive, so it is never null.
	 */
	Boolean enabled;

	public PagePositionUpdateTask(Context context, String bookId, boolean enabled) {
		super(context);
		this.bookId = bookId;
		this.enabled = enabled;
	}

	@Override
	protected Object doWork() throws Exception {
		return updateRecord();
	}

	protected Boolean updateRecord() throws Exception {
		if (enabled) {
			positionDao.enableRecord(bookId);
		} else {
			positionDao.disableRecord(bookId);
		}
		return true;
	}

	@Override
	protected boolean shouldShowErrorDialog() {
		return false;
	}
}
