/*
 * Checks that a network is available, then sends a validation-code request with the app channel
 * and the given key through UserApi.sendValidCode. It returns the service's Boolean answer.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.NetworkUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.base.SupperActivity;

import api2.UserApi;

public class NetworkCheckTask extends BaseAsyncTask {

    @Inject
    UserApi service;
    private String key = null;

    @Override
    protected Object doWork() throws Exception {
        return checkAndQuery();
    }

    public NetworkCheckTask(Context context, String key) {
        super(context);
        this.key = key;
    }

    protected Boolean checkAndQuery() throws Exception {
        // With no network the service is never called, and the task fails with a plain Exception
        // instead.
        if (!NetworkUtil.isAvailable(getContext())) {
            throw new Exception("网络不畅通");
        }
        Boolean b = service.sendValidCode(SupperActivity.getAppChannel(getContext()), key);
        return b;
    }

    public String getKey() {
        return key;
    }

}
