/*
 * Deletes one bookmark from the local store by its id and reports true; any exception from the DAO
 * propagates out of doWork instead of yielding false.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookmarkDao;

public class DeleteRecordTask extends BaseAsyncTask<Boolean> {

	@Inject
	BookmarkDao readRecordDao;

	String recordId = null;

	public DeleteRecordTask(Context context, String recordId) {
		super(context);
		this.recordId = recordId;
	}

	@Override
	public Boolean doWork() throws Exception {
		return deleteRecord();
	}

	public Boolean deleteRecord() throws Exception {
		readRecordDao.deleteBookmark(recordId);
		return true;
	}
}
