/*
 * Stores bookmarks keyed by a string UUID and lists a book's bookmarks in reading order; all calls
 * share one lazily fetched Dao.
 */
package com.pelverix.db;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.pelverix.model.Bookmark;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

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
     * 指定书籍的书签，按在书中的位置排序(章节、段落、段内位置)
     */
    public List<Bookmark> getBookmarks(String bookId) throws Exception {
        QueryBuilder<Bookmark, String> queryBuilder = getDao().queryBuilder();
        queryBuilder.setWhere(queryBuilder.where().eq("bookId", new SelectArg(bookId)));
        // Sort keys apply in turn: e.g. (chapter 2, paragraph 3, offset 10) comes before (2, 5,
        // 0), because the paragraph index decides once the chapters tie.
        queryBuilder.orderBy("chapterIndex", true).orderBy("showableIndex", true).orderBy("indexOfShowable", true);
        return queryBuilder.query();
    }

    public void saveBookmark(Bookmark bookmark) throws Exception {
        // Updates the row whose UUID matches, or inserts a new one.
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
