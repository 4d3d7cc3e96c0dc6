/*
 * Background task that sends the user id, book id, target id and action type to
 * BookCommunityApi.addComment and returns the Boolean it gives. It overrides shouldShowErrorDialog
 * to return false.
 */
package com.pelverix.task.bookclub;

import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.util.AppPreferences;

import api2.BookCommunityApi;

public class BookCommentActionTask extends BaseAsyncTask {
    @Inject
    BookCommunityApi bookClubApi;

    /**
     * The default of 4 is always replaced by the constructor argument.
     */
    private int actionType=4;

    private String bookId;

    private String targetId;

    @Override
    protected Object doWork() throws Exception {
        return toggleAction();
    }

    public BookCommentActionTask(Context context, String bookId, String targetId, int actionType) {
        super(context);
        this.bookId = bookId;
        this.targetId = targetId;
        this.actionType = actionType;
    }

    protected Boolean toggleAction() throws Exception {
        Boolean ok=false;
        String userId= AppPreferences.getUser().getUserID();
        // Only the user id is checked. If it is empty, the task returns false without a request,
        // while bookId and targetId are sent even when empty.
        if(StringUtil.isEmpty(userId)){
            return ok;
        }

        return bookClubApi.addComment(userId, bookId, targetId, actionType);

    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }

}
