package com.pelverix.db;

import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.pelverix.model.Book;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书籍数据表操作
 */
@Singleton
public class BookDao {

    @Inject
    DatabaseHelper dbHelper;

    Dao<Book, String> dao = null;

    /**
     * 书籍的简要信息：ID与MD5
     */
    public static class BookBrief {
        private String bookId;
        private String md5BookId;

        public BookBrief(String bookId, String md5BookId) {
            this.bookId = bookId;
            this.md5BookId = md5BookId;
        }

        public String getBookId() {
            return bookId;
        }

        public String getMd5BookId() {
            return md5BookId;
        }
    }

    /**
     * 书籍的简要信息：ID与文件地址
     */
    public static class BrifBook {
        private String bookId;
        private String bookURL;

        public BrifBook(String bookId, String bookURL) {
            this.bookId = bookId;
            this.bookURL = bookURL;
        }

        public String getBookId() {
            return bookId;
        }

        public String getBookURL() {
            return bookURL;
        }
    }

    public boolean saveBook(Book book) throws Exception {
        // a book joins the shelf now unless it brings its own time, so the last update time moves
        if (book.getDownloadTime() <= 0) {
            book.setDownloadTime(System.currentTimeMillis());
        }
        CreateOrUpdateStatus status = getDao().createOrUpdate(book);
        return status != null && (status.isCreated() || status.isUpdated());
    }

    public void save(Book book) throws Exception {
        saveBook(book);
    }

    public Book findBook(String bookId) throws Exception {
        return getDao().queryForId(bookId);
    }

    public Book getBook(String bookId) throws Exception {
        return findBook(bookId);
    }

    public Book getBookById(String bookId) throws Exception {
        return findBook(bookId);
    }

    public Book findBookById(String bookId) throws Exception {
        return findBook(bookId);
    }

    public Book findById(String bookId) throws Exception {
        return findBook(bookId);
    }

    public boolean containsBook(String bookId) throws Exception {
        return getDao().idExists(bookId);
    }

    public List<Book> getAllBooks() throws Exception {
        return getDao().queryForAll();
    }

    public List<Book> listBooks() throws Exception {
        return getAllBooks();
    }

    public List<String> getAllBookIds() throws Exception {
        List<String> ids = new ArrayList<String>();
        for (String[] row : getDao().queryRaw("select bookID from _book").getResults()) {
            ids.add(row[0]);
        }
        return ids;
    }

    public List<Book> getBooksByIds(List<String> bookIds) throws Exception {
        QueryBuilder<Book, String> queryBuilder = getDao().queryBuilder();
        queryBuilder.setWhere(queryBuilder.where().in("bookID", bookIds));
        return queryBuilder.query();
    }

    public List<Book> findBooksByIds(List<String> bookIds) throws Exception {
        return getBooksByIds(bookIds);
    }

    public List<Book> getBooksByGroup(int groupId) throws Exception {
        // -1 is the shelf-wide lookup (the shelf search asks for it): every book
        return groupId == -1 ? getDao().queryForAll() : getDao().queryForEq("groupId", groupId);
    }

    public List<Book> getBooksByGroupId(int groupId) throws Exception {
        return getBooksByGroup(groupId);
    }

    public List<Book> findByGroupIds(List<Integer> groupIds) throws Exception {
        QueryBuilder<Book, String> queryBuilder = getDao().queryBuilder();
        queryBuilder.setWhere(queryBuilder.where().in("groupId", groupIds));
        return queryBuilder.query();
    }

    /**
     * 将指定分组中的书籍移回默认分组(0)
     */
    public void clearGroupIds(List<Integer> groupIds) throws Exception {
        UpdateBuilder<Book, String> updateBuilder = getDao().updateBuilder();
        updateBuilder.updateColumnValue("groupId", 0);
        updateBuilder.setWhere(updateBuilder.where().in("groupId", groupIds));
        updateBuilder.update();
    }

    public void updateBooksGroup(List<String> bookIds, int groupId) throws Exception {
        UpdateBuilder<Book, String> updateBuilder = getDao().updateBuilder();
        updateBuilder.updateColumnValue("groupId", groupId);
        updateBuilder.setWhere(updateBuilder.where().in("bookID", bookIds));
        updateBuilder.update();
    }

    public void moveToGroup(List<String> bookIds, int groupId) throws Exception {
        updateBooksGroup(bookIds, groupId);
    }

    /**
     * @return 分组ID(字符串) -> 书籍数量
     */
    public Map<String, Integer> countByGroup() throws Exception {
        Map<String, Integer> map = new HashMap<String, Integer>();
        GenericRawResults<String[]> rawResults = getDao().queryRaw("select groupId,count(*) from _book group by groupId");
        for (String[] row : rawResults.getResults()) {
            map.put(row[0], Integer.valueOf(row[1]));
        }
        return map;
    }

