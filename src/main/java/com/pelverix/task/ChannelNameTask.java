/*
 * Returns the channel part of the last-read book record kept by ReadRecordDao, or an empty string
 * when no record is stored or it is blank.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookDao;
import com.pelverix.db.ReadRecordDao;

public class ChannelNameTask extends BaseAsyncTask {

	@Inject
	ReadRecordDao settings;

	@Inject
	BookDao repository;

	@Override
	public Object doWork() throws Exception {
		return loadChannelName();
	}

	public ChannelNameTask(Context context) {
		super(context);
	}

	/*
	 * 渠道名称
	 */
	public String loadChannelName() throws Exception {
		String bookidAndChannel = settings.getLastReadBookInfo();
		if(null==bookidAndChannel||bookidAndChannel.trim().length()==0)
			return "";
		// The record is comma-separated with the channel second; for example, "123,abc" yields
		// "abc".
		String[] ids=bookidAndChannel.split(",");
		String channel=ids[1];
		return channel;
	}

	@Override
	protected int getRetryCount() {
		// The task is given zero retries.
		return 0;
	}
}
