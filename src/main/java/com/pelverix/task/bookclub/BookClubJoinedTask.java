/*
 * Background task that sends the current user id and a club id to BookCommunityApi.addSeekBook and
 * returns its Boolean. It skips the call when either id is empty, and overrides
 * shouldShowErrorDialog to return false.
 */
package com.pelverix.task.bookclub;

import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.util.AppPreferences;

import api2.BookCommunityApi;

public class BookClubJoinedTask extends BaseAsyncTask {
    @Inject
    BookCommunityApi bookClubApi;

    private final String bookClubId;

    @Override
    protected Object doWork() throws Exception {
        return checkJoined();
    }

    public BookClubJoinedTask(Context context, String bookClubId) {
        super(context);
        this.bookClubId = bookClubId;
    }

    protected Boolean checkJoined() throws Exception {
        // The user id is read from AppPreferences on every run, not when the task is built.
        String userId= AppPreferences.getUser().getUserID();
        // If either id is empty, the result is false and no request is made.
        if(StringUtil.isEmpty(userId)||StringUtil.isEmpty(this.bookClubId)){
            return false;
        }

        return bookClubApi.addSeekBook(userId, bookClubId);

    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }

}
