/*
 * Background task that reads the settings map from the injected BookDao's getConfigMap and returns
 * it unchanged as the result of doWork.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookDao;

import java.util.Map;

public class ConfigMapTask extends BaseAsyncTask {

    @Inject
    BookDao bookDao;

    @Override
    protected Object doWork() throws Exception {
        return loadSettings();
    }

    public ConfigMapTask(Context context) {
        super(context);
    }

    /**
     * Any exception from the DAO propagates out of doWork to the base task.
     */
    protected Map<String,String> loadSettings() throws Exception {
        return bookDao.getConfigMap();
    }

}
