/*
 * Account-bound task that syncs reading progress both ways for the account's name. It turns local
 * read records into progress rows, saves them, and sends them with the last sync date and a token
 * to UserApi, then stores the new sync time. Server rows not already held locally are merged into
 * read records when they are at least as far along, and are saved as progress rows. It returns
 * every stored row for the user in reverse order and keeps a timing log readable through getLog.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.core.sdk.utils.DateUtil;
import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.core.ReadRecord;
import com.pelverix.db.BookDao;
import com.pelverix.db.ProgressSyncDao;
import com.pelverix.db.ReadRecordDao;
import com.pelverix.db.UpdateProgressDao;
import com.pelverix.db.UserDao;
import com.pelverix.model.Book;
import com.pelverix.model.ProgressSyncDate;
import com.pelverix.model.UpdateProgressParam;

import api2.UserApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 阅读进度 同步
 */
public class ReadProgressSyncTask extends AccountAuthenticatedTask<List<UpdateProgressParam>> {
    /*阅读进度*/
    @Inject
    ReadRecordDao   readRecordDao;
    /*保存书籍的dao*/
    @Inject
    BookDao         bookDao;
    /*保存阅读进度的dao*/
    @Inject
    UpdateProgressDao progressDao;
    /*保存阅读进度日期的dao*/
    @Inject
    ProgressSyncDao progressSyncDao;
    @Inject
    UserDao         syncRecordDao;
    /*远程同步服务接口*/
    @Inject
    UserApi        remoteSyncService;

    private String          sessionToken;

    /**
     * Set to the time saved after the server call; it stays empty if the run stops before that
     * point.
     */
    private String          lastSyncTime    = "";

    /**
     * Rebuilt at the start of every sync. Each line holds a step label and a timestamp or elapsed
     * milliseconds.
     */
    StringBuilder log=null;

    @Override
    protected List<UpdateProgressParam> runWithAccount(Account account) throws Exception {
        return syncProgress(account);
    }

    public ReadProgressSyncTask(Context context) {
        super(context);
    }

