/*
 * Background task that fetches BookComment entries from BookCommunityApi.getGoodComments using a
 * sort mode fixed at construction. It overrides shouldShowErrorDialog to return false.
 */
package com.pelverix.task.bookclub;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.BookComment;

import api2.BookCommunityApi;

import java.util.List;

public class BookCommentListTask extends BaseAsyncTask {
    @Inject
    BookCommunityApi bookClubApi;

    /**
     * The default of 1 is always replaced by the constructor value, which getSortMode exposes.
     */
    private int sortMode=1;

    @Override
    protected Object doWork() throws Exception {
        return fetchComments();
    }

    public BookCommentListTask(Context context, int sortMode) {
        super(context);
        this.sortMode = sortMode;
    }

    protected List<BookComment> fetchComments() throws Exception {
        // No user id or other check is made before the call.
        List<BookComment> list= bookClubApi.getGoodComments(sortMode);
        return list;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }

    public int getSortMode() {
        return sortMode;
    }
}
