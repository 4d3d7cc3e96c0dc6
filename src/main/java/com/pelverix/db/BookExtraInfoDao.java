/*
 * Reads and writes per-book extra info keyed by book ID, and answers whole-book purchase questions
 * by delegating to the injected BookExtraInfoBuyRecordDao. The table Dao is fetched once and then
 * cached.
 */
package com.pelverix.db;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.pelverix.model.BookExtraInfo;
import com.j256.ormlite.dao.Dao;

/**
 * 书籍附加信息(免费章节数等)数据表操作
 */
@Singleton
public class BookExtraInfoDao {

    @Inject
    DatabaseHelper dbHelper;

    @Inject
    BookExtraInfoBuyRecordDao buyRecordDao;

    Dao<BookExtraInfo, String> dao = null;

    public BookExtraInfo getBookExtraInfo(String bookId) throws Exception {
        // Returns null when no row has this book ID.
        return getDao().queryForId(bookId);
    }

    public void saveInfo(BookExtraInfo info) throws Exception {
        // Inserts when the info's ID is new, otherwise overwrites the existing row.
        getDao().createOrUpdate(info);
    }

    /**
     * 用户是否已整本购买此书
     */
    public boolean isBookBought(String bookId, String userId) throws Exception {
        return buyRecordDao.hasRecord(bookId, userId);
    }

    private Dao<BookExtraInfo, String> getDao() throws Exception {
        if (dao == null) {
            dao = dbHelper.getDao(BookExtraInfo.class);
        }
        return dao;
    }
}
