// Stand-in for the Umeng update SDK: a check asks the update endpoint (on the server's replacement
// when the system property pelverix.server is set) with the app's version code and reports 0 (update),
// 1 (none) or 3 (time out) on the main thread; with no listener an update shows the update dialog.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.core.sdk.utils.OKHttpUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class UmengUpdateAgent {

    static final String CHECK_URL = "http://au.umeng.com/api/check_app_update";

    private static UmengUpdateListener listener;

    /**
     * Ignored in this stub, while the SDK sends the key with each check.
     */
    public static void setAppkey(String appkey) {
    }

    public static void setChannel(String channel) {
    }

    public static void setUpdateListener(UmengUpdateListener l) {
        listener = l;
    }

    public static void update(Context context) {
        forceUpdate(context);
    }

    /** The listener in place when the answer arrives is told, as with a real request. */
    public static void forceUpdate(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateResponse response = null;
                try {
                    response = check(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final UpdateResponse answer = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Any failure, not just a time out, gives 3, and this stub never gives 2
                        // (no wifi).
                        int status = answer == null ? 3 : answer.hasUpdate ? 0 : 1;
                        UmengUpdateListener l = listener;
                        if (l != null) {
                            l.onUpdateReturned(status, answer);
                        } else if (status == 0) {
                            showUpdateDialog(context, answer);
                        }
                    }
                });
            }
        }).start();
    }

    static UpdateResponse check(Context context) throws Exception {
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        Request request = new Request.Builder().url(OKHttpUtil.serverUrl(CHECK_URL)).post(new FormEncodingBuilder()
                .add("package", context.getPackageName()).add("version_code", String.valueOf(versionCode)).build()).build();
        Response response = new OkHttpClient().newCall(request).execute();
        if (!response.isSuccessful()) {
            return null;
        }
        return new Gson().fromJson(response.body().string(), UpdateResponse.class);
    }

    /** Asks to update; yes opens the new package's address, where it downloads. */
    public static void showUpdateDialog(final Context context, final UpdateResponse updateInfo) {
        new AlertDialog.Builder(context).setTitle("发现新版本 " + updateInfo.version).setMessage(updateInfo.updateLog)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.path));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }).setNegativeButton("以后再说", null).show();
    }
}
