// Stand-in for the Umeng feedback SDK: the conversation and the user info are kept in the app's
// SharedPreferences ("umeng_feedback") across starts; replies and the contact go to the feedback
// endpoint (on the server's replacement when the system property pelverix.server is set).
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.core.sdk.utils.OKHttpUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import java.util.Map;

public class FeedbackAgent {

    static final String SERVER = "http://fb.umeng.com";

    private final SharedPreferences prefs;
    private final Conversation conversation;

    public FeedbackAgent(Context context) {
        prefs = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
        conversation = new Conversation(prefs);
    }

    public Conversation getDefaultConversation() {
        return conversation;
    }

    public void sync() {
        conversation.sync(null);
    }

    public UserInfo getUserInfo() {
        return new Gson().fromJson(prefs.getString("user_info", "null"), UserInfo.class);
    }

    public void setUserInfo(UserInfo info) {
        prefs.edit().putString("user_info", new Gson().toJson(info)).commit();
    }

    /** Sends the contact to the feedback server; true when it took it. Call off the main thread. */
    public boolean updateUserInfo() {
        UserInfo info = getUserInfo();
        return info != null && post("/api/feedback/user_info", info.getContact(), prefs);
    }

    /** Posts the fields with this install's id ("uuid"); true on a 2xx answer. */
    public static boolean post(String path, Map<String, String> fields, SharedPreferences prefs) {
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = java.util.UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).commit();
        }
        FormEncodingBuilder form = new FormEncodingBuilder().add("uuid", uuid);
        if (fields != null) {
            for (Map.Entry<String, String> e : fields.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        String url = OKHttpUtil.serverUrl(SERVER + path);
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).execute();
            response.body().close();
            return response.isSuccessful();
        } catch (Exception e) {
            return false;
        }
    }
}
