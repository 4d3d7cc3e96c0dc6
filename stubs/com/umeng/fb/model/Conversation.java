// Stand-in for the Umeng feedback SDK: a conversation kept in the app's SharedPreferences; sync sends
// the unsent user replies to the feedback server on a worker thread and reports them on the main thread.
package com.umeng.fb.model;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Conversation {

    private final SharedPreferences prefs;
    private final List<Reply> replies;

    public Conversation(SharedPreferences prefs) {
        this.prefs = prefs;
        replies = new Gson().fromJson(prefs.getString("replies", "[]"), new TypeToken<List<Reply>>() {}.getType());
    }

    public synchronized void addUserReply(String content) {
        Reply reply = new Reply(content, "user_reply");
        reply.status = "not_sent";
        replies.add(reply);
        save();
    }

    public synchronized List<Reply> getReplyList() {
        return new ArrayList<Reply>(replies);
    }

    private synchronized void save() {
        prefs.edit().putString("replies", new Gson().toJson(replies)).commit();
    }

    public void sync(final SyncListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Reply> sent = new ArrayList<Reply>();
                for (Reply reply : getReplyList()) {
                    if ("not_sent".equals(reply.status) && FeedbackAgent.post("/api/feedback/reply",
                            Collections.singletonMap("content", reply.content), prefs)) {
                        reply.status = "sent";
                        sent.add(reply);
                    }
                }
                save();
                if (listener == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Always an empty list: this stub never fetches developer replies, which
                        // the SDK's sync pulls from its server.
                        listener.onReceiveDevReply(new ArrayList<Reply>());
                        listener.onSendUserReply(sent);
                    }
                });
            }
        }).start();
    }
}
