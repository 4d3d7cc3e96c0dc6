/*
 * Reads the stored OtherConfig from its DAO and, when one exists, copies its sort type into
 * AppPreferences as the last sort type before returning it. With no stored config it returns null
 * and leaves the preferences unchanged.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.OtherConfigDao;
import com.pelverix.model.OtherConfig;
import com.pelverix.util.AppPreferences;

public class OtherConfigTask extends BaseAsyncTask {
    @Inject
    OtherConfigDao otherConfigDao;

    @Override
    protected Object doWork() throws Exception {
        return loadOtherConfig();
    }


    public OtherConfigTask(Context context) {
        super(context);
    }

    protected OtherConfig loadOtherConfig() throws Exception {
        OtherConfig otherConfig=otherConfigDao.getOtherConfig();
        if (otherConfig != null) {
            AppPreferences.setLastSortType(otherConfig.getSortType());
        }
        return otherConfig;
    }

}
