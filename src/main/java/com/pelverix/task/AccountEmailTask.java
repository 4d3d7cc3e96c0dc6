/*
 * Asks UserApi.checkFirstRecharge about the logged-in account and returns its status string; the
 * account comes from the base task under the NORMAL login level.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;

import api2.UserApi;

/**
 * 查询当前用户的首充奖励状态："0"未充值，"1"可领取，"2"已领取
 */
public class AccountEmailTask extends AccountAuthenticatedTask<String> {

    @Inject
    UserApi server;

    public AccountEmailTask(Context context) {
        super(context);
    }

    @Override
    protected String runWithAccount(Account a) throws Exception {
        // a.name is the account name the base task supplies, sent to the server as the user id.
        return server.checkFirstRecharge(a.name);
    }

    @Override
    public CHECK_LOGIN_LEVEL getCheckLevel() {
        return CHECK_LOGIN_LEVEL.NORMAL;
    }
}
