/*
 * Background task that loads the saved position records for one book ID through the injected
 * PageInfoPositionRecordDao and returns that list as the result of doWork.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.PageInfoPositionRecordDao;
import com.pelverix.model.PageInfoPositionRecord;

import java.util.List;

/**
 * 获取已经阅读的位置
 */
public class PagePositionRecordTask extends BaseAsyncTask {

    private String bookId;

    @Inject
    PageInfoPositionRecordDao recordDao;

    @Override
    protected Object doWork() throws Exception {
        return loadRecords();
    }

    public PagePositionRecordTask(Context context, String bookId) {
        super(context);
        this.bookId = bookId;
    }

    protected List<PageInfoPositionRecord> loadRecords() throws Exception {
        // Queries by the book ID captured in the constructor; DAO exceptions propagate to the base
        // task.
        return recordDao.queryByBookId(bookId);
    }

}
