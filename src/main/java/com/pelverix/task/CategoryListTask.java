/*
 * Runs a UserApi book-name search for the given category in the background and returns the list of
 * names it gets back. shouldShowErrorDialog returns false, so no error dialog is requested for
 * failures.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;

import api2.UserApi;

import java.util.List;

public class CategoryListTask extends BaseAsyncTask {

	@Inject
    UserApi service;

	private String category;

	@Override
	protected Object doWork() throws Exception {
		return loadCategoryList();
	}

	public CategoryListTask(Context context,String category) {
		super(context);
		this.category = category;
	}

	protected List<String> loadCategoryList() throws Exception {
		return service.searchBookName(category);
	}

	@Override
	protected boolean shouldShowErrorDialog() {
		return false;
	}
}
