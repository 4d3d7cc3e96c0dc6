/*
 * Background task that fetches BookClub entries for the current user and a key from
 * BookCommunityApi. It returns null when no user id is stored, and overrides shouldShowErrorDialog
 * to return false.
 */
package com.pelverix.task.bookclub;

import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.BookClub;
import com.pelverix.util.AppPreferences;

import api2.BookCommunityApi;

import java.util.List;

public class BookClubListTask extends BaseAsyncTask {
    @Inject
    BookCommunityApi bookClubApi;

    private String key;
    private int page;

    @Override
    protected Object doWork() throws Exception {
        return fetchBookClubs();
    }

    public BookClubListTask(Context context, String key, int page) {
        super(context);
        this.key = key;
        this.page = page;
    }

    protected List<BookClub> fetchBookClubs() throws Exception {
        List<BookClub> list=null;
        String userId= AppPreferences.getUser().getUserID();
        // Without a user id the task returns null instead of an empty list, so callers must handle
        // null.
        if(StringUtil.isEmpty(userId)){
            return null;
        }
        // key is sent as given, with no empty check.
        list= bookClubApi.getBookCommentCounts(userId, key);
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
