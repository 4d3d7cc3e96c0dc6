/*
 * Runs one of four record operations on a book, chosen by mode and flag, and returns the DAO's
 * Boolean.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.PageInfoPositionRecordDao;

public class PagePositionQueryTask extends BaseAsyncTask {
	@Inject
	PageInfoPositionRecordDao positionDao;
	private String bookId;
	private boolean flag;
	private String mode;

	public PagePositionQueryTask(Context context, String bookId, boolean flag,String mode) {
		super(context);
		this.bookId = bookId;
		this.flag = flag;
		this.mode = mode;
	}

	@Override
	protected Object doWork() throws Exception {
        return queryRecord();
    }

	protected Boolean queryRecord() throws Exception {
		// With mode "0", a set flag checks the default record and a clear flag enables the record;
		// any other mode either checks the record or disables it.
		if(mode.equals("0")){
			if (flag){
				return positionDao.checkDefaultRecord(bookId);
			}
			return positionDao.enableRecord(bookId);
		}else {
			if(flag){
				return positionDao.checkRecord(bookId);
			}
			return positionDao.disableRecord(bookId);
		}
    }

	/**
	 * Exposes flag so a caller can tell a check result from an enable or disable result.
	 */
	public boolean getFlag(){
		return this.flag;
	}
}
