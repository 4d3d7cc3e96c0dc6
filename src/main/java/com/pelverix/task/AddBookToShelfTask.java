/*
 * Adds one book to the local shelf as a background task that shows no error dialog. addBook first
 * tries to fill in the book's cover file by copying the cached cover, then records an analytics
 * value event and stamps the book as shelved with the current time. It then saves the book through
 * the injected BookDao, whose result becomes the task result.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookDao;
import com.pelverix.model.Book;
import com.pelverix.util.PathUtil;
import com.pelverix.util.StatisticsAgent;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * Description :添加到书架
 */
public class AddBookToShelfTask extends BaseAsyncTask<Boolean> {

    @Inject
    BookDao bookDao;

    private Book book;

    /**
     * Defaults to true; only the three-argument constructor changes it, and callers read it back
     * through isNeedCopy.
     */
    boolean needCopy = true;

    @Override
    public Boolean doWork() throws Exception {
        return addBook();
    }

    public AddBookToShelfTask(Context context, Book book) {
        super(context);
        this.book = book;
    }

    public AddBookToShelfTask(Context context, Book book, boolean needCopy) {
        super(context);
        this.book = book;
        this.needCopy = needCopy;
    }


    public Boolean addBook() throws Exception {
        try {
            // Cover copying is best effort: an existing cover is kept, and an empty or missing
            // cache file is skipped. Any failure is printed so the save below still runs.
            String bookCoverF = PathUtil.getBookCoverDirPath(book);
            File bookCoverFile = new File(bookCoverF);
            if (!bookCoverFile.exists()) {
                File bookCache = new File(PathUtil.getBookCachePath(book));
                if (bookCache.exists() && bookCache.length() > 0) {
                    FileUtils.copyFile(bookCache, bookCoverFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        StatisticsAgent.onValueEvent(getContext(), book.getBookID(), book.getBookScore(), 1);
        // A primary category of "1" counts as on the shelf for CacheChaptersTask, which only
        // rejects a missing book or "0".
        book.setPrimaryCategory("1");
        book.setDownloadTime(System.currentTimeMillis());

        return bookDao.saveBook(book);
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }

    public boolean isNeedCopy() {
        return needCopy;
    }
}
