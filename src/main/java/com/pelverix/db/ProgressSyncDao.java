/*
 * Keeps one sync-time row per user, keyed by user ID. Rows are read through getSyncDate and
 * written with createOrUpdate.
 */
package com.pelverix.db;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.pelverix.model.ProgressSyncDate;
import com.j256.ormlite.dao.Dao;

/**
 * 阅读进度同步时间数据表操作
 */
@Singleton
public class ProgressSyncDao {

    @Inject
    DatabaseHelper dbHelper;

    Dao<ProgressSyncDate, String> dao = null;

    /**
     * 没有记录时返回一个只含用户ID的新对象，从未同步过
     */
    public ProgressSyncDate getSyncDate(String userId) throws Exception {
        ProgressSyncDate result = getDao().queryForId(userId);
        if (result == null) {
            // The placeholder is not stored; it is written only if the caller passes it to
            // saveSyncDate, so getSyncDate never returns null.
            result = new ProgressSyncDate();
            result.setUserId(userId);
        }
        return result;
    }

    public void saveSyncDate(ProgressSyncDate syncDate) throws Exception {
        getDao().createOrUpdate(syncDate);
    }

    private Dao<ProgressSyncDate, String> getDao() throws Exception {
        if (dao == null) {
            dao = dbHelper.getDao(ProgressSyncDate.class);
        }
        return dao;
    }
}
