/*
 * Records whole-book purchases per book and user in the BookExtraInfoBuyRecord table. Every method
 * reaches the table through getDao, which fetches the ORMLite Dao from the injected DatabaseHelper
 * on first use and reuses it afterwards. saveRecord and isBought both go through the count query
 * in hasRecord.
 */
package com.pelverix.db;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.pelverix.model.BookExtraInfoBuyRecord;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

/**
 * 整本购买记录数据表操作
 */
@Singleton
public class BookExtraInfoBuyRecordDao {

    @Inject
    DatabaseHelper dbHelper;

    Dao<BookExtraInfoBuyRecord, Integer> dao = null;

    public void saveRecord(BookExtraInfoBuyRecord record) throws Exception {
        // Inserts only when no row yet matches this book and user, so saving the same purchase
        // twice leaves one row.
        if (!hasRecord(record.getBookId(), record.getUserId())) {
            getDao().create(record);
        }
    }

    public boolean hasRecord(String bookId, String userId) throws Exception {
        QueryBuilder<BookExtraInfoBuyRecord, Integer> queryBuilder = getDao().queryBuilder();
        queryBuilder.setWhere(queryBuilder.where().eq("bookId", new SelectArg(bookId)).and().eq("userId", new SelectArg(userId)));
        return queryBuilder.countOf() > 0;
    }

    public boolean isBought(String bookId, String userId) throws Exception {
        return hasRecord(bookId, userId);
    }

    private Dao<BookExtraInfoBuyRecord, Integer> getDao() throws Exception {
        if (dao == null) {
            dao = dbHelper.getDao(BookExtraInfoBuyRecord.class);
        }
        return dao;
    }
}
