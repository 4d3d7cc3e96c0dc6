/*
 * Keeps reading records in the database through an ORMLite DAO that every method gets from the
 * lazily cached getDao. Saving stamps the current time and first deletes the book's earlier rows,
 * so each book keeps one row, and that timestamp orders the most-recent-book query. The table can
 * also be exported as JSON to a backup file. getByBookId and exportToFile print and swallow
 * errors; the other methods pass them to the caller.
 */
package com.pelverix.db;

import com.core.sdk.utils.DateUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.IOUtil;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.pelverix.core.ReadRecord;
import com.pelverix.util.PathUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

/**
 * 阅读记录数据表操作
 *
 */
@Singleton
public class ReadRecordDao {
    @Inject
    DatabaseHelper dbHelper;
    Dao<ReadRecord, String> dao = null;

    /**
     * Returns the last row of the matching list, or null when none match or when the query throws,
     * since the catch only prints the error and falls through.
     */
    public ReadRecord getByBookId(String bookID) throws Exception {
        try {
            QueryBuilder<ReadRecord, String> queryBuilder = this.getDao()
                    .queryBuilder();
            queryBuilder.setWhere(queryBuilder.where().eq("bookID", bookID));
            List<ReadRecord> tmpList = queryBuilder.query();
            if (tmpList != null && tmpList.size() > 0) {
                return tmpList.get(tmpList.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<ReadRecord> getByBookIds(List<String> bookIDs) throws Exception {
        QueryBuilder<ReadRecord, String> queryBuilder = this.getDao()
                .queryBuilder();
        queryBuilder.setWhere(queryBuilder.where().in("bookID", bookIDs));
        List<ReadRecord> tmpList = queryBuilder.query();
        return tmpList;
    }

    public void deleteByBookId(String bookID) throws Exception {
        DeleteBuilder<ReadRecord, String> queryBuilder = this.getDao().deleteBuilder();
        queryBuilder.setWhere(queryBuilder.where().eq("bookID", bookID));
        queryBuilder.delete();
    }

    public void saveRecord(final ReadRecord rr) throws Exception {
        // With this fixed-width, zero-padded pattern the stored strings sort in time order, which
        // the order by lastReadDate in getLastReadBookInfo relies on.
        rr.setLastReadDate(DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        // Deleting every row for this book first leaves the saved record as that book's only row.
        deleteByBookId(rr.getBookId());
        this.getDao().createOrUpdate(rr);
    }

    public void saveReadRecord(ReadRecord rr) throws Exception {
        saveRecord(rr);
    }

    public void clearReadRecords() throws Exception {
        this.getDao().deleteBuilder().delete();
    }

    public List<ReadRecord> getAllReadRecords() throws Exception {
        return getAllRecords();
    }

    public List<ReadRecord> getAllRecords() throws Exception {
        return this.getDao().queryForAll();
    }

    public String getLastReadBookInfo() throws Exception {
        // Joins each record to its book and keeps the newest, giving a result like "42,Some
        // Title"; rows with no date or no matching _book row are skipped, and null is returned
        // when none remain.
        GenericRawResults<String[]> rawResults =
                getDao().queryRaw("select b.bookID,b.bookTitle from _book_read_record r,_book b where r.bookID=b.bookID and r.lastReadDate is not null order by r.lastReadDate desc limit 1");
        List<String[]> results = rawResults.getResults();
        String result = null;
        if (results != null && results.size() > 0) {
            for (String[] one : results) {
                result = one[0] + "," + one[1];
                break;
            }
        }
        return result;
    }


    /**
     * 将阅读记录导出到备份文件
     */
    public void exportToFile() {
        try {
            List<ReadRecord> records = getAllRecords();
            // No file is written when there are no records.
            if (records == null) return;
            if (records.size() == 0) return;
            String json = GsonUtil.getGson().toJson(records);
            IOUtil.saveFileForText(PathUtil.getReadRecordBackupPath(),json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Dao<ReadRecord, String> getDao() throws Exception {
        // The DAO is fetched once and then cached in the field, so dbHelper must already be
        // injected by the first call.
        if (dao == null) {
            dao = dbHelper.getDao(ReadRecord.class);
        }
        return dao;
    }
}
