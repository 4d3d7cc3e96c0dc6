/*
 * Reports a click on an install-app item to UserApi for the logged-in user, sending the item id,
 * the device IMEI from PhoneUtil and the user id, and returns the server's string reply.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.PhoneUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.InstallAppItem;
import com.pelverix.model.User;
import com.pelverix.util.SettingUtil;

import api2.UserApi;

/**
 * 提交安装app活动
 */
public class InstallAppSubmitTask extends BaseAsyncTask<String> {

    private InstallAppItem appItem;

    public InstallAppItem getAppItem() {
        return appItem;
    }

    @Inject
    UserApi apiService;

    public InstallAppSubmitTask(Context context, InstallAppItem appItem) {
        super(context);
        this.appItem = appItem;
    }


    @Override
    protected String doWork() throws Exception {
        return submitInstallApp();
    }

    protected String submitInstallApp() throws Exception {
        User user = SettingUtil.getUser();
        // Without a stored user the task fails with a login prompt before any network call.
        if (user == null) {
            throw new Exception("请先登录!");
        }
        String encodeCel = PhoneUtil.getIMEI(getContext());
        return apiService.clickAd(appItem.getId(), encodeCel,user.getUserID());
    }
}
