/*
 * Background task that fetches one page of replies to a seek-book entry from BookCommunityApi. It
 * returns null when the seek id is empty, and overrides shouldShowErrorDialog to return false.
 */
package com.pelverix.task.bookclub;

import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.SeekBookReply;

import api2.BookCommunityApi;

import java.util.List;

public class SeekReplyListTask extends BaseAsyncTask {
    @Inject
    BookCommunityApi bookClubApi;

    private final String seekId;

    private int page=1;

    @Override
    protected Object doWork() throws Exception {
        return fetchSeekReplies();
    }

    public SeekReplyListTask(Context context, String seekId, int page) {
        super(context);
        this.seekId = seekId;
        this.page = page;
    }

    protected List<SeekBookReply> fetchSeekReplies() throws Exception {
        List<SeekBookReply> list=null;
        // An empty seekId gives null and no request, so callers must handle null as well as an
        // empty list.
        if(StringUtil.isEmpty(seekId)){
            return null;
        }
        // seekId and page come from the constructor unchanged, and getPage returns the same page.
        list= bookClubApi.getSeekBookReplies(seekId, page);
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
