/*
 * Provides static analytics entry points for lifecycle, page, event, error and user calls. Every
 * body is empty, so calls have no effect and their arguments, including null, are ignored. No
 * setup is needed before calling them, since init does nothing either.
 */
package com.pelverix.util;

import android.content.Context;

import java.util.Map;

public class StatisticsAgent {

    public static void init(Context context) {
    }

    public static void setChannel(Context context, String channel) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEventLabel(Context context, String lable){
    }

    public static void flush(Context context) {
    }

    /**
     * The map is never read, so it may be null or changed after the call.
     */
    public static void onEvent(Context context, String eventId,
                               Map<String, Object> map) {
    }

    public static void onEventWithLabel(Context context, String eventId,
                                        String label, Map<String, Object> map) {
    }

    public static void onEventValues(Context context, String eventID, Map<String, Object> values) {
    }

    public static void onPageStart(Context context, String name) {
    }

    public static void onPageEnd(Context context, String name) {
    }

    public static void onValueEvent(Context context, String eventID, double value, int duration) {
    }

    public static void onError(Context context, String error) {
    }

    public static void onUserEvent(Context context, String name, String id, String title, boolean vipFlag) {
    }

}
