// Stand-in for the Umeng feedback SDK: one conversation and the user info are kept in memory for the process.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

    private static final Conversation defaultConversation = new Conversation();
    private static UserInfo userInfo;

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return defaultConversation;
    }

    public void sync() {
        defaultConversation.sync(null);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    /** There is no feedback server to upload to, so the info is never marked as updated there. */
    public boolean updateUserInfo() {
        return false;
    }
}
