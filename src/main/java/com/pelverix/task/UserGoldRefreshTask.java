/*
 * Fetches the user's current coin balance from UserApi and writes it into the local user record,
 * then forces a VIP info sync through CredentialLoginTask. The updated record is the task result.
 * When the user is not stored locally, the result is null and nothing is saved or synced.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.UserDao;
import com.pelverix.model.User;

import api2.UserApi;

/**
 * 刷新用户书币task
 */
public class UserGoldRefreshTask extends BaseAsyncTask<User> {

    @Inject
    UserApi apiService;

    @Inject
    UserDao userDao;

    private final String userId;

    public String getUserId() {
        return userId;
    }

    public UserGoldRefreshTask(Context context, String userId) {
        super(context);
        this.userId = userId;
    }


    @Override
    protected User doWork() throws Exception {
        return refreshUserGoldNum();
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }

    protected User refreshUserGoldNum() throws Exception {
        int gold = apiService.syncUserGold(userId);
        // Negative values from the server are clamped to 0; for example, -1 is stored as 0.
        if (gold < 0) {
            gold = 0;
        }
        User oldUser = userDao.findUser(userId);
        if (oldUser != null) {
            oldUser.setAndroidGoldNum(gold);
            userDao.saveUser(oldUser);
            CredentialLoginTask.syncVipInfoForced(oldUser.getUserID(),true);
        }
        return oldUser;
    }
}
