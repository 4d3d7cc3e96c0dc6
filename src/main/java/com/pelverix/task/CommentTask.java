/*
 * Sends a book rating and comment for the logged-in account through BookApi.rateBook and returns
 * the server's result as the task result.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;

import api2.BookApi;

/**
 * 提交书籍评分和评论
 */
public class CommentTask extends AccountAuthenticatedTask {

    @Inject
    BookApi bookApi;

    private final String bookId;
    private final String content;
    private final int score;

    public CommentTask(Context context, String bookId, String content, int score) {
        super(context);
        this.bookId = bookId;
        this.content = content;
        this.score = score;
    }

    @Override
    protected Object runWithAccount(Account a) throws Exception {
        // Argument order is score, bookId, account name, content; the account name comes from the
        // base task's login check.
        return bookApi.rateBook(score, bookId, a.name, content);
    }

    @Override
    public CHECK_LOGIN_LEVEL getCheckLevel() {
        return CHECK_LOGIN_LEVEL.NORMAL;
    }
}
