/*
 * Saves a book group unless one with the same name already exists, and returns the id of whichever
 * group ends up used; doWork simply runs save.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookGroupDao;
import com.pelverix.model.BookGroup;

import java.util.List;

/**
 * 保存分组，同名分组已存在时沿用它；结果为分组ID
 */
public class BookGroupSaveTask extends BaseAsyncTask {

    @Inject
    BookGroupDao bookGroupDao;

    BookGroup group;

    @Override
    public Object doWork() throws Exception {
        return this.save();
    }

    public BookGroupSaveTask(Context context, BookGroup group) {
        super(context);
        this.group = group;
    }

    public Integer save() throws Exception {
        List<BookGroup> list = bookGroupDao.findByName(group.getGroupName());
        if (list != null && list.size() > 0) {
            // With several same-named groups, the first one findByName returns wins, and the
            // passed group is not saved.
            return list.get(0).getGroupId();
        }
        bookGroupDao.save(group);
        // The id is read after save, so it is whatever the group holds once the DAO returns.
        return group.getGroupId();
    }
}
