/*
 * Adds one default book to the local shelf, guarded by a flag in AppPreferences. It asks the API
 * for book ids, fetches those books, and saves the first one with primary category "1" and the
 * current time as download time.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import api2.BookApi;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookDao;
import com.pelverix.model.Book;
import com.pelverix.util.AppPreferences;

import java.util.List;

public class DefaultBookInitTask extends BaseAsyncTask {

    @Inject
    BookApi bookApi;

    @Inject
    BookDao bookDao;

    @Override
    protected Object doWork() throws Exception {
        return this.initDefaultBook();
    }

    public DefaultBookInitTask(Context context) {
        super(context);
    }

    protected Boolean initDefaultBook() throws Exception {
        // Once the flag is set, later runs return false at once.
        if (AppPreferences.hasCalledBookHistoryByH5()) {
            return false;
        }
        String books = bookApi.getFirstBookIdFromIdfa();
        // When no ids come back it returns false without setting the flag, so a later run tries
        // again; an exception from either API call also leaves the flag unset.
        if (StringUtil.isEmpty(books)) {
            return false;
        }
        List<Book> bookList = bookApi.getBooksByIds(books);
        if (null != bookList && bookList.size() > 0) {
            try {
                Book book = bookList.get(0);
                book.setPrimaryCategory("1");
                book.setDownloadTime(System.currentTimeMillis());
                bookDao.saveBook(book);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The flag is set even when the fetched list is empty or saving failed, so later runs stop
        // at the check above.
        AppPreferences.markBookHistoryCalledByH5();
        return true;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }

}
