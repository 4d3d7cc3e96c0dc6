/*
 * An account-authenticated task that does no work of its own, so its outcome rests only on the
 * login check at the level getCheckLevel picks.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.pelverix.account.AccountAuthenticatedTask;

/**
 * 检查当前是否有可用账号，没有登录时任务失败
 */
public class AccountCheckTask extends AccountAuthenticatedTask<Void> {

    /**
     * 为true时必须是系统中已登录的账号
     */
    private final boolean strict;

    public AccountCheckTask(Context context, boolean strict) {
        super(context);
        this.strict = strict;
    }

    @Override
    protected Void runWithAccount(Account a) throws Exception {
        // Returns null on success; there is no value to report.
        return null;
    }

    @Override
    public CHECK_LOGIN_LEVEL getCheckLevel() {
        return strict ? CHECK_LOGIN_LEVEL.HIGH : CHECK_LOGIN_LEVEL.NORMAL;
    }
}
