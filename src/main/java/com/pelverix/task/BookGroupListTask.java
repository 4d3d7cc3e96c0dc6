/*
 * Loads all book groups and fills in each one's book count from a per-group count map. The groups
 * are returned unchanged when there are none or when there are no counts.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookDao;
import com.pelverix.db.BookGroupDao;
import com.pelverix.model.BookGroup;

import java.util.List;
import java.util.Map;

public class BookGroupListTask extends BaseAsyncTask<List<BookGroup>> {

	@Inject
	BookGroupDao bookGroupDao;

	@Inject
	BookDao bookDao;

	@Override
	public List<BookGroup> doWork() throws Exception {
		return this.loadGroupsWithCounts();
	}

	public BookGroupListTask(Context context) {
		super(context);
	}

	public List<BookGroup> loadGroupsWithCounts() throws Exception {
		List<BookGroup> res = bookGroupDao.findAll();
		if (res == null || res.size() == 0) {
			return res;
		}
		Map<String, Integer> groupBookTotalMap = bookDao.countByGroup();
		if (groupBookTotalMap == null || groupBookTotalMap.size() == 0) {
			return res;
		}
		for (BookGroup item : res) {
			// The count map is keyed by the group id as a string, so id 3 looks up "3"; a group
			// absent from the map keeps its current count.
			String key = "" + item.getGroupId();
			if (groupBookTotalMap.containsKey(key)) {
				item.setBookCount(groupBookTotalMap.get(key));
			}
		}
		return res;
	}

}
