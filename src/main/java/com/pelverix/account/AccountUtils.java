package com.pelverix.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;

import com.pelverix.activity.LoginActivity;

import java.io.IOException;

/**
 * 系统帐户中本应用的帐户
 */
public class AccountUtils {

    public static Account[] getAccounts(AccountManager manager) {
        return manager.getAccountsByType(LoginActivity.getAccountType());
    }

    /**
     * 第一个帐户, 没有时为null
     */
    public static Account getAccount(AccountManager manager) {
        Account[] accounts = getAccounts(manager);
        return accounts.length > 0 ? accounts[0] : null;
    }

    /**
     * 没有帐户时弹出登录界面, 并等到登录结束; 须在后台线程调用
     */
    public static Account getAccount(AccountManager manager, Activity activity)
            throws OperationCanceledException, AuthenticatorException, IOException {
        Account account = getAccount(manager);
        if (account == null) {
            String type = LoginActivity.getAccountType();
            manager.addAccount(type, type, null, null, activity, null, null).getResult();
            account = getAccount(manager);
            if (account == null) {
                throw new OperationCanceledException();
            }
        }
        return account;
    }
}
