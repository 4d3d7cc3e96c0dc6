/*
 * Asks the server for update flags on the books stored locally and returns them keyed by book id.
 * `doWork` calls `loadUpdateFlags`, which reads all book ids from `bookDao`. When the cached
 * remote config turns the filter on, it narrows that id list using `readRecordDao` read records
 * and the book rows. It then joins the surviving ids into one request for `BookApi`.
 */
package com.pelverix.task.online;

import android.content.Context;

import com.core.sdk.core.LogUtil;
import com.core.sdk.utils.DateUtil;
import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.core.ReadRecord;
import com.pelverix.db.BookDao;
import com.pelverix.db.ReadRecordDao;
import com.pelverix.model.Book;
import com.pelverix.model.BookUpdateFlag;
import com.pelverix.model.UmengAllConfig;
import com.pelverix.task.UmengConfigTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api2.BookApi;

public class BookUpdateFlagTask extends BaseAsyncTask {

    @Inject
    BookApi api;

    @Inject
    BookDao bookDao;

    @Inject
    ReadRecordDao readRecordDao;

    @Override
    protected Object doWork() throws Exception {
        return this.loadUpdateFlags();
    }

    public BookUpdateFlagTask(Context context) {
        super(context);
    }

    /**
     * Returns null, not an empty map, when the local store has no book ids, so callers must handle
     * a null result.
     */
    protected Map<String, BookUpdateFlag> loadUpdateFlags() throws Exception {
        Map<String, BookUpdateFlag> remotebookUpdateFlagMap = null;
        List<String> bookIdList = bookDao.getAllBookIds();
        if (bookIdList == null || bookIdList.size() == 0) {
            return remotebookUpdateFlagMap;
        }
        LogUtil.d(tag, "filter before,bookIdList.size()=" + bookIdList.size());
        UmengAllConfig config = UmengConfigTask.getCachedUmengConfig();

        // The filter runs only when the config value is exactly 1; any other value sends every
        // stored id.
        if (config.getOpenBookUpdateFlagFilter() == 1) {
            List<ReadRecord> readRecords = readRecordDao.getAllReadRecords();
            // Indexes read records by book id; if two records share an id, the later one wins.
            Map<String, ReadRecord> readRecordMap = new HashMap<String, ReadRecord>();
            if (readRecords != null && readRecords.size() > 0) {
                for (ReadRecord rr : readRecords) {
                    readRecordMap.put(rr.getBookId(), rr);
                }
            }
            List<Book> books = bookDao.getBooksByIds(bookIdList);
            if (books != null && books.size() > 0) {
                // The id list is rebuilt only when book rows were found; if `getBooksByIds`
                // returns null or empty, the unfiltered ids are sent.
                bookIdList.clear();
                for (Book book : books) {
                    // Free, discounted and buy-all books, and books whose score is not above zero,
                    // are always kept. Only books with a positive score face the read-record,
                    // cache and recency checks.
                    if (book.hasFree()) {
                        bookIdList.add(book.getBookID());
                        continue;
                    }
                    if (book.hasDiscount()) {
                        bookIdList.add(book.getBookID());
                        continue;
                    }
                    if (book.isNeedBuyAll()) {
                        bookIdList.add(book.getBookID());
                        continue;
                    }
                    if (book.getBookScore() > 0) {
                        if (!readRecordMap.containsKey(book.getBookID())) {
                            continue;
                        }
                        List<String> cacheList = ChapterDownloadTask2.unmarkRunning(book.getBookID());
                        if (cacheList == null || cacheList.size() == 0) {//没有缓存过
                            continue;
                        }
                        String lastReadTimeStr = readRecordMap.get(book.getBookID()).getLastReadDate();
                        if (StringUtil.isNotEmpty(lastReadTimeStr)) {
                            // A last-read string that is not exactly 19 characters long skips the
                            // age check, so the book is kept.
                            if (lastReadTimeStr.length() == 19) {
                                long luint = DateUtil.getMillonsByDateStr(lastReadTimeStr, "yyyy-MM-dd HH:mm:ss");
                                long currentTime = System.currentTimeMillis();
                                long timeOut = currentTime - luint;
                                // The configured day count is turned into milliseconds. For
                                // example, 7 days gives 604800000 ms, so a book last read 10 days
                                // ago is dropped and one read 3 days ago is kept.
                                boolean timeout = timeOut > (86400000L * config.getDayTimeOutOfReadRecord());//配置了时间后，大于配置时间就不看
                                if (timeout) {
                                    continue;
                                }
                            }
                        }
                        bookIdList.add(book.getBookID());
                        continue;
                    }
                    if (book.getBookScore() <= 0) {
                        bookIdList.add(book.getBookID());
                        continue;
                    }
                }
            }
        }
        LogUtil.d(tag, "filter after,bookIdList.size()=" + bookIdList.size() + ",openFilter=" + config.getOpenBookUpdateFlagFilter());
        // Ids are joined with ":::" and no separator follows the last one; for example, ids a, b
        // and c become "a:::b:::c". If the filter removed every id, an empty string is sent.
        StringBuffer fullBookStr = new StringBuffer();
        for (int ii = 0; ii < bookIdList.size(); ii++) {
            String bookId = bookIdList.get(ii);
            fullBookStr.append(bookId);
            if (ii < bookIdList.size() - 1) {
                fullBookStr.append(":::");
            }
        }
        List<BookUpdateFlag> remoteBookUpdateFlagList = api.getBookUpdateFlags(fullBookStr.toString());
        // A book id that appears more than once in the response keeps the last flag received.
        remotebookUpdateFlagMap = new HashMap<String, BookUpdateFlag>();
        if (remoteBookUpdateFlagList != null && remoteBookUpdateFlagList.size() > 0) {
            for (BookUpdateFlag buf : remoteBookUpdateFlagList) {
                remotebookUpdateFlagMap.put(buf.getBookId(), buf);
            }
        }
        return remotebookUpdateFlagMap;
    }

}
