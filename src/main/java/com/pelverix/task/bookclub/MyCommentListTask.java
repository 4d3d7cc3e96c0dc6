/*
 * Background task that fetches one page of the current user's comments, with a flag passed through
 * to the API. It returns null when no user id is stored, and overrides shouldShowErrorDialog to
 * return false.
 */
package com.pelverix.task.bookclub;

import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.BookComment;
import com.pelverix.util.AppPreferences;

import api2.BookCommunityApi;

import java.util.List;

public class MyCommentListTask extends BaseAsyncTask {
    @Inject
    BookCommunityApi bookClubApi;

    private int page=1;

    /**
     * Sent unchanged as the third argument of getUserComments.
     */
    private boolean withReplies=false;

    @Override
    protected Object doWork() throws Exception {
        return fetchMyComments();
    }

    public MyCommentListTask(Context context, int page, boolean withReplies) {
        super(context);
        this.page = page;
        this.withReplies=withReplies;
    }

    protected List<BookComment> fetchMyComments() throws Exception {
        List<BookComment> list=null;

        String userId= AppPreferences.getUser().getUserID();
        // Without a stored user id the task returns null and makes no request.
        if(StringUtil.isEmpty(userId)){
            return null;
        }
        // The user id comes from AppPreferences at run time, while page and withReplies come from
        // the constructor.
        list= bookClubApi.getUserComments(userId, page, withReplies);

        return list;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }

    public int getPage() {
        return page;
    }
}
