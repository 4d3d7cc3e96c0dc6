/*
 * Builds the logged-in account's invite URL from ApiClient's base host and the encoded account
 * name.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.pelverix.account.AccountAuthenticatedTask;

import api2.ApiClient;

import java.net.URLEncoder;

/**
 * 生成当前用户的邀请链接
 */
public class InviteUrlTask extends AccountAuthenticatedTask<String> {

    public InviteUrlTask(Context context) {
        super(context);
    }

    @Override
    protected String runWithAccount(Account a) throws Exception {
        // URLEncoder form-encodes the name, e.g. "a b" becomes a+b and @ becomes %40.
        return ApiClient.getBaseHost() + "/Invite?userID=" + URLEncoder.encode(a.name, "UTF-8");
    }

    @Override
    public CHECK_LOGIN_LEVEL getCheckLevel() {
        return CHECK_LOGIN_LEVEL.NORMAL;
    }
}
