// Stand-in for the Umeng social SDK: sign-in never completes here, so no platform token is ever stored.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {

    public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
        return false;
    }

    public static boolean isAuthenticatedAndTokenNotExpired(Context context, SHARE_MEDIA platform) {
        return false;
    }

    /** Expiry time in milliseconds; 0 when there is no token. */
    public static long getTokenExpiresIn(Context context, SHARE_MEDIA platform) {
        return 0;
    }

    public static String getUsid(Context context, SHARE_MEDIA platform) {
        return null;
    }

    /** Expired when the given expiry time (milliseconds) is missing or not after now. */
    public static boolean isQQAuthExpired(String expiresIn) {
        try {
            return Long.parseLong(expiresIn.trim()) <= System.currentTimeMillis();
        } catch (Exception e) {
            return true;
        }
    }
}