    public void deleteByBookId(String bookId) throws Exception {
        getDao().deleteById(bookId);
    }

    public void deleteByIds(List<String> bookIds) throws Exception {
        if (bookIds == null || bookIds.size() == 0) return;
        getDao().deleteIds(bookIds);
    }

    public void deleteBySize(int bookSize) throws Exception {
        DeleteBuilder<Book, String> deleteBuilder = getDao().deleteBuilder();
        deleteBuilder.setWhere(deleteBuilder.where().eq("bookSize", bookSize));
        deleteBuilder.delete();
    }

    /**
     * 旧版书籍导入：书籍已存在时不导入，返回false
     */
    public boolean importBook(Book book, int groupId) throws Exception {
        book.setGroupId(groupId);
        if (getDao().idExists(book.getBookID())) {
            return false;
        }
        return getDao().executeRaw(book.gennerInsertSql(), book.gennerInsertSqlArgs()) > 0;
    }

    public String getBookKey2(String bookId) throws Exception {
        GenericRawResults<String[]> rawResults = getDao().queryRaw("select bookKey2 from _book where bookID=?", bookId);
        String[] row = rawResults.getFirstResult();
        return row == null ? null : row[0];
    }

    /** 书籍的 bookKey2, 查询失败时为 null */
    public String queryBookKey2(String bookId) {
        try {
            return getBookKey2(bookId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return 最近一次加入书籍的时间
     */
    public long getLastUpdateTime() throws Exception {
        return getDao().queryRawValue("select max(downloadTime) from _book");
    }

    public Map<String, BookBrief> getBookBriefs() throws Exception {
        Map<String, BookBrief> map = new HashMap<String, BookBrief>();
        for (String[] row : getDao().queryRaw("select bookID,md5BookId from _book").getResults()) {
            map.put(row[0], new BookBrief(row[0], row[1]));
        }
        return map;
    }

    /**
     * @return 书籍文件名(不含后缀) -> 书籍简要信息
     */
    public Map<String, BrifBook> getBriefBookMap() throws Exception {
        Map<String, BrifBook> map = new HashMap<String, BrifBook>();
        // an imported book that hasn't been opened keeps its file in tmpImportFilePath
        for (String[] row : getDao().queryRaw("select bookID,coalesce(bookURL,tmpImportFilePath) from _book where coalesce(bookURL,tmpImportFilePath) is not null").getResults()) {
            map.put(IOUtil.getFileNameNoSuffix(new File(row[1])), new BrifBook(row[0], row[1]));
        }
        return map;
    }

    /**
     * 书架上的书籍(primaryCategory不为"0")，ID -> 书名
     */
    public Map<String, String> getBookStateMap() throws Exception {
        return getShelfBookMap(false);
    }

    public Map<String, String> getConfigMap() throws Exception {
        return getShelfBookMap(false);
    }

    /**
     * 同getBookStateMap，ID为小写
     */
    public Map<String, String> getStringMap() throws Exception {
        return getShelfBookMap(true);
    }

    public Map<String, String> getBookIdMap() throws Exception {
        return getShelfBookMap(true);
    }

    /**
     * 已导入的书籍：书籍ID与文件名(不含后缀)均作为key
     */
    public Map<String, String> getOtherMap() throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        for (String[] row : getDao().queryRaw("select bookID,bookURL from _book").getResults()) {
            map.put(row[0], row[1]);
            if (StringUtil.isNotEmpty(row[1])) {
                map.put(IOUtil.getFileNameNoSuffix(new File(row[1])), row[0]);
            }
        }
        return map;
    }

    /**
     * 供WIFI传书页面列出书籍
     */
    public List<Map<String, String>> getBookInfoList() throws Exception {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (String[] row : getDao().queryRaw("select bookID,bookTitle,bookSize,bookFormat from _book").getResults()) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("bookID", row[0]);
            item.put("bookTitle", row[1]);
            item.put("bookSize", row[2]);
            item.put("bookFormat", row[3]);
            list.add(item);
        }
        return list;
    }

    private Map<String, String> getShelfBookMap(boolean lowerCaseId) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        GenericRawResults<String[]> rawResults = getDao().queryRaw("select bookID,bookTitle from _book where primaryCategory is null or primaryCategory<>?", "0");
        for (String[] row : rawResults.getResults()) {
            map.put(lowerCaseId ? StringUtil.toLowerCase(row[0]) : row[0], row[1]);
        }
        return map;
    }

    public Dao<Book, String> getDao() throws Exception {
        if (dao == null) {
            dao = dbHelper.getDao(Book.class);
        }
        return dao;
    }
}
