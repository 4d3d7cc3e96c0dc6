/*
 * Fetches the signed-in account's books of the type given at construction through
 * BookApi.getMyBooksOfType and returns them as the task result, under the NORMAL login check.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.model.Book;
import api2.BookApi;

import java.util.List;

public class BookListTask3 extends AccountAuthenticatedTask {

    @Inject
    BookApi bookService;

    int bookType = 1;

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return loadBooks(account);
    }

    public BookListTask3(Context context, int bookType) {
        super(context);
        this.bookType = bookType;
    }

    protected List<Book> loadBooks(Account account) throws Exception {
        String token = getToken();
        // The token comes from the authenticated task base class, and the last argument is the
        // fixed value 2 on every call.
        return bookService.getMyBooksOfType(account.name,token, bookType, 2);
    }

    public int getBookType() {
        return bookType;
    }

    @Override
    public AccountAuthenticatedTask.CHECK_LOGIN_LEVEL getCheckLevel() {
        return AccountAuthenticatedTask.CHECK_LOGIN_LEVEL.NORMAL;
    }


}
