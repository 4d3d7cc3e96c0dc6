/*
 * Background task whose doWork returns whatever loadBooks yields; the category passed to the
 * constructor and the injected UserApi are stored on the instance for that method.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.Book;

import api2.UserApi;

import java.util.List;

public class BookListTask2 extends BaseAsyncTask {

    private String category;

    @Inject
    UserApi bookService;

    @Override
    protected Object doWork() throws Exception {
        return loadBooks();
    }

    public BookListTask2(Context context, String category) {
        super(context);
        this.category = category;
    }

    /**
     * Protected, so a subclass can override it; doWork passes the returned list through as the
     * task result unchanged.
     */
    protected List<Book> loadBooks() throws Exception {
        return null;
    }

}
