/*
 * Sends a comment reply or a seek-book reply for the current user, choosing the BookCommunityApi
 * call by requestType. Missing input gives false rather than an exception, and it overrides
 * shouldShowErrorDialog to return false.
 */
package com.pelverix.task.bookclub;

import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.util.AppPreferences;

import api2.BookCommunityApi;

public class CommentSubmitTask extends BaseAsyncTask {
    @Inject
    BookCommunityApi bookClubApi;

    private String bookId;

    private String replyId;

    private String content;

    private RequestType requestType= RequestType.Comment;

    @Override
    protected Object doWork() throws Exception {
        return submitComment();
    }

    public CommentSubmitTask(Context context, String bookId, String replyId, String content, RequestType requestType) {
        super(context);
        this.bookId = bookId;
        this.replyId = replyId;
        this.content = content;
        this.requestType = requestType;
    }

    protected Boolean submitComment() throws Exception {

        boolean b=false;

        String userId= AppPreferences.getUser().getUserID();

        // The user id, bookId and content must each be non-empty, or false is returned before any
        // request. replyId is not checked and may be empty.
        if(StringUtil.isEmpty(userId)){
            return false;
        }
        if(StringUtil.isEmpty(bookId)){
            return false;
        }

        if(StringUtil.isEmpty(content)){
            return false;
        }

        // Comment goes to replyComment and Seek to replySeekBook. A null requestType falls to the
        // last branch and gives false.
        if(requestType== RequestType.Comment){
            b= bookClubApi.replyComment(userId, bookId, replyId, content);
        }else if(requestType== RequestType.Seek){
            b= bookClubApi.replySeekBook(userId, bookId, replyId, content);
        }else{
            return false;
        }

        return b;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }
}
