package com.pelverix.db;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.pelverix.model.Bookmark;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

/**
 * 书签数据表操作
 */
@Singleton
public class BookmarkDao {

    @Inject
    DatabaseHelper dbHelper;

    Dao<Bookmark, String> dao = null;

    /**
     * 指定书籍的书签，最近修改的在前
     */
    public List<Bookmark> getBookmarks(String bookId) throws Exception {
        QueryBuilder<Bookmark, String> queryBuilder = getDao().queryBuilder();
        queryBuilder.setWhere(queryBuilder.where().eq("bookId", bookId));
        queryBuilder.orderBy("lastModifyTime", false);
        return queryBuilder.query();
    }

    public void saveBookmark(Bookmark bookmark) throws Exception {
        getDao().createOrUpdate(bookmark);
    }

    public void deleteBookmark(String uuid) throws Exception {
        getDao().deleteById(uuid);
    }

    private Dao<Bookmark, String> getDao() throws Exception {
        if (dao == null) {
            dao = dbHelper.getDao(Bookmark.class);
        }
        return dao;
    }
}
