/*
 * Uploads local reading progress to the server for the signed-in account. syncProgress reads the
 * last sync time from ProgressSyncDao and skips runs that come too soon. It then keeps the read
 * records changed since that time and joins them with local Book rows, sending only books that are
 * not imported and whose id differs from their MD5 id. Once the server call succeeds, the new sync
 * time goes to the DAO and AppPreferences. Each step's duration is added to a text log that
 * callers can read.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.core.sdk.utils.DateUtil;
import com.core.sdk.utils.NetworkUtil;
import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.core.ReadRecord;
import com.pelverix.db.BookDao;
import com.pelverix.db.ProgressSyncDao;
import com.pelverix.db.ReadRecordDao;
import com.pelverix.db.UserDao;
import com.pelverix.model.Book;
import com.pelverix.model.ProgressSyncDate;
import com.pelverix.model.UpdateProgressParam;
import com.pelverix.util.AppPreferences;

import api2.UserApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于同步进度到服务器
 */
public class PullProgressTask extends AccountAuthenticatedTask<List<UpdateProgressParam>> {

    @Inject
    ReadRecordDao readRecordDao;

    @Inject
    BookDao bookDao;

    @Inject
    ProgressSyncDao progressSyncDateDao;

    @Inject
    UserDao progressDao;

    @Inject
    UserApi server;
    /**
     * Holds one line per timed step ("label:millis"); it grows for the life of the instance and is
     * never cleared.
     */
    private StringBuilder timingLog = new StringBuilder();
    private String lastSyncDate = "";
    /**
     * When true, the time-based throttle is skipped and the task reports itself as not
     * single-instance.
     */
    private boolean manualSync = false;

    @Override
    protected List<UpdateProgressParam> runWithAccount(Account account) throws Exception
    {
        return syncProgress(account);
    }

    public PullProgressTask(Context context)
    {
        super(context);
    }

    public PullProgressTask(Context context, boolean manualSync)
    {
        super(context);
        this.manualSync = manualSync;
    }

    @Override
    public boolean isSingleInstance()
    {
        // Automatic syncs report single-instance; a manual sync started by the user reports false,
        // and the base class decides what each value means.
        return !manualSync;
    }

