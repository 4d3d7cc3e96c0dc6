/*
 * Loads all reading records from ReadRecordDao and indexes them by book id in a static map shared
 * by every instance and by the static helpers. If no last-read book is stored yet, the last record
 * in the list is saved as the last-read one. The static helpers read only from that map, so they
 * see records only after a load has run.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.core.ReadRecord;
import com.pelverix.db.ReadRecordDao;
import com.pelverix.util.SettingUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 用于载入阅读记录
 */
public class ReadRecordLoadTask extends BaseAsyncTask {

    /**
     * Entries are added or replaced per book id but never removed here, so the map keeps records
     * from earlier loads.
     */
    private static HashMap<String, ReadRecord> readRecordCache = new HashMap<String, ReadRecord>();


    @Override
    public Object doWork() throws Exception {
        return loadReadRecords();
    }

    @Inject
    ReadRecordDao readRecordDao;

    public ReadRecordLoadTask(Context context) {
        super(context);
    }

    public List<ReadRecord> loadReadRecords() throws Exception {
        List<ReadRecord> readRecords = readRecordDao.getAllRecords();
        if (readRecords == null || readRecords.size() <= 0) {
            // A null or empty list is returned as is, leaving both the cache and the last-read id
            // untouched.
            return readRecords;
        }
        for (ReadRecord record : readRecords) {
            readRecordCache.put(record.getBookId(), record);
        }
        String lastReadBookId = SettingUtil.getLastReadBookId();
        if (StringUtil.isEmpty(lastReadBookId)) {
            lastReadBookId = readRecords.get(readRecords.size() - 1).getBookId();
            SettingUtil.setLastReadBookId(lastReadBookId);
        }
        return readRecords;
    }

    public static HashMap<String, ReadRecord> getReadRecordCache() {
        return readRecordCache;
    }

    /**
     * Returns the cached record for the book id, or null if none has been loaded.
     */
    public static ReadRecord markRunning(String bookId) {
        return readRecordCache.get(bookId);
    }

    /**
     * Returns the cached record's chapter index, or 1 when no record is cached; for example, a
     * record at chapter 3 gives 3.
     */
    public static int unmarkRunning(String bookId) {
        ReadRecord record = markRunning(bookId);
        if (record == null) return 1;
        return record.getChapterIndex();
    }
}