    protected List<UpdateProgressParam> syncProgress(Account account) throws Exception {
        log=new StringBuilder();
        String userID = account.name;
        long a=System.currentTimeMillis();
        log.append("开始时间:").append(a+"").append("\n");
        List<ReadRecord> readRecordList = readRecordDao.getAllRecords();
        long b=System.currentTimeMillis();
        log.append("readRecordListTime:").append((b-a)+"").append("\n");
        List<UpdateProgressParam> params = new ArrayList<UpdateProgressParam>();
        // A record is skipped when its book id is blank, its book can't be loaded, the book is
        // imported, or the book id equals its MD5 id.
        for (ReadRecord record : readRecordList) {
            if (record == null) continue;

            String bookID = record.getBookId();
            if(bookID==null||bookID.trim().length()==0) continue;
            Book book=null;
            try{
                book = bookDao.getBookById(bookID);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            if (book == null) continue;
            if(book.isImportedBook()) continue;
            if(book.getBookID().equalsIgnoreCase(book.getMd5BookId())) continue;
            // Progress values come from the record. Title, author, cover, URL, size and score come
            // from the book, with score cast to int.
            UpdateProgressParam param = new UpdateProgressParam(record.getBookId(), record.getChapterIndex(),
                    record.getProgressOfChapter(), record.getProgressOfAll(), record.getLastReadDate());
            param.setBookTitle(book.getBookTitle());
            param.setBookAuthor(book.getBookAuthor());
            param.setBookCoverURL(book.getBookCoverURL());
            param.setEbookURL(book.getBookURL());
            param.setBookSize(book.getBookSize());
            param.setBookScore((int) book.getBookScore());
            param.setBookid(book.getBookID());
            params.add(param);
        }
        long c=System.currentTimeMillis();
        log.append("paramTime:").append((c-b)+"").append("\n");
        // sid is the book id followed by the user id; for example book "b1" and user "u9" give
        // "b1u9".
        for (UpdateProgressParam param : params) {
            param.setSid(param.getBookid() + userID);
            param.setUserId(userID);
            progressDao.saveProgress(param);
        }
        long e=System.currentTimeMillis();
        log.append("saveParamsTime:").append((e-c)+"").append("\n");
        ProgressSyncDate configTime = progressSyncDao.getSyncDate(userID);
        long f=System.currentTimeMillis();
        log.append("readConfigTime:").append((f-e)+"").append("\n");
        String lastSyncDate = configTime.getLastUpdateDate();
        // With no user id or no token this returns null after the local rows are saved but before
        // the server call, so the sync date is not updated.
        if (StringUtil.isEmpty(userID) || StringUtil.isEmpty(getToken())) return null;
        List<UpdateProgressParam> serverUpdateProgress = remoteSyncService.updateProgress(params, userID, lastSyncDate, getToken());
        long g=System.currentTimeMillis();
        log.append("serviceTime:").append((g-f)+"").append("\n");
        //update sync date
        configTime.setLastUpdateDate(DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        configTime.setUserId(userID);
        this.lastSyncTime = configTime.getLastUpdateDate();
        progressSyncDao.saveSyncDate(configTime);
        //update local record
        List<UpdateProgressParam> localList = progressDao.getByUserId(userID);
        // The key concatenates book id, last read date, total percent and chapter percent. A
        // server row with an equal key is treated as already known and skipped.
        Map<String, String> localUpdateStatus = new HashMap<String, String>();
        if(localList!=null&&localList.size()>0) {
            for (UpdateProgressParam p : localList) {
                localUpdateStatus.put(p.getBookid() + p.getLastReadDate() + p.getTotalPercent()
                        + p.getPerInChapter(), "");
            }
        }
        if (serverUpdateProgress != null && serverUpdateProgress.size() > 0) {
            Collections.reverse(serverUpdateProgress);
            Map<String, String> localRecordMaps = new HashMap<String, String>();
            // Marks which books already have a local read record; setUserId here changes only the
            // in-memory objects.
            for (ReadRecord record1 : readRecordList) {
                record1.setUserId(userID);
                localRecordMaps.put(record1.getBookId(), null);
            }
            for (UpdateProgressParam param : serverUpdateProgress) {
                if (localUpdateStatus.containsKey(param.getBookid() + param.getLastReadDate() + param.getTotalPercent()
                        + param.getPerInChapter())) continue;

                try {
                    ReadRecord record = null;
                    // A book with no local record gets a fresh record; otherwise the stored record
                    // is reloaded.
                    if (!localRecordMaps.containsKey(param.getBookid())) {
                        record = ReadRecord.createForBook(param.getBookid());
                    } else {
                        record = readRecordDao.getByBookId(param.getBookid());
                    }
                    // The server value wins only when its total percent is at least the local one:
                    // local 40 against server 60 updates the record, while server 30 does not. The
                    // page index is reset to -1.
                    if(record.getProgressOfAll()<=param.getTotalPercent()) {
                        record.setBookId(param.getBookid());
                        record.setChapterIndex(param.getChapter());
                        record.setUserId(userID);
                        record.setPageIndex(-1);
                        record.setProgressOfAll(param.getTotalPercent());
                        record.setProgressOfChapter(param.getPerInChapter());
                        readRecordDao.saveRecord(record);
                    }
                    // The server row is saved as a progress row whether or not the read record was
                    // updated.
                    param.setSid(param.getBookid() + userID);
                    param.setUserId(userID);
                    progressDao.saveProgress(param);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
        List<UpdateProgressParam> map = progressDao.getByUserId(userID);
        // The list from getByUserId is reversed in place before it is returned.
        Collections.reverse(map);
        // e is reused here to hold the elapsed time since the server call.
        e=System.currentTimeMillis()-g;
        log.append("saveServerDataTime:").append(e+"").append("\n");
        return map;
    }

    public String getLog(){
        if(log==null) return "";
        return log.toString();
    }

    public String getLastSyncTime() {
        return lastSyncTime;
    }

    @Override
    public CHECK_LOGIN_LEVEL getCheckLevel() {
        return CHECK_LOGIN_LEVEL.NORMAL;
    }
}
