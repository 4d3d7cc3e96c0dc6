/*
 * Stores per-user purchase records and queries them by user, or by user and book. Injected callers
 * get the singleton directly; code without injection uses getInstance, which asks the
 * application's RoboGuice injector for it. The ORMLite Dao is fetched on first use and cached in
 * dao.
 */
package com.pelverix.db;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.BuyRecord;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.util.List;

import roboguice.RoboGuice;

/**
 * 消费(购买)记录数据表操作
 */
@Singleton
public class BuyRecordDao {

    @Inject
    DatabaseHelper dbHelper;

    Dao<BuyRecord, Integer> dao = null;

    /**
     * 供无法注入的地方使用，取应用注入器中的单例
     */
    public static BuyRecordDao getInstance() {
        return RoboGuice.getInjector(SupperApplication.getInstance()).getInstance(BuyRecordDao.class);
    }

    /**
     * addRecord, saveRecord and saveBuyRecord each insert a new row with no duplicate check, so
     * repeated calls add repeated rows.
     */
    public void addRecord(BuyRecord record) throws Exception {
        getDao().create(record);
    }

    public void saveRecord(BuyRecord record) throws Exception {
        getDao().create(record);
    }

    public void saveBuyRecord(BuyRecord record) throws Exception {
        getDao().create(record);
    }

    public BuyRecord findBuyRecord(String userId, String bookId) throws Exception {
        QueryBuilder<BuyRecord, Integer> queryBuilder = getDao().queryBuilder();
        queryBuilder.setWhere(queryBuilder.where().eq("userId", new SelectArg(userId)).and().eq("bookId", new SelectArg(bookId)));
        // Returns the first matching row or null; no order is set, so with several matches the row
        // returned is not fixed.
        return queryBuilder.queryForFirst();
    }

    /**
     * 用户的消费记录，最近的在前
     */
    public List<BuyRecord> getBuyRecords(String userId) throws Exception {
        QueryBuilder<BuyRecord, Integer> queryBuilder = getDao().queryBuilder();
        queryBuilder.setWhere(queryBuilder.where().eq("userId", new SelectArg(userId)));
        queryBuilder.orderBy("createTime", false);
        return queryBuilder.query();
    }

    private Dao<BuyRecord, Integer> getDao() throws Exception {
        if (dao == null) {
            dao = dbHelper.getDao(BuyRecord.class);
        }
        return dao;
    }
}
