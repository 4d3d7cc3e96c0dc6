/*
 * Adds a book to, or removes it from, the signed-in user's favorites on the server, as chosen by
 * the add flag. On a successful call it sends an analytics event with the user and book IDs and
 * updates the book ID cache through BookIdCacheTask; a failed call changes neither. It requires
 * the HIGH login check level.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.db.UserDao;
import com.pelverix.model.User;
import com.pelverix.util.StatisticsAgent;

import java.util.HashMap;
import java.util.Map;

import api2.BookApi;

/**
 * Description : 收藏/取消收藏任务
 */
public class FavoriteTask extends AccountAuthenticatedTask<Boolean> {

    @Inject
    BookApi bookService;

    @Inject
    UserDao favoriteDao;

    private String bookId;

    User user = null;

    boolean add = false;

    @Override
    protected Boolean runWithAccount(Account account) throws Exception {
        return updateFavorite(account);
    }

    public FavoriteTask(Context context, String bookId, boolean add) {
        super(context);
        this.bookId = bookId;
        this.add = add;
    }

    protected Boolean updateFavorite(Account account) throws Exception {
        // The server gets the lower-cased account name, while the analytics uid keeps the name as
        // typed.
        String userName = StringUtil.toLowerCase(account.name);
        String token = getToken();
        boolean success = false;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", account.name);
        params.put("iid", bookId);
        if (add) {
            // Adding goes through bookService.isBookPurchased with a trailing 1, and its boolean
            // is taken as the add result.
            success = bookService.isBookPurchased(bookId, userName, token, 1);
            if (success) {
                StatisticsAgent.onEvent(getContext(),"MAddFav",params);
                BookIdCacheTask.unmarkRunning(bookId);
            }
        } else {
            success = bookService.removeFavoriteBook(bookId, userName, token);
            if (success) {
                StatisticsAgent.onEvent(getContext(),"MRmFav",params);
                // Removal drops the ID from the cache, whereas adding only calls unmarkRunning on
                // it.
                BookIdCacheTask.removeBookId(bookId);
            }
        }
        return success;
    }


    public boolean isAdd() {
        return add;
    }

    public String getBookId() {
        return bookId;
    }

    @Override
    public CHECK_LOGIN_LEVEL getCheckLevel() {
        return CHECK_LOGIN_LEVEL.HIGH;
    }
}
