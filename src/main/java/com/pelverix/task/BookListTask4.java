/*
 * Background task that fetches one page of keyword search results from BookApi; doWork only
 * delegates to fetchBookList.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.Book;

import api2.BookApi;

import java.util.List;

public class BookListTask4 extends BaseAsyncTask {
    @Inject
    BookApi bookApi;

    private String keyword=null;
    private int page=0;

    @Override
    protected Object doWork() throws Exception {
        return fetchBookList();
    }

    public BookListTask4(Context context, String keyword, int page) {
        super(context);
        this.keyword = keyword;
        this.page = page;
    }

    /**
     * keyword and page are sent as given, with no empty check.
     */
    protected List<Book> fetchBookList() throws Exception {
        List<Book> list= bookApi.searchBooksByKeyword(keyword, page);
        return list;
    }

    /**
     * Returns the page this task was built for.
     */
    public int getPage() {
        return page;
    }
}
