/*
 * Fetches the account's books of one type and rebuilds a process-wide set of book IDs from them.
 * The IDs are held as keys of a static map whose stored values are always null. The static helpers
 * let other code test, add, remove or clear IDs without running the task, and a fetch that returns
 * no books leaves the existing set untouched.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.model.Book;
import api2.BookApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookIdCacheTask extends AccountAuthenticatedTask {

    /**
     * Created lazily by getBookIds and shared by all instances. Membership is tested with
     * containsKey because every value stored here is null.
     */
    private static Map<String, String> bookIds = null;

    @Inject
    BookApi bookService;

    int bookType = 1;

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return loadBooks(account);
    }

    public BookIdCacheTask(Context context, int bookType) {
        super(context);
        this.bookType = bookType;
    }

    protected List<Book> loadBooks(Account account) throws Exception {
        String token = getToken();
        List<Book> books = bookService.getMyBooks(account.name, token, bookType);
        if (books != null && books.size() > 0) {
            // The set is cleared and refilled from the new list, so IDs of books no longer
            // returned are dropped.
            clearBookIds();
            for (Book b : books) {
                unmarkRunning(b.getBookID());
            }
        }
        return books;
    }

    public int getBookType() {
        return bookType;
    }

    public static Map<String, String> getBookIds() {
        if (bookIds == null) {
            bookIds = new HashMap<String, String>();
        }
        return bookIds;
    }

    /**
     * Only reports whether the ID is already in the set and adds nothing; a null or blank ID gives
     * false.
     */
    public static boolean markRunning(String bookId) {
        if (bookId == null || bookId.trim().length() == 0) {
            return false;
        }
        return getBookIds().containsKey(bookId);
    }

    /**
     * Adds the ID to the set with a null value; a null or blank ID is ignored.
     */
    public static void unmarkRunning(String bookId) {
        if (bookId == null || bookId.trim().length() == 0) {
            return;
        }
        getBookIds().put(bookId, null);
    }

    public static void removeBookId(String bookId) {
        if (bookId == null || bookId.trim().length() == 0) {
            return;
        }
        if (getBookIds().containsKey(bookId)) {
            getBookIds().remove(bookId);
        }
    }

    public static void clearBookIds() {
        getBookIds().clear();
    }

    @Override
    public AccountAuthenticatedTask.CHECK_LOGIN_LEVEL getCheckLevel() {
        return AccountAuthenticatedTask.CHECK_LOGIN_LEVEL.NORMAL;
    }

}
