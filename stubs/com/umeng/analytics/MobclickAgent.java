// Stand-in for the Umeng analytics SDK: events are only counted in memory, online config params start empty.
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    private static final Map<String, Integer> eventCounts = new HashMap<String, Integer>();
    private static final Map<String, String> configParams = new HashMap<String, String>();

    public static synchronized void onEvent(Context context, String eventId) {
        onEventValue(context, eventId, null, 1);
    }

    public static synchronized void onEventValue(Context context, String eventId, Map<String, String> params, int value) {
        Integer n = eventCounts.get(eventId);
        eventCounts.put(eventId, n == null ? 1 : n + 1);
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    /** No online config server is reached, so the params stay as they are. */
    public static void updateOnlineConfig(Context context) {
    }

    /** An unknown key gives "", as no value was ever received for it. */
    public static synchronized String getConfigParams(Context context, String key) {
        String value = configParams.get(key);
        return value == null ? "" : value;
    }
}
