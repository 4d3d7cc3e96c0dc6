// Stand-in for the Umeng analytics SDK: events are only counted in memory; updateOnlineConfig fetches the
// online config params from the online config endpoint (on the server's replacement when the system
// property pelverix.server is set), and getConfigParams answers the last fetched values, "" before.
package com.umeng.analytics;

import android.content.Context;

import com.core.sdk.utils.OKHttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    static final String CONFIG_URL = "http://oc.umeng.com/api/online_config";

    private static final Map<String, Integer> eventCounts = new HashMap<String, Integer>();
    private static final Map<String, String> configParams = new HashMap<String, String>();

    public static synchronized void onEvent(Context context, String eventId) {
        onEventValue(context, eventId, null, 1);
    }

    public static synchronized void onEventValue(Context context, String eventId, Map<String, String> params, int value) {
        // params and value are ignored: this stub only counts calls per id, while the SDK sends
        // each event to its analytics server.
        Integer n = eventCounts.get(eventId);
        eventCounts.put(eventId, n == null ? 1 : n + 1);
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    /**
     * Does nothing here, while the SDK starts timing the session.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    /** Fetches the params in the background; a failed fetch keeps the ones there are. */
    public static void updateOnlineConfig(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = new Request.Builder().url(OKHttpUtil.serverUrl(CONFIG_URL + "?package=" + context.getPackageName())).build();
                    Response response = new OkHttpClient().newCall(request).execute();
                    if (response.isSuccessful()) {
                        Map<String, String> params = new Gson().fromJson(response.body().string(), new TypeToken<Map<String, String>>() {
                        }.getType());
                        synchronized (MobclickAgent.class) {
                            configParams.putAll(params);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** An unknown key gives "", as no value was ever received for it. */
    public static synchronized String getConfigParams(Context context, String key) {
        String value = configParams.get(key);
        return value == null ? "" : value;
    }
}
