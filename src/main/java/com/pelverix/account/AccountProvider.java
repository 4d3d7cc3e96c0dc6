/*
 * Shared constants for HTTP use, a user agent and a home URL, plus the account-type getter that
 * implementers supply.
 */
package com.pelverix.account;

public interface AccountProvider {

    /**
     * The HTTP user agent.
     */
    public static final String USER_AGENT = "Reader Android App";

    public static final String HOME_URL = "http://www.appsite.example/Default.aspx";

    public String getAccountType();
}
