/*
 * Loads, from the position record database, the map of books that have saved reading records and
 * returns it as the task result. No server request is made.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.PageInfoPositionRecordDao;

import java.util.Map;

public class LocalSampleBooksTask extends BaseAsyncTask {

    public LocalSampleBooksTask(Context context) {
        super(context);
    }

    @Inject
    PageInfoPositionRecordDao positionRecordDao;

    public Map<String,PageInfoPositionRecordDao.TempSampleBook> loadSampleBookMap() throws Exception {
        return positionRecordDao.getSampleBookMap();
    }

    @Override
    public Object doWork() throws Exception {
        return loadSampleBookMap();
    }
}
