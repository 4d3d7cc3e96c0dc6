/*
 * Applies incremental chapter changes to a book's online chapter list. The local list comes from
 * `ChapterDownloadTask2.markRunning`. `BookApi.getChaptersUpdatedSince` returns the chapters
 * changed since the book's stored epoch-millisecond update time. These are merged by chapter id,
 * with deletions applied, and the sorted result is written to the chapter-list file before the
 * book's update time is saved.
 */
package com.pelverix.task.online;

import android.content.Context;

import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookDao;
import com.pelverix.model.Book;
import com.pelverix.model.OnLineChapterInfo;
import com.pelverix.util.PathUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import api2.BookApi;

public class OnLineChapterUpdateTask extends BaseAsyncTask {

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
        return this.loadUpdatedChapters();
    }


    public OnLineChapterUpdateTask(Context _context, Book _book, long _updateTime) {
        super(_context);
        this.book = _book;
        this.updateTime = _updateTime <= 0 ? System.currentTimeMillis() : _updateTime;
    }

    protected List<OnLineChapterInfo> loadUpdatedChapters() throws Exception {
        String bookId = this.book.getBookID();
        List<OnLineChapterInfo> chapters = ChapterDownloadTask2.markRunning(bookId);

        if (chapters == null || chapters.size() == 0) {
            chapters = new ArrayList<OnLineChapterInfo>();
        }
        String bookLastUpdateTime = this.book.getLastUpdateTimeForOnLine();
        long formatedDate = 0;
        try {
            // A non-numeric or unparsable stored time leaves `formatedDate` at 0, which is then
            // replaced by the fixed minimum date from `toMillis`.
            if (StringUtil.isNotEmpty(bookLastUpdateTime)&&bookLastUpdateTime.matches("\\d+")) {
                formatedDate = Long.valueOf(bookLastUpdateTime);
            }
        } catch (Exception e) {
        }
        long minDate=toMillis(1988,8,8,8,8,8);
        if(formatedDate<=0){
            formatedDate=minDate;
        }

        List<OnLineChapterInfo> remoteChapters=api.getChaptersUpdatedSince(bookId,formatedDate);

        // With no remote changes, the local list is returned without writing the file or saving
        // the book.
        if (remoteChapters == null || remoteChapters.size() == 0) {
            return chapters;
        }
        Map<String, OnLineChapterInfo> chapterMap = new LinkedHashMap<String, OnLineChapterInfo>();
        for (OnLineChapterInfo chapter : chapters) {
            chapter.setBookId(bookId);
            chapterMap.put(chapter.getId(), chapter);
        }
        for (OnLineChapterInfo chapter : remoteChapters) {
            // A status of -1 removes the chapter from the map, and removing an id that isn't
            // present has no effect. Any other status adds or replaces the chapter under its id.
            if(chapter.getStatus()==-1){//章节状态为-1，表示已删除
                if(chapterMap.containsKey(chapter.getId())){
                    chapterMap.remove(chapter.getId());
                }
            }else{
                chapterMap.put(chapter.getId(), chapter);
            }
        }
        chapters.clear();
        chapters.addAll(chapterMap.values());
        // The sort relies on `OnLineChapterInfo` being `Comparable`; the merged map order is not
        // kept.
        Collections.sort(chapters);
        // A failure while writing or saving is only printed, and the merged list is still
        // returned. Unlike the full-list task, the last chapter order on the book is not updated
        // here.
        try {
            IOUtil.saveFileForText(PathUtil.getChapterListFilePath(bookId),
                    GsonUtil.getGson().toJson(chapters));
            long minUpdateTime=minDate;
            if(this.updateTime>minUpdateTime){
                this.book.setLastUpdateTimeForOnLine(String.valueOf(this.updateTime));
            }else{
                this.book.setLastUpdateTimeForOnLine(String.valueOf(System.currentTimeMillis()));
            }
            bookDao.saveBook(book);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chapters;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }

    /**
     * The month is 1-based here and shifted to `Calendar`'s 0-based month. Milliseconds are not
     * set on the `Calendar`, so they keep the current time's value.
     */
    private static long toMillis(int y, int mon, int d, int h, int m, int s) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(y, mon - 1, d, h, m, s);
        return calendar.getTimeInMillis();
    }

}
