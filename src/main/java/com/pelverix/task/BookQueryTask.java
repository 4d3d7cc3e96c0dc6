/*
 * Fetches all of the signed-in account's books of the type given at construction and hands the
 * list to onBooksLoaded, under the HIGH login check.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.model.Book;
import api2.BookApi;

import java.util.List;

public class BookQueryTask extends AccountAuthenticatedTask {

    @Inject
    BookApi bookService;

    int bookType = 1;

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return loadBooks(account);
    }

    @Override
    protected void onSuccess(Object o) throws Exception {
        // The untyped result is cast to a book list and routed through onBooksLoaded, so a
        // subclass can override that method to receive the list typed. The override must still
        // call super, or the base success handling is skipped.
        onBooksLoaded((List<Book>) o);
    }

    public BookQueryTask(Context context, int bookType) {
        super(context);
        this.bookType = bookType;
    }

    protected List<Book> loadBooks(Account account) throws Exception {
        String token = getToken();
        return bookService.getAllMyBooks(account.name, token, bookType);
    }

    public int getBookType() {
        return bookType;
    }

    protected void onBooksLoaded(List<Book> books) throws Exception {
        super.onSuccess(books);
    }

    @Override
    public AccountAuthenticatedTask.CHECK_LOGIN_LEVEL getCheckLevel() {
        return AccountAuthenticatedTask.CHECK_LOGIN_LEVEL.HIGH;
    }

}
