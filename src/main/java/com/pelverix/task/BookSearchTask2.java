package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.Book;

import api2.BookApi;

import java.util.List;

/**
 * Background task that sends keyword and page to BookApi.getBooksByAuthor and returns the list as
 * the task result.
 */
public class BookSearchTask2 extends BaseAsyncTask {

    @Inject
    BookApi bookApi;


    /**
     * These fields are package-private and set only by the constructor.
     */
    String keyword=null;

    int page=0;

    @Override
    public Object doWork() throws Exception {
        return searchBooks();
    }

    public BookSearchTask2(Context context, String keyword, int pageindex) {
        super(context);
        this.keyword = keyword;
        this.page = pageindex;
    }

    /**
     * Performs no check on keyword before the call.
     */
    public List<Book> searchBooks() throws Exception {
        List<Book> list= bookApi.getBooksByAuthor(keyword, page);
        return list;
    }

}
