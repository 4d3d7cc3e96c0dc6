/*
 * Connects the app to Android's AccountManager. Adding an account, confirming credentials and
 * updating them all return a Bundle with an intent to LoginActivity. That intent carries the
 * AccountAuthenticatorResponse so the activity can report back. getAuthToken answers from the
 * stored password without any network call, falling back to the confirm-credentials login intent
 * only when none is stored. Feature queries always answer false, and property editing is not
 * supported.
 */
package com.pelverix.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelverix.activity.LoginActivity;

/**
 * 系统帐户的认证器: 加帐户、确认密码都转到登录界面, 令牌即帐户的密码
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Used to build the LoginActivity intents and to reach AccountManager.
     */
    private final Context context;

    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The requested token type is passed on to LoginActivity under its own extra key.
        intent.putExtra(LoginActivity.EXTRA_AUTH_TOKEN_TYPE, authTokenType);
        // AccountManager launches the intent returned under KEY_INTENT, and the activity answers
        // through this response.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_USER_NAME, account.name);
        // Marks the request as a credential check rather than a new account, with account.name
        // given as the user name.
        intent.putExtra("confirmCredentials", true);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        String password = AccountManager.get(context).getPassword(account);
        // A null or empty password sends the user to login instead of returning a token.
        if (password == null || password.length() == 0) {
            return confirmCredentials(response, account, options);
        }
        Bundle bundle = new Bundle();
        bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        bundle.putString(AccountManager.KEY_AUTHTOKEN, password);
        return bundle;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return authTokenType;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle bundle = new Bundle();
        // No feature is ever reported, whatever is asked.
        bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return bundle;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        // Handled exactly like a credential check; authTokenType is not used.
        return confirmCredentials(response, account, options);
    }
}
