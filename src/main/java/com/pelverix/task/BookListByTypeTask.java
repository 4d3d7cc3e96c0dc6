/*
 * Loads one page of books for a type string from BookApi.getBooksByPartner on a background task.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import api2.BookApi;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.Book;

import java.util.List;

public class BookListByTypeTask extends BaseAsyncTask {

    @Inject
    BookApi bookApi;

    String type = null;
    int page = 0;

    @Override
    public Object doWork() throws Exception {
        return this.loadBooks();
    }

    public BookListByTypeTask(Context context, String type, int page) {
        super(context);
        this.type = type;
        this.page = page;
    }

    public List<Book> loadBooks() throws Exception {
        // Nothing is checked here: a null type or page 0 reaches the API exactly as given.
        return bookApi.getBooksByPartner(type, page);
    }
}
