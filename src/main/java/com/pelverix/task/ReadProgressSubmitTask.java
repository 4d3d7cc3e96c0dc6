/*
 * Submits reading progress for one book chapter through UserApi.userSign, using the stored user's
 * id. Without a user, or with an empty user id, it returns 0 and makes no call. Callers therefore
 * can't tell that case from a server reply of 0 by the value alone.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.User;
import com.pelverix.util.SettingUtil;

import api2.UserApi;

/**
 * 提交阅读进度task
 */
public class ReadProgressSubmitTask extends BaseAsyncTask {
    private String bookId;
    private String chapterId;
    /**
     * Sent to the server unchanged; no range is checked here.
     */
    private int readProgress;
    private boolean isCompleted;

    @Inject
    UserApi apiService;

    public ReadProgressSubmitTask(Context context, String bookId, String chapterId, int readProgress, boolean isCompleted) {
        super(context);
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.readProgress = readProgress;
        this.isCompleted = isCompleted;
    }

    @Override
    protected Object doWork() throws Exception {
        return submitReadProgress();
    }

    protected Integer submitReadProgress() throws Exception {
        User user = SettingUtil.getUser();
        if (user == null) {
            return 0;
        }
        String userId = user.getUserID();
        if (StringUtil.isEmpty(userId)) {
            return 0;
        }
        return apiService.userSign(userId, bookId, chapterId, readProgress, isCompleted);
    }
}
