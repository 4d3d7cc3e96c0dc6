/*
 * Reads the map from BookDao.getStringMap in a background task and returns it typed as Map<String,
 * String>. shouldShowErrorDialog returns false, telling BaseAsyncTask not to show a dialog for
 * failures.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookDao;

import java.util.Map;

public class SettingsMapTask extends BaseAsyncTask<Map<String, String>> {

	@Inject
	BookDao repository;

	@Override
	protected Map<String, String> doWork() throws Exception {
		return loadStringMap();
	}

	public SettingsMapTask(Context context) {
		super(context);
	}

	protected Map<String, String> loadStringMap() throws Exception {
		return repository.getStringMap();
	}

	@Override
	protected boolean shouldShowErrorDialog() {
		return false;
	}

}
