/*
 * Persists notes and highlights as PageInfoPositionRecord rows keyed by the string rid, and
 * prepares them for display and sync. Deletion has two paths. Soft deletes set opState to
 * OP_STATE_DELETED and stamp lastModifyTime, so the rows stay visible to sync. Hard deletes remove
 * rows at once. Book-level queries skip soft-deleted rows, and getSampleBookMap builds per-book
 * summaries as TempSampleBook entries. All methods share one lazily fetched Dao.
 */
package com.pelverix.db;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.pelverix.model.PageInfoPositionRecord;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 笔记/高亮记录数据表操作
 */
@Singleton
public class PageInfoPositionRecordDao {

    /**
     * opState为2表示已删除，等待同步到服务器后再从本地移除
     */
    private static final int OP_STATE_DELETED = 2;

    @Inject
    DatabaseHelper dbHelper;

    Dao<PageInfoPositionRecord, String> dao = null;

    /**
     * 有笔记的书籍，笔记列表中的一项
     */
    public static class TempSampleBook implements AdapterEntity, Serializable {
        private static final long serialVersionUID = 1L;

        private String bookId;
        private String bookTitle;
        private String bookAuthor;
        private String bookCoverUrl;
        private String bookFrom;
        private int noteNum;

        public String getBookId() {
            return bookId;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public String getBookTitle() {
            return bookTitle;
        }

        public void setBookTitle(String bookTitle) {
            this.bookTitle = bookTitle;
        }

        public String getBookAuthor() {
            return bookAuthor;
        }

        public void setBookAuthor(String bookAuthor) {
            this.bookAuthor = bookAuthor;
        }

        public String getCoverUrl() {
            return bookCoverUrl;
        }

        public void setBookCoverUrl(String bookCoverUrl) {
            this.bookCoverUrl = bookCoverUrl;
        }

        public String getBookFrom() {
            return bookFrom;
        }

        public void setBookFrom(String bookFrom) {
            this.bookFrom = bookFrom;
        }

        public int getNoteCount() {
            return noteNum;
        }

        /**
         * A null count becomes 0, so getNoteCount always returns a number.
         */
        public void setNoteNum(Integer noteNum) {
            this.noteNum = noteNum == null ? 0 : noteNum;
        }
    }

    public List<PageInfoPositionRecord> findAll() throws Exception {
        return getDao().queryForAll();
    }

    /**
     * 指定书籍未删除的记录，按创建时间排序
     */
    public List<PageInfoPositionRecord> getRecordsByBookId(String bookId) throws Exception {
        QueryBuilder<PageInfoPositionRecord, String> queryBuilder = getDao().queryBuilder();
        // ne on opState keeps rows whose state is anything but 2, so soft-deleted notes drop out
        // of this list while their rows remain.
        queryBuilder.setWhere(queryBuilder.where().eq("bookId", new SelectArg(bookId)).and().ne("opState", OP_STATE_DELETED));
        queryBuilder.orderBy("createTime", true);
        return queryBuilder.query();
    }

    public List<PageInfoPositionRecord> getRecords(String bookId) throws Exception {
        // getRecords and queryByBookId both delegate here, so they share its filter and order.
        return getRecordsByBookId(bookId);
    }

    public List<PageInfoPositionRecord> queryByBookId(String bookId) throws Exception {
        return getRecordsByBookId(bookId);
    }

    /**
     * @return 记录ID -> 书籍ID
     */
    public Map<String, String> getRidMap() throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        // Raw SQL names the table _PageInfoPositionRecord directly, so it must match the entity's
        // table name. Each row is a String array in select order, rid then bookId. Soft-deleted
        // rows are included here.
        for (String[] row : getDao().queryRaw("select rid,bookId from _PageInfoPositionRecord").getResults()) {
            map.put(row[0], row[1]);
        }
        return map;
    }

    public Map<String, String> getRecordIdMap() throws Exception {
        return getRidMap();
    }

