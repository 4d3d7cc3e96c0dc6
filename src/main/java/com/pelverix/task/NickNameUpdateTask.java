/*
 * Changes the nickname of the authenticated account on the server and, once the server accepts it,
 * copies the new name into the locally stored user record. It runs through
 * AccountAuthenticatedTask, which passes the Account to runWithAccount at the NORMAL login check
 * level.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.db.UserDao;
import com.pelverix.model.User;

import api2.UserApi;

/**
 * 用于修改昵称
 */
public class NickNameUpdateTask extends AccountAuthenticatedTask {

    @Inject
    UserApi apiService;

    @Inject
    UserDao userDao3;

    String accountName3;
    String nickName;

    public String getNickName() {
        return nickName;
    }

    public NickNameUpdateTask(Context context, String accountName, String nickName) {
        super(context);
        accountName3 = accountName;
        this.nickName = nickName;
    }

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return updateNickName(account);
    }

    protected Boolean updateNickName(Account account) throws Exception {
        // The account name given to the constructor is replaced by the authenticated account's
        // name, so that name is the one used for both the server call and the local lookup.
        accountName3 = account.name;
        boolean result = apiService.modifyUserName(accountName3, this.nickName);
        if (result) {
            User u = userDao3.findUser(accountName3);
            // When no local record exists, the server change still stands and true is returned.
            if (u != null) {
                u.setNickName(this.nickName);
                userDao3.saveUser(u);
            }
        }
        return result;
    }

    @Override
    public CHECK_LOGIN_LEVEL getCheckLevel() {
        return CHECK_LOGIN_LEVEL.NORMAL;
    }

}
