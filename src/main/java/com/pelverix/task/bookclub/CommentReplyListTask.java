/*
 * Background task that fetches one page of replies to a comment from BookCommunityApi. It returns
 * null when the comment id is empty, and overrides shouldShowErrorDialog to return false.
 */
package com.pelverix.task.bookclub;

import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.BookCommentReply;

import api2.BookCommunityApi;

import java.util.List;

public class CommentReplyListTask extends BaseAsyncTask {
    @Inject
    BookCommunityApi bookClubApi;

    private String commentId;
    private int page=1;

    @Override
    protected Object doWork() throws Exception {
        return fetchReplies();
    }

    public CommentReplyListTask(Context context, String commentId, int page) {
        super(context);
        this.commentId = commentId;
        this.page = page;
    }

    protected List<BookCommentReply> fetchReplies() throws Exception {
        List<BookCommentReply> list=null;
        // An empty commentId gives null with no request, so callers see null rather than an empty
        // list.
        if(StringUtil.isEmpty(commentId)){
            return null;
        }
        // page is sent as given, and getPage reports the same value.
        list= bookClubApi.getCommentReplies(commentId, page);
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
