package com.pelverix.db;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.pelverix.model.BookExtraInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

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
        QueryBuilder<BookExtraInfo, String> queryBuilder = getDao().queryBuilder();
        queryBuilder.setWhere(queryBuilder.where().eq("bookId", bookId));
        return queryBuilder.queryForFirst();
    }

    /**
     * 每本书只保留一条附加信息
     */
    public void saveInfo(BookExtraInfo info) throws Exception {
        DeleteBuilder<BookExtraInfo, String> deleteBuilder = getDao().deleteBuilder();
        deleteBuilder.setWhere(deleteBuilder.where().eq("bookId", info.getBookId()));
        deleteBuilder.delete();
        getDao().create(info);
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
