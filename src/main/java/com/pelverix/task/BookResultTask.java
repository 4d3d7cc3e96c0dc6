/*
 * Background task that asks BookApi for one page of keyword search results wrapped in a Result.
 * Unlike the plain list search, the caller gets the whole Result object.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.Book;
import com.pelverix.model.Result;

import api2.BookApi;

import java.util.List;

public class BookResultTask extends BaseAsyncTask {
    @Inject
    BookApi bookApi;

    private String keyword=null;
    private int page=0;

    @Override
    protected Object doWork() throws Exception {
        return fetchBookResult();
    }

    public BookResultTask(Context context, String keyword, int page) {
        super(context);
        this.keyword = keyword;
        this.page = page;
    }

    /**
     * Passes keyword and page through unchanged, with no checks.
     */
    protected Result<List<Book>> fetchBookResult() throws Exception {
        return bookApi.searchBooksResult(keyword, page);
    }

    public int getPage() {
        return page;
    }
}
