/*
 * Moves the listed books into one group with a single DAO update; a null or empty id list skips
 * the update, and the task yields null on both paths.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookDao;

import java.util.List;

public class SaveStringListTask extends BaseAsyncTask
{

	@Inject
	BookDao bookDao;

    List<String> bookIds;
	int groupId;

	public SaveStringListTask(Context context, List<String> bookIds, int groupId)
	{
		super(context);
		this.bookIds = bookIds;
		this.groupId = groupId;
	}

	@Override
	public Object doWork() throws Exception
	{
		return saveBookIds();
	}

	public Void saveBookIds() throws Exception
	{
		if (bookIds == null || bookIds.size() == 0)
			return null;
        bookDao.updateBooksGroup(bookIds, groupId);
        return null;
	}
}
