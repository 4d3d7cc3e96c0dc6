/*
 * Loads one page of a ranking's book list from the book API on a background task, after checking
 * and correcting its inputs.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import api2.BookApi;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.Book;

import java.util.List;

/**
 * 按榜单ID方式清单列表 任务类
 */

public class BookListByRankTask extends BaseAsyncTask {

    @Inject
    BookApi bookApi;

    private int page;

    private int sortType;

    private String rankId;

    @Override
    protected Object doWork() throws Exception {
        return this.loadBooks();
    }

    public BookListByRankTask(Context context, String rankId, int page, int sortType) {
        super(context);
        this.rankId = rankId;
        this.page = page;
        this.sortType = sortType;
    }

    protected List<Book> loadBooks() throws Exception {
        // An empty rank id throws IllegalArgumentException instead of calling the API.
        if (StringUtil.isEmpty(rankId)) {
            throw new IllegalArgumentException("BookListByRankIDTask [rankID is null]");
        }
        // Out-of-range inputs are corrected in the fields themselves: page 0 or -3 becomes 1, and
        // sortType 5 or -1 becomes 0, so getPage afterwards reports the page that was actually
        // requested.
        if (page <= 0) {
            page = 1;
        }
        if (sortType > 2 || sortType < 0) {
            sortType = 0;
        }
        return bookApi.getRankBooks(rankId, page, sortType);
    }

    public int getPage() {
        return page;
    }
}
