/*
 * Background task that fetches one page of SeekBook entries from BookCommunityApi. It maps the
 * load type to a numeric mode before the call, and overrides shouldShowErrorDialog to return
 * false.
 */
package com.pelverix.task.bookclub;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.enums.Special_Book_Load_Type;
import com.pelverix.model.SeekBook;

import api2.BookCommunityApi;

import java.util.List;

public class SeekBookListTask extends BaseAsyncTask {
    @Inject
    BookCommunityApi bookClubApi;

    /**
     * Fixed at construction and returned by getLoadType along with the page.
     */
    private final Special_Book_Load_Type loadType;

    private int page=1;

    @Override
    protected Object doWork() throws Exception {
        return fetchSeekBooks();
    }

    public SeekBookListTask(Context context, int page, Special_Book_Load_Type loadType) {
        super(context);
        this.page = page;
        this.loadType = loadType;
    }


    protected List<SeekBook> fetchSeekBooks() throws Exception {
        List<SeekBook> list=null;

        // Special_Book_Load_Type.all sends 1. Every other value, including null, sends 2.
        int loadMode=2;
        if(loadType==Special_Book_Load_Type.all){
            loadMode=1;
        }
        // page is sent as given, with no range check.
        list= bookClubApi.getSeekBooks(loadMode, page);
        return list;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }

    public int getPage() {
        return page;
    }

    public Special_Book_Load_Type getLoadType() {
        return loadType;
    }
}
