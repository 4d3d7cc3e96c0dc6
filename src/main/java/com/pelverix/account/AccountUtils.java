/*
 * Finds this app's accounts in AccountManager, using the package name as the account type. Can
 * also block until the login screen has created an account.
 */
package com.pelverix.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;

import com.pelverix.base.SupperApplication;

import java.io.IOException;

/**
 * 系统帐户中本应用的帐户
 */
public class AccountUtils {

    /**
     * 帐户类型即应用的包名, 与登录界面写入帐户时用的相同
     */
    private static String getAccountType() {
        return SupperApplication.getInstance().getPackageName();
    }

    public static Account[] getAccounts(AccountManager manager) {
        return manager.getAccountsByType(getAccountType());
    }

    /**
     * 第一个帐户, 没有时为null
     */
    public static Account getAccount(AccountManager manager) {
        Account[] accounts = getAccounts(manager);
        // With several accounts, the first one in AccountManager's order is used.
        return accounts.length > 0 ? accounts[0] : null;
    }

    /**
     * 没有帐户时弹出登录界面, 并等到登录结束; 须在后台线程调用
     */
    public static Account getAccount(AccountManager manager, Activity activity)
            throws OperationCanceledException, AuthenticatorException, IOException {
        Account account = getAccount(manager);
        if (account == null) {
            String type = getAccountType();
            // Passing the activity lets AccountManager launch the login intent itself. getResult
            // blocks until login finishes, so this must not run on the main thread. The type is
            // used as both the account type and the token type.
            manager.addAccount(type, type, null, null, activity, null, null).getResult();
            account = getAccount(manager);
            if (account == null) {
                // Login ended without an account being added.
                throw new OperationCanceledException();
            }
        }
        return account;
    }
}
