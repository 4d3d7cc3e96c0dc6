/*
 * Refreshes one book from the server and stores it without losing what the device knows about it.
 * loadBook fetches by ID, takes the first result, copies reading progress and shelf state from the
 * stored copy onto it, then saves and returns it. An empty server answer returns null and leaves
 * the database untouched.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookDao;
import com.pelverix.model.Book;

import java.util.List;

import api2.BookApi;

/**
 * Description :加载单条在线数据
 */
public class LoadBookTask extends BaseAsyncTask {

    @Inject
    BookApi bookService;

    @Inject
    BookDao bookDao;

    String bookId = null;

    @Override
    public Object doWork() throws Exception {
        return loadBook();
    }

    public LoadBookTask(Context context, String bookId) {
        super(context);
        this.bookId = bookId;
    }

    public Book loadBook() throws Exception {
        List<Book> bookList = bookService.getBooksByIds(bookId);
        if (bookList == null || bookList.size() == 0) {
            return null;
        }
        Book book = bookList.get(0);
        // findBook may return null for a book not stored yet, in which case copyBookState leaves
        // the server copy as it is.
        Book bookFromDB = bookDao.findBook(bookId);
        copyBookState(book, bookFromDB);
        bookDao.saveBook(book);

        return book;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }

    /**
     * copy在线图书数据库信息中的快照信息
     * 如，阅读进行等信息
     *
     * @param book   服务器填充的book目标
     * @param fromDB 从本地数据取出的源数据
     */
    public static void copyBookState(Book book, Book fromDB) {
        if (fromDB == null || book == null) {
            return;
        }
        book.setLastUpdateChapterOrder(fromDB.getLastUpdateChapterOrder());
        // Download status is set to 1 rather than copied from the stored book.
        book.setDownloadStatus(1);
        book.setDownloadTime(fromDB.getDownloadTime());
        book.setGroupId(fromDB.getGroupId());
        book.setLastReadingChapter(fromDB.getLastReadingChapter());
        book.setLastReadTime(fromDB.getLastReadTime());

        book.setBookKey2(fromDB.getBookKey2());
        book.setBk3(fromDB.getBk3());

        book.setLastUpdateTimeForOnLine(fromDB.getLastUpdateTimeForOnLine());
        // Keeping the stored primary category preserves shelf membership, which CacheChaptersTask
        // reads from this field.
        book.setPrimaryCategory(fromDB.getPrimaryCategory());
        // The tag is kept from the stored copy only when that copy is VIP; otherwise the server's
        // tag stays.
        if (fromDB.isVip()) {
            book.setBookTag(fromDB.getBookTag());
        }
    }

}