    /**
     * @return 书籍ID -> 该书的笔记信息(含笔记数)
     */
    public Map<String, TempSampleBook> getSampleBookMap() throws Exception {
        Map<String, TempSampleBook> map = new HashMap<String, TempSampleBook>();
        // Grouping by bookId yields one row per book, with count(*) as its note count. Title,
        // author, cover and source come from one row of that group, since SQLite allows bare
        // columns in an aggregate. Example: a book with three notes, one of them marked deleted,
        // appears with count 2.
        GenericRawResults<String[]> rawResults = getDao().queryRaw(
                "select bookId,bookTitle,bookAuthor,bookCoverUrl,bookFrom,count(*) from _PageInfoPositionRecord where opState<>? group by bookId",
                String.valueOf(OP_STATE_DELETED));
        for (String[] row : rawResults.getResults()) {
            TempSampleBook tb = new TempSampleBook();
            tb.setBookId(row[0]);
            tb.setBookTitle(row[1]);
            tb.setBookAuthor(row[2]);
            tb.setBookCoverUrl(row[3]);
            tb.setBookFrom(row[4]);
            // count(*) comes back as text and is parsed here.
            tb.setNoteNum(Integer.valueOf(row[5]));
            map.put(row[0], tb);
        }
        return map;
    }

    public boolean exists(PageInfoPositionRecord record) {
        try {
            // Any database error is printed and reported as false, the same answer as a missing
            // rid.
            return getDao().idExists(record.getRid());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void saveOrUpdate(PageInfoPositionRecord record) {
        try {
            // saveOrUpdate and deleteByRid likewise print and swallow failures, so callers cannot
            // tell whether the write happened.
            getDao().createOrUpdate(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertRecord(PageInfoPositionRecord record) throws Exception {
        getDao().create(record);
    }

    public void updateRecord(PageInfoPositionRecord record) throws Exception {
        getDao().update(record);
    }

    public void update(PageInfoPositionRecord record) throws Exception {
        getDao().update(record);
    }

    public void deleteByRid(String rid) {
        try {
            getDao().deleteById(rid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 标记一条记录为已删除，下次同步时通知服务器
     */
    public Boolean enableRecord(String rid) throws Exception {
        UpdateBuilder<PageInfoPositionRecord, String> updateBuilder = getDao().updateBuilder();
        // Updates both columns in one statement for rows with this rid, stamping lastModifyTime
        // with the current epoch milliseconds; false means no row had the rid.
        updateBuilder.updateColumnValue("opState", OP_STATE_DELETED);
        updateBuilder.updateColumnValue("lastModifyTime", System.currentTimeMillis());
        updateBuilder.setWhere(updateBuilder.where().eq("rid", new SelectArg(rid)));
        return updateBuilder.update() > 0;
    }

    /**
     * 只在本地删除一条记录
     */
    public Boolean disableRecord(String rid) throws Exception {
        // deleteById returns the number of rows removed, so false means no row had this rid.
        return getDao().deleteById(rid) > 0;
    }

    /**
     * 标记一本书的全部记录为已删除，下次同步时通知服务器
     */
    public Boolean checkDefaultRecord(String bookId) throws Exception {
        UpdateBuilder<PageInfoPositionRecord, String> updateBuilder = getDao().updateBuilder();
        updateBuilder.updateColumnValue("opState", OP_STATE_DELETED);
        updateBuilder.updateColumnValue("lastModifyTime", System.currentTimeMillis());
        updateBuilder.setWhere(updateBuilder.where().eq("bookId", new SelectArg(bookId)));
        // Marks every row of the book, including rows already marked, so the result is true
        // whenever the book has any record.
        return updateBuilder.update() > 0;
    }

    /**
     * 只在本地删除一本书的全部记录
     */
    public Boolean checkRecord(String bookId) throws Exception {
        DeleteBuilder<PageInfoPositionRecord, String> deleteBuilder = getDao().deleteBuilder();
        deleteBuilder.setWhere(deleteBuilder.where().eq("bookId", new SelectArg(bookId)));
        // Removes the book's rows in any opState, soft-deleted ones too.
        return deleteBuilder.delete() > 0;
    }

    private Dao<PageInfoPositionRecord, String> getDao() throws Exception {
        if (dao == null) {
            dao = dbHelper.getDao(PageInfoPositionRecord.class);
        }
        return dao;
    }
}
