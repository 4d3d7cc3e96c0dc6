/*
 * Posts a JSON string to one of two endpoints under a fixed base URL and turns the reply into a
 * success or failure call on a MSGCallBack. Both entry points share send, which either blocks on
 * the caller's thread or uses an async OkHttp callback whose results are posted to the main
 * looper. answer reads the whole response before it builds its Runnable. So the body is read on
 * the thread that got the response, and only the callback call moves to the main thread.
 */
package org.synebex.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.apkplug.base.BaseMsg;
import com.apkplug.base.MSGCallBack;
import com.core.sdk.utils.OKHttpUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.IOException;

/**
 * Posts an update check (the JSON of an UpdateAppBean) to the plug-in cloud service. The answer,
 * {"stutes":..,"msg":..}, goes to the callback as a BaseMsg; a request that gets no answer reports
 * status 0, any other failed one its HTTP status.
 */
class UpdateRequest {

    private static final String CLOUD_URL = "http://cloud.plugin.example/CloudService/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * @param sync true runs the request on the calling thread and reports there; false runs it in
     *             the background and reports on the main thread
     */
    static void checkUpdate(Context context, String post, boolean sync, CheckUpdateCallback callback) {
        send(CLOUD_URL + "checkupdate", post, sync, callback);
    }

    static void checkUpdateBind(Context context, String post, boolean sync, CheckUpdateBindCallback callback) {
        send(CLOUD_URL + "checkupdatebind", post, sync, callback);
    }

    private static void send(String url, String post, boolean sync, final MSGCallBack callback) {
        // Both endpoints get the same POST body; only the path differs.
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, post)).build();
        if (sync) {
            Response response = null;
            try {
                // Synchronous path: a transport error reports status 0 with no headers, and the
                // answer runs right here on the calling thread.
                response = OKHttpUtil.execute(request, null);
            } catch (IOException e) {
                callback.onFailure(0, null, e, e.getMessage());
                return;
            }
            answer(response, callback).run();
            return;
        }
        // Bound to the main looper, so async results always arrive on the UI thread whatever
        // thread made the call.
        final Handler handler = new Handler(Looper.getMainLooper());
        try {
            OKHttpUtil.execute(request, new Callback() {
                @Override
                public void onFailure(Request request, final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(0, null, e, e.getMessage());
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The body is read here on the background thread, and only the prepared
                    // Runnable is posted.
                    handler.post(answer(response, callback));
                }
            });
        } catch (IOException e) {
            // If execute throws before any callback, that error is reported directly on the
            // calling thread, not posted.
            callback.onFailure(0, null, e, e.getMessage());
        }
    }

    /** Reads the response right away and gives the report to make on the callback. */
    private static Runnable answer(Response response, final MSGCallBack callback) {
        final int code = response.code();
        final Header[] headers = toHeaders(response.headers());
        String body = null;
        Exception error = null;
        try {
            body = response.body().string();
        } catch (IOException e) {
            error = e;
        }
        BaseMsg msg = null;
        // JSON is parsed only for successful responses; a 404 keeps msg null and reports its code
        // together with the body text.
        if (error == null && response.isSuccessful()) {
            try {
                msg = new Gson().fromJson(body, BaseMsg.class);
            } catch (Exception e) {
                error = e;
            }
        }
        final BaseMsg result = msg;
        // The failure cause is the read or parse exception if there is one, else a new IOException
        // with the status code, for example code=500; an empty 200 body, which Gson parses to
        // null, also lands here.
        final Throwable failure = msg != null ? null
                : error != null ? error : new IOException("checkupdate failed,code=" + code);
        final String text = body;
        return new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(code, headers, failure, text);
                }
            }
        };
    }

    private static Header[] toHeaders(Headers headers) {
        // Copies OkHttp headers pair by pair into Apache header objects for the onFailure call;
        // repeated names stay as separate entries.
        Header[] array = new Header[headers.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = new BasicHeader(headers.name(i), headers.value(i));
        }
        return array;
    }
}
