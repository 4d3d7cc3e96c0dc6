/*
 * Confirms a scanned login request for the authenticated account at the HIGH login check level. It
 * joins the account name, the auth token, the scanned login key and a fixed API path with ":::"
 * separators. It encrypts that string with AES256Cipher and sends it, together with the plain
 * login key, to UserApi.loginByScan.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.util.AES256Cipher;

import api2.UserApi;

public class ScanLoginTask extends AccountAuthenticatedTask {

    @Inject
    UserApi apiService;


    /**
     * Sent both inside the encrypted payload and in plain form.
     */
    String loginKey;

    public ScanLoginTask(Context context, String loginKey) {
        super(context);
        this.loginKey = loginKey;
    }

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return loginByScan(account);
    }

    @Override
    public CHECK_LOGIN_LEVEL getCheckLevel() {
        return CHECK_LOGIN_LEVEL.HIGH;
    }

    protected Boolean loginByScan(Account account) throws Exception {
        String accountName = account.name;
        String token = getToken();

        // Example: name a, token t and key k give "a:::t:::k:::/WebApi/Scan/Login".
        StringBuilder sb = new StringBuilder();
        sb.append(accountName).append(":::");
        sb.append(token).append(":::");
        sb.append(loginKey).append(":::");
        sb.append("/WebApi/Scan/Login");
        String str = sb.toString();
        String key = "YOUR_AES256_KEY";
        String encodeForMobile = AES256Cipher.encrypt(str,key);

        return apiService.loginByScan(encodeForMobile,loginKey);
    }
}
