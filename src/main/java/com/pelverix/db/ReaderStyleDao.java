/*
 * Keeps a single reader style row under id 1: saving forces that id so createOrUpdate overwrites
 * the same row, and reading falls back to ReaderStyle.createDefault() when the row is missing or
 * the lookup throws, without saving that default.
 */
package com.pelverix.db;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.pelverix.core.ReaderStyle;
import com.j256.ormlite.dao.Dao;

@Singleton
public class ReaderStyleDao {

    @Inject
    DatabaseHelper dbHelper;
    Dao<ReaderStyle, Integer> dao = null;

    public void saveStyle(ReaderStyle style) throws Exception {
        if (style == null) return;
        style.setStyleId(1);
        getDao().createOrUpdate(style);
    }

    public void saveReaderStyle(ReaderStyle style) throws Exception {
        saveStyle(style);
    }

    public ReaderStyle getStyle() throws Exception {
        ReaderStyle result = null;
        try {
            result = getDao().queryForId(1);
        } catch (Exception e) {

        }
        if (result == null) {
            result = ReaderStyle.createDefault();
        }
        return result;
    }

    /**
     * Fetched once from dbHelper and then cached.
     */
    private Dao<ReaderStyle, Integer> getDao() throws Exception {
        if (dao == null) {
            dao = dbHelper.getDao(ReaderStyle.class);
        }
        return dao;
    }

}
