/*
 * Background task that sends an account, password and verification code to UserApi.registerByTel
 * and returns its Boolean result from doWork; the three values are fixed at construction and
 * exposed through getters.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;

import api2.UserApi;

public class CredentialCheckTask extends BaseAsyncTask {

    @Inject
    UserApi userService;

    @Override
    protected Object doWork() throws Exception {
        return checkCredentials();
    }

    public CredentialCheckTask(Context context, String account, String password, String verifyCode) {
        super(context);
        this.account = account;
        this.password = password;
        this.verifyCode = verifyCode;
    }

    String account, password, verifyCode;

    /**
     * Exceptions from the remote call propagate to the caller of doWork, and the service's
     * Boolean, null included, is returned unchanged.
     */
    protected Boolean checkCredentials() throws Exception {
        return userService.registerByTel(account, password, verifyCode);
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getVerifyCode() {
        return verifyCode;
    }
}
