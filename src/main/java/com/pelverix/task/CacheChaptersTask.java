/*
 * Checks whether a book is on the local shelf and picks the next uncached chapters worth caching.
 * cacheChapters publishes the shelf status both to a static on BookReadingActivityNew and to the
 * optional Handler. Then, only on a connected non-GPRS network, it walks the book's chapter list
 * and collects up to a configured number of free or VIP-free chapters, which callers read through
 * getChapters. The task result is the shelf status on every return path, and chapter selection
 * errors are printed and swallowed.
 */
package com.pelverix.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.core.sdk.utils.NetworkUtil;
import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.activity.BookReadingActivityNew;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.base.SupperApplication;
import com.pelverix.db.BookDao;
import com.pelverix.enums.BookDBStatus;
import com.pelverix.model.Book;
import com.pelverix.model.OnLineChapterInfo;
import com.pelverix.model.UmengAllConfig;
import com.pelverix.model.VipInfo;
import com.pelverix.task.online.ChapterDownloadTask2;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : 缓存n章章节
 */
public class CacheChaptersTask extends BaseAsyncTask {

    @Inject
    BookDao bookDao;

    private Handler handler;

    private Book book;

    /**
     * Stays null when cacheChapters returns before selection starts, so callers of getChapters
     * must handle null as well as an empty list.
     */
    private List<OnLineChapterInfo> chapters = null;

    @Override
    public Object doWork() throws Exception {
        return cacheChapters();
    }

    public CacheChaptersTask(Context context, Book book, Handler handler) {
        super(context);
        this.book = book;
        this.handler = handler;
    }

    public Boolean cacheChapters() throws Exception {
        boolean bookExists = false;
        Book book2 = bookDao.findBook(book.getBookID());
        // A stored book whose primary category, after StringUtil.replaceTrim_R_N, is "0" counts as
        // not on the shelf, the same as a missing one.
        bookExists = book2 != null && !"0".equals(StringUtil.replaceTrim_R_N(book2.getPrimaryCategory()));
        BookReadingActivityNew.setBookDbStatus(bookExists ? BookDBStatus.exists : BookDBStatus.unexists);
        if (handler != null) {
            Message msg = handler.obtainMessage();
            // Receivers tell this message apart by what 123456 and read the shelf status from arg1
            // as 1 or 0.
            msg.what = 123456;
            msg.arg1 = bookExists ? 1 : 0;
            handler.sendMessage(msg);
        }
        try {
            List<OnLineChapterInfo> allChapters = ChapterDownloadTask2.markRunning(book.getBookID());
            if (allChapters == null || allChapters.size() == 0) {
                return bookExists;
            }
            if(!NetworkUtil.isAvailable(SupperApplication.getInstance())){
                return bookExists;
            }
            if(NetworkUtil.isGPRS(SupperApplication.getInstance())){
                return bookExists;
            }
            UmengAllConfig umengAllConfig = UmengConfigTask.getCachedUmengConfig();
            int chapterCacheByWifi = umengAllConfig.getChapterCacheByWifi();
            int chapterCacheBy3g = umengAllConfig.getChapterCacheBy3g();
            // The 3G count is the default and Wi-Fi replaces it; a count of 0 from the cached
            // config turns caching off for that network.
            int chapterCount = chapterCacheBy3g;
            if (NetworkUtil.isWifi(SupperApplication.getInstance())) {
                chapterCount = chapterCacheByWifi;
            }
            if (chapterCount == 0) return bookExists;
            //每次下载n章
            chapters = new ArrayList<OnLineChapterInfo>();
            boolean isVipFree = isVipFree();
            // The loop stops at the first paid chapter that is not yet cached. Example with a
            // count of 3 and coins 0, 0 (cached), 0, 5, 0: the first and third chapters are added
            // and the fourth stops the loop, so two are chosen. If VIP-free applies, the fourth is
            // added before the stop, giving three.
            for (OnLineChapterInfo chapter : allChapters) {
                if (isChapterCached(chapter)) continue;
                if (chapter.getCoin() <= 0 || isVipFree) {
                    chapters.add(chapter);
                }
                if(chapters.size()>=chapterCount || chapter.getCoin() > 0){
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookExists;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }

    /**
     * Only a VIP book can be free, and only when the stored VIP info has a positive free time.
     */
    private boolean isVipFree() {
        long vipFreeEndTime = 0;
        if (this.book != null && this.book.isVip()) {
            VipInfo vipInfo = AppPreferences.getVipInfo();
            if (vipInfo != null) vipFreeEndTime = vipInfo.getVipFreeTime();
        }
        return vipFreeEndTime > 0;
    }

    /**
     * Files of 10 bytes or fewer are treated as not cached, so they are picked again.
     */
    private boolean isChapterCached(OnLineChapterInfo chapter) {
        File f = new File(PathUtil.getOnlineFilePath(book.getBookID(), chapter.getId()));
        return f.exists() && f.isFile() && f.length() > 10;
    }

    public List<OnLineChapterInfo> getChapters() {
        return chapters;
    }
}
