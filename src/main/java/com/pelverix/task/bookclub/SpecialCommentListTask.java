/*
 * Background task that fetches one page of comments for a book from BookCommunityApi. The load
 * type is turned into a numeric mode once, in the constructor. The task is typed to return
 * List<BookComment>, and it overrides shouldShowErrorDialog to return false.
 */
package com.pelverix.task.bookclub;

import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.enums.Special_Book_Load_Type;
import com.pelverix.model.BookComment;

import api2.BookCommunityApi;

import java.util.List;

public class SpecialCommentListTask extends BaseAsyncTask<List<BookComment>> {
    @Inject
    BookCommunityApi bookClubApi;

    private final String bookId;

    /**
     * Always set by the constructor: 1 for Special_Book_Load_Type.all, and 2 for any other value,
     * including null.
     */
    private int loadMode=2;

    private int page=1;

    @Override
    protected List<BookComment> doWork() throws Exception {
        return fetchSpecialComments();
    }

    public SpecialCommentListTask(Context context, String bookId, Special_Book_Load_Type loadType, int page) {
        super(context);
        this.bookId = bookId;
        this.page = page;
        if(loadType==Special_Book_Load_Type.all){
            loadMode=1;
        }else{
            loadMode=2;
        }
    }

    protected List<BookComment> fetchSpecialComments() throws Exception {
        List<BookComment> list=null;
        // An empty bookId returns null without a request.
        if(StringUtil.isEmpty(bookId)){
            return null;
        }

        // The mode was fixed at construction, so changing the load type needs a new task.
        list= bookClubApi.getBookComments(bookId, loadMode, page);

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
