/*
 * Background task that fetches the Praise list for one id, choosing the seek-book or the comment
 * praise call by a flag. It overrides shouldShowErrorDialog to return false.
 */
package com.pelverix.task.bookclub;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.Praise;

import api2.BookCommunityApi;

import java.util.List;

public class PraiseListTask extends BaseAsyncTask {
    @Inject
    BookCommunityApi bookClubApi;

    private boolean praiseOnly=false;
    private String commentId;

    @Override
    protected Object doWork() throws Exception {
        return fetchPraises();
    }

    public PraiseListTask(Context context, String commentId, boolean praiseOnly) {
        super(context);
        this.praiseOnly = praiseOnly;
        this.commentId=commentId;
    }

    protected List<Praise> fetchPraises() throws Exception {
        List<Praise> list=null;
        // When true, the id is treated as a seek-book id and sent to getSeekBookPraises; otherwise
        // it goes to getCommentPraises.
        if(praiseOnly){
            // commentId is not checked for empty before either call.
            list= bookClubApi.getSeekBookPraises(commentId);
        }else{
            list= bookClubApi.getCommentPraises(commentId);
        }
        return list;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }

}
