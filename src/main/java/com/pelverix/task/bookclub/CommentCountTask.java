/*
 * Background task that returns the String-to-Integer map from
 * BookCommunityApi.getCommentTotalCount, as the API returns it.
 */
package com.pelverix.task.bookclub;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;

import api2.BookCommunityApi;

import java.util.HashMap;

public class CommentCountTask extends BaseAsyncTask {
    @Inject
    BookCommunityApi bookClubApi;

    @Override
    protected Object doWork() throws Exception {
        return fetchCommentCounts();
    }

    public CommentCountTask(Context context) {
        super(context);
    }

    protected HashMap<String,Integer> fetchCommentCounts() throws Exception {
        HashMap<String,Integer> list= bookClubApi.getCommentTotalCount();
        return list;
    }
}