    protected List<UpdateProgressParam> syncProgress(Account account) throws Exception
    {

        String userId = account.name;
        // The saved date is both the throttle reference and the cut-off for which records count as
        // changed; it is also sent to the server with the update.
        ProgressSyncDate pDate = progressSyncDateDao.getSyncDate(userId);
        String lastUpdateDate = pDate.getLastUpdateDate();
        if (StringUtil.isEmpty(userId))
            return null;
        if (StringUtil.isEmpty(getToken()))
            return null;
        long nowDate = System.currentTimeMillis();
        long lastDate = DateUtil.getMillonsByDateStr(lastUpdateDate, "yyyy-MM-dd HH:mm:ss");
        // Throttle for automatic runs: about 2 hours (7,200,000 ms) on Wi-Fi and 4 hours
        // (14,400,000 ms) otherwise. Example: last sync at 10:00 and now 11:30 on Wi-Fi gives
        // 5,400,000 ms, which is under 7,200,000, so the run returns null and nothing is sent.
        if (!manualSync)
        {
            if (NetworkUtil.isWifi(getContext()))
            {
                if (nowDate - lastDate < 2 * 60 * 60 * 1000)
                    return null;
            } else
            {
                if (nowDate - lastDate < 4 * 60 * 60 * 1000)
                    return null;
            }
        }

        long leftRecordTS = System.currentTimeMillis();
        List<ReadRecord> records = readRecordDao.getAllRecords();
        long leftBookTS = System.currentTimeMillis();
        timingLog.append("读取本地阅读记录耗时:").append(leftBookTS - leftRecordTS).append("\n");
        List<UpdateProgressParam> result = new ArrayList<UpdateProgressParam>();
        List<ReadRecord> canBeRecords = new ArrayList<ReadRecord>();
        List<String> bookIds = new ArrayList<String>();
        // Records with a blank book id are dropped. A record is kept only if its last-read date is
        // missing or later than lastDate, so a record read exactly at the last sync time is
        // skipped.
        for (ReadRecord r : records)
        {
            if (r == null || StringUtil.isEmpty(r.getBookId()))
                continue;
            // 没有阅读时间的记录也参与同步
            if (StringUtil.isNotEmpty(r.getLastReadDate())
                    && DateUtil.getMillonsByDateStr(r.getLastReadDate(), "yyyy-MM-dd HH:mm:ss") <= lastDate)
                continue;
            canBeRecords.add(r);
            bookIds.add(r.getBookId());
        }
        if (bookIds.size() == 0)
            return null;
        // A single DAO query looks up all candidate books; records whose book is not stored
        // locally are then filtered out by the map lookup below.
        List<Book> bookList = bookDao.findBooksByIds(bookIds);
        Map<String, Book> bookMapping = new HashMap<String, Book>();
        for (Book b : bookList)
        {
            bookMapping.put(b.getBookID(), b);
        }
        // No local books matched any candidate record, so there is nothing to upload and no sync
        // time is saved.
        if (bookMapping.size() == 0)
            return null;
        for (ReadRecord r : canBeRecords)
        {
            String bookId = r.getBookId();
            if (bookId == null || bookId.trim().length() == 0)
                continue;
            Book book = bookMapping.get(bookId);
             // Imported books and books whose id equals their MD5 id (compared ignoring case) are
             // never uploaded; only the rest are sent with metadata copied from the Book row.
             if(book!=null && !book.isImportedBook() && !book.getBookID().equalsIgnoreCase(book.getMd5BookId()))
             {
                UpdateProgressParam param = new UpdateProgressParam(r.getBookId(), r.getChapterIndex(), r.getProgressOfChapter(), r.getProgressOfAll(), r.getLastReadDate());
                param.setBookTitle(book.getBookTitle());
                param.setBookAuthor(book.getBookAuthor());
                param.setBookCoverURL(book.getBookCoverURL());
                param.setEbookURL(book.getBookURL());
                param.setBookSize(book.getBookSize());
                param.setBookScore((int) book.getBookScore());
                param.setBookid(book.getBookID());
                result.add(param);
            }
        }
        long leftQueryTS = System.currentTimeMillis();
        timingLog.append("获取可符合条件数据耗时:").append(leftQueryTS - leftBookTS).append("\n");
        timingLog.append("本次同步进度书籍:").append(result.size()).append("\n");
        if (result.size() == 0)
            return null;
        // The server's reply replaces the outgoing list and is what the task returns. If this call
        // throws, the steps below do not run, so the sync date stays as it was and the next run
        // sends the same records again.
        result = server.updateProgress(result, userId, lastUpdateDate, getToken());

        long serverTS = System.currentTimeMillis();
        timingLog.append("服务器耗时:").append(serverTS - leftQueryTS).append("\n");
        // The new sync time is taken after the server reply, not at the start of the run, so
        // records read while the request was in flight fall at or before it and are skipped next
        // time.
        pDate.setLastUpdateDate(DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        pDate.setUserId(userId);
        lastSyncDate = pDate.getLastUpdateDate();
        progressSyncDateDao.saveSyncDate(pDate);

        // The sync time is also saved in app preferences, apart from the per-user DAO row.
        AppPreferences.saveUserSyncTime();
        long saveTs = System.currentTimeMillis();
        timingLog.append("保存最后同步时间耗时:").append(saveTs - serverTS).append("\n");
        return result;
    }

    @Override
    protected boolean shouldShowErrorDialog()
    {
        return false;
    }

    public String getLastSyncDate()
    {
        return lastSyncDate;
    }

    public String getTimingLog()
    {
        return timingLog.toString();
    }

    @Override
    public CHECK_LOGIN_LEVEL getCheckLevel()
    {
        return CHECK_LOGIN_LEVEL.HIGH;
    }

}
