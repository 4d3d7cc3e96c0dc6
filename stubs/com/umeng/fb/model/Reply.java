// Stand-in for the Umeng feedback SDK: one message of a feedback conversation ("user_reply" or "dev_reply"); a user reply is "not_sent" until the server took it.
package com.umeng.fb.model;

public class Reply {

    public final String content;
    public final String type;
    public String status;

    public Reply(String content, String type) {
        this.content = content;
        this.type = type;
    }

    @Override
    public String toString() {
        return type + ":" + content;
    }
}
