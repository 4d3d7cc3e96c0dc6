package com.pelverix.db;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.pelverix.model.ProgressSyncDate;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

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
        QueryBuilder<ProgressSyncDate, String> queryBuilder = getDao().queryBuilder();
        queryBuilder.setWhere(queryBuilder.where().eq("userId", userId));
        ProgressSyncDate result = queryBuilder.queryForFirst();
        if (result == null) {
            result = new ProgressSyncDate();
            result.setUserId(userId);
        }
        return result;
    }

    /**
     * 每个用户只保留一条记录
     */
    public void saveSyncDate(ProgressSyncDate syncDate) throws Exception {
        DeleteBuilder<ProgressSyncDate, String> deleteBuilder = getDao().deleteBuilder();
        deleteBuilder.setWhere(deleteBuilder.where().eq("userId", syncDate.getUserId()));
        deleteBuilder.delete();
        getDao().create(syncDate);
    }

    private Dao<ProgressSyncDate, String> getDao() throws Exception {
        if (dao == null) {
            dao = dbHelper.getDao(ProgressSyncDate.class);
        }
        return dao;
    }
}
