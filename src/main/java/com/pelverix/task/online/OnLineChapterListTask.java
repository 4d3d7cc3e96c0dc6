/*
 * Refreshes a book's online chapter list. It loads the local list from
 * `ChapterDownloadTask2.markRunning` and asks `BookApi` for chapters newer than the book's stored
 * update time. It then either replaces the list or merges by chapter id. The result is written to
 * the chapter-list file, and the book's last chapter order and update time are saved through
 * `BookDao`.
 */
package com.pelverix.task.online;

import android.content.Context;

import com.core.sdk.utils.DateUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookDao;
import com.pelverix.model.Book;
import com.pelverix.model.OnLineChapterInfo;
import com.pelverix.model.Result;
import com.pelverix.util.PathUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import api2.BookApi;

public class OnLineChapterListTask extends BaseAsyncTask {

    /**
     * 书对象
     */
    private final Book book;

    /**
     * 近期更新时间
     */
    private final long updateTime;

    /**
     * book dao
     */
    @Inject
    BookDao bookDao;

    /**
     * 在线书接口
     */
    @Inject
    BookApi api;

    @Override
    protected Object doWork() throws Exception {
        return this.loadChapterList();
    }

    public OnLineChapterListTask(Context _context, Book _book, long _updateTime) {
        super(_context);
        this.book = _book;
        // A non-positive update time is replaced by the current time, so the value later stored on
        // the book is never zero or negative.
        this.updateTime = _updateTime <= 0 ? System.currentTimeMillis() : _updateTime;
    }

    protected List<OnLineChapterInfo> loadChapterList() throws Exception {
        String bookId = this.book.getBookID();
        List<OnLineChapterInfo> chapters = ChapterDownloadTask2.markRunning(bookId);

        OnLineChapterInfo lastInfo = null;
        if (chapters == null || chapters.size() == 0) {
            chapters = new ArrayList<OnLineChapterInfo>();
            // With no local chapters, a placeholder with order 0 stands in as the last chapter, so
            // the no-update path saves order 0.
            lastInfo = new OnLineChapterInfo();
            lastInfo.setBookId(bookId);
            lastInfo.setOrder(0);
        } else {
            lastInfo = chapters.get(chapters.size() - 1);
        }

        String bookLastUpdateTime = this.book.getLastUpdateTimeForOnLine();
        String formatedDate = null;
        try {
            // The stored update time is expected to be a string of epoch milliseconds. Non-numeric
            // values, or a parse failure such as overflow, fall through to the fixed earliest
            // timestamp, which requests every chapter.
            if (StringUtil.isNotEmpty(bookLastUpdateTime)&&bookLastUpdateTime.matches("\\d+")) {
                formatedDate = DateUtil.formatDate(Long.valueOf(bookLastUpdateTime),"yyyy-MM-dd HH:mm:ss");
            }
        } catch (Exception e) {
        }

        if (StringUtil.isEmpty(formatedDate)) {
            formatedDate = "1970-01-01 01:01:01";
        }

        Result<List<OnLineChapterInfo>> result = api.getNewChapters(bookId, formatedDate);
        List<OnLineChapterInfo> remoteChapters = result.getReturnJSON();

        // If nothing newer is returned, the request is repeated from the fixed earliest timestamp
        // to fetch the full list.
        if ((remoteChapters == null || remoteChapters.size() == 0)) {
            result = api.getNewChapters(bookId, "1970-01-01 01:01:01");
            remoteChapters = result.getReturnJSON();
        }

        if (remoteChapters == null || remoteChapters.size() == 0) {
            // With still no remote chapters, only the last chapter order is saved; the update time
            // and the chapter file stay as they were.
            this.book.setLastUpdateChapterOrder(lastInfo.getOrder());
            bookDao.saveBook(book);
            return chapters;
        }

        Map<String, String> extendInfo = result.getExtendInfo();
        String updateType = null;
        if (extendInfo != null && extendInfo.size() > 0) {
            if (extendInfo.containsKey("type")) {
                updateType = extendInfo.get("type");
            }
        }
        if (StringUtil.isEmpty(updateType)) {
            updateType = "other";
        }
        Map<String, OnLineChapterInfo> chapterMap = new LinkedHashMap<String, OnLineChapterInfo>();
        boolean need_sort = true;
        // Both spellings of the replace-all type are accepted. In that mode the server list is
        // taken as it is, in server order, with no sort.
        if ("replaceAll".equalsIgnoreCase(updateType) || "relaceAll".equalsIgnoreCase(updateType)) {
            need_sort = false;
            chapters.clear();
            chapters.addAll(remoteChapters);
        } else {
            // Local chapters are inserted first, so a remote chapter with the same id replaces the
            // content but keeps the local entry's position. The sort afterwards sets the final
            // order.
            for (OnLineChapterInfo chapter : chapters) {
                chapter.setBookId(bookId);
                chapterMap.put(chapter.getId(), chapter);
            }
            for (OnLineChapterInfo chapter : remoteChapters) {
                chapterMap.put(chapter.getId(), chapter);
            }
            chapters.clear();
            chapters.addAll(chapterMap.values());
        }

        if (chapters.size() == 0) {
            chapters = null;
        } else {
            if (need_sort) {
                Collections.sort(chapters);
            }
            // A failure while writing the file or saving the book is only printed, and the merged
            // list is still returned.
            try {
                IOUtil.saveFileForText(PathUtil.getChapterListFilePath(bookId),
                        GsonUtil.getGson().toJson(chapters));
                OnLineChapterInfo newLastInfo = chapters.get(chapters.size() - 1);
                this.book.setLastUpdateChapterOrder(newLastInfo.getOrder());
                // The stored update time is kept only if it is later than the fixed earliest
                // timestamp; otherwise the current time is stored.
                long minUpdateTime=DateUtil.getMillonsByDateStr("1970-01-01 01:01:01","yyyy-MM-dd HH:mm:ss");
                if(this.updateTime>minUpdateTime){
                    this.book.setLastUpdateTimeForOnLine(String.valueOf(this.updateTime));
                }else{
                    this.book.setLastUpdateTimeForOnLine(String.valueOf(System.currentTimeMillis()));
                }
                bookDao.saveBook(book);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return chapters;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }

}
