/*
 * Saves a book group and then moves the given books into it, returning the saved group object.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookDao;
import com.pelverix.db.BookGroupDao;
import com.pelverix.model.BookGroup;

import java.util.List;

public class BookGroupSaveTask2 extends BaseAsyncTask {

	/**
	 * mode is only compared with MODE_CREATE, so MODE_UPDATE or any other value skips the
	 * duplicate-name check.
	 */
	public static final int MODE_CREATE = 1;
	public static final int MODE_UPDATE = 2;

	@Inject
	BookGroupDao bookGroupDao;

	@Inject
	BookDao groupMemberDao;

	BookGroup group;

	List<String> bookIds = null;

	int mode = MODE_CREATE;

	@Override
	public Object doWork() throws Exception {
		return this.save();
	}

	public BookGroupSaveTask2(Context context, BookGroup group, int mode, List<String> bookIds) {
		super(context);
		this.mode = mode;
		this.group = group;
		this.bookIds = bookIds;
	}

	/**
	 * Only create mode rejects a name already in use; a save failure is printed and rethrown,
	 * so no books are moved to the group id.
	 */
	public BookGroup save() throws Exception {
		// The name lookup runs in every mode, but its result is used only in create mode.
		List<BookGroup> list = bookGroupDao.findByName(group.getGroupName());
		if (mode == MODE_CREATE) {
			if (list != null && list.size() > 0) {
				throw new RuntimeException("不能创建相同的目录");
			}
		}
		try {
			bookGroupDao.save(group);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		if (bookIds != null && bookIds.size() > 0) {
			// The group id is read after save, so the books go to whatever id the group holds at
			// that point.
			groupMemberDao.moveToGroup(bookIds, group.getGroupId());
		}
		return group;
	}

	/**
	 * Lets the caller tell, once the task finishes, whether it created or updated the group.
	 */
	public int getMode() {
		return mode;
	}

}
