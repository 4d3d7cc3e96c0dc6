/*
 * Asks UserApi.isSupplementForVip about the stored user's id and the given punch id and returns
 * its Boolean. A missing user or an empty user id fails with a ServerException before any call is
 * made, and each case has its own message.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.exception.ServerException;
import com.pelverix.model.User;
import com.pelverix.util.SettingUtil;

import api2.UserApi;

public class PunchOutCheckPrivilegeTask extends BaseAsyncTask {

    @Inject
    UserApi apiService;

    /**
     * Sent to the server unchanged along with the user id; it is not checked here.
     */
    private String punchId;

    public PunchOutCheckPrivilegeTask(Context context, String punchId) {
        super(context);
        this.punchId = punchId;
    }

    @Override
    protected Object doWork() throws Exception {
        return checkPunchOutPrivilege();
    }

    protected Boolean checkPunchOutPrivilege() throws Exception {
        User user = SettingUtil.getUser();
        if (user == null) {
            throw new ServerException("PunchOutCheckPrivilegeTask", "PunchOutCheckPrivilegeTask", null, "用户信息获取失败");
        }
        String userId = user.getUserID();
        if (StringUtil.isEmpty(userId)) {
            throw new ServerException("PunchOutCheckPrivilegeTask", "PunchOutCheckPrivilegeTask", null, "userID获取失败");
        }
        return apiService.isSupplementForVip(userId, punchId);
    }
}
