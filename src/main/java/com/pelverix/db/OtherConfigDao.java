/*
 * Reads the stored OtherConfig row through a lazily fetched ORMLite Dao.
 */
package com.pelverix.db;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.pelverix.model.OtherConfig;
import com.j256.ormlite.dao.Dao;

import java.util.List;

@Singleton
public class OtherConfigDao {

    @Inject
    DatabaseHelper dbHelper;

    Dao<OtherConfig, Integer> dao = null;

    public OtherConfig getOtherConfig() throws Exception {
        // Returns null on an empty table; if several rows exist, only the first one queryForAll
        // returns is used.
        List<OtherConfig> list = getDao().queryForAll();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    private Dao<OtherConfig, Integer> getDao() throws Exception {
        if (dao == null) {
            dao = dbHelper.getDao(OtherConfig.class);
        }
        return dao;
    }
}
