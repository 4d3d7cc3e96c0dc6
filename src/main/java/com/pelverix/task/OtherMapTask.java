/*
 * Reads the map from BookDao.getOtherMap in a background task and returns it as is; DAO errors
 * propagate to BaseAsyncTask.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookDao;

import java.util.Map;

public class OtherMapTask extends BaseAsyncTask {

	@Inject
	BookDao repository;

	@Override
	protected Object doWork() throws Exception {
		return loadOtherMap();
	}

	public OtherMapTask(Context context) {
		super(context);
	}

	protected Map<String, String> loadOtherMap() throws Exception {
		return repository.getOtherMap();
	}

}
