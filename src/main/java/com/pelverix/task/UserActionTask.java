/*
 * Background task that passes a user name, session ID, device ID, book ID and a fifth value to
 * UserApi.register and returns its Boolean result from doWork.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;

import api2.UserApi;

public class UserActionTask extends BaseAsyncTask {

    @Inject
    UserApi userService;

    @Override
    protected Object doWork() throws Exception {
        return submitRecord();
    }

    public UserActionTask(Context context, String userName, String sessionId, String deviceId, String bookID, String chapterID) {
        super(context);
        this.userName = userName;
        this.sessionId = sessionId;
        this.deviceId = deviceId;
        this.bookId = bookID;
        // The chapterID argument is kept in the token field and sent as the last register
        // argument.
        this.token = chapterID;
    }

    String userName, sessionId, deviceId, bookId, token;

    protected Boolean submitRecord() throws Exception {
        return userService.register(userName, sessionId, deviceId, bookId, token);
    }

    /**
     * Overrides the retry count to 1 for this task.
     */
    @Override
    protected int getRetryCount() {
        return 1;
    }

    public String getUserName() {
        return userName;
    }

    public String getSessionId() {
        return sessionId;
    }
}
