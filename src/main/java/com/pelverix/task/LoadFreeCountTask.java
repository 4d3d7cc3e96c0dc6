/*
 * Fetches how many opening chapters of a book are free and caches a positive count in
 * BookExtraInfoDao.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookExtraInfoDao;
import com.pelverix.model.BookExtraInfo;

import api2.BookApi;

/**
 * Description :加载收费图书开始前几章免费
 */
public class LoadFreeCountTask extends BaseAsyncTask {

    @Inject
    BookApi bookService;

    @Inject
    BookExtraInfoDao freeCountDao;

    String bookId = null;

    @Override
    public Object doWork() throws Exception {
        return loadFreeCount();
    }

    public LoadFreeCountTask(Context context, String bookId) {
        super(context);
        this.bookId = bookId;
    }

    public Integer loadFreeCount() throws Exception {
        int freeCount = 0;
        try {
            // Any failure is printed and swallowed, so a result of 0 means either no free chapters
            // or a failed request. Only counts above zero are saved, so a 0 never overwrites a
            // stored count.
            freeCount = bookService.getFreeChapterCount(bookId);
            if(freeCount>0){
                BookExtraInfo extraInfo=new BookExtraInfo();
                extraInfo.setBookId(bookId);
                extraInfo.setFreeCount(freeCount);
                freeCountDao.saveInfo(extraInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return freeCount;
    }
}
