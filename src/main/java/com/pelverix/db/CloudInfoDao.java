/*
 * Reads the single server config row from the CloundInfo table. getCloundInfo is an alias of
 * getCloudInfo, and getCount lets callers see whether any row has been stored.
 */
package com.pelverix.db;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.pelverix.model.CloundInfo;
import com.j256.ormlite.dao.Dao;

import java.util.List;

/**
 * 服务器下发的配置(缓存时长等)数据表操作
 */
@Singleton
public class CloudInfoDao {

    @Inject
    DatabaseHelper dbHelper;

    Dao<CloundInfo, Integer> dao = null;

    public long getCount() throws Exception {
        return getDao().countOf();
    }

    public CloundInfo getCloudInfo() throws Exception {
        // An empty table gives null; with several rows only the first one returned by queryForAll
        // is used.
        List<CloundInfo> list = getDao().queryForAll();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public CloundInfo getCloundInfo() throws Exception {
        return getCloudInfo();
    }

    private Dao<CloundInfo, Integer> getDao() throws Exception {
        if (dao == null) {
            dao = dbHelper.getDao(CloundInfo.class);
        }
        return dao;
    }
}
