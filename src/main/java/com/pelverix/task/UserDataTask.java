/*
 * Fetches sign-in detail data of the given type for the stored user through UserApi.getSignDetail.
 * Without a user, or with an empty user id, the result is null and no call is made.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.User;
import com.pelverix.util.SettingUtil;

import api2.UserApi;

import java.util.HashMap;

/**
 * 获取用户数据
 */
public class UserDataTask extends BaseAsyncTask {
    @Inject
    UserApi apiService;

    /**
     * Set during loadUserData from the stored user, so getUserId returns null before the task runs
     * or when no user is stored.
     */
    private String userId;
    private String dataType;

    public UserDataTask(Context context, String dataType) {
        super(context);
        this.dataType = dataType;
    }

    @Override
    protected Object doWork() throws Exception {
        return loadUserData();
    }

    protected HashMap<String, Object> loadUserData() throws Exception {
        User user = SettingUtil.getUser();
        if (user != null) {
            userId = user.getUserID();
            if (!StringUtil.isEmpty(userId)) {
                return apiService.getSignDetail(userId, dataType);
            }
        }
        return null;
    }

    public String getUserId() {
        return userId;
    }
}
