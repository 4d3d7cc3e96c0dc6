/*
 * An Android service that returns the AccountAuthenticator's binder only for the authenticator
 * bind action and null for any other action.
 */
package com.pelverix.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AccountAuthenticatorService extends Service {

    /**
     * The field is static, so one lazily created authenticator is shared by every instance of this
     * service in the process.
     */
    private static AccountAuthenticator authenticator = null;

    @Override
    public IBinder onBind(Intent intent) {
        IBinder ret = null;
        if (intent.getAction().equals(android.accounts.AccountManager.ACTION_AUTHENTICATOR_INTENT))
            ret = getAuthenticator().getIBinder();
        return ret;
    }

    private AccountAuthenticator getAuthenticator() {
        if (authenticator == null)
            authenticator = new AccountAuthenticator(this);
        return authenticator;
    }
}
