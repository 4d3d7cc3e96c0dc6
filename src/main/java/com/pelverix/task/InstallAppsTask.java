/*
 * Fetches the install-app items from UserApi.getInstallApps in a background task, typed through
 * BaseAsyncTask's generic parameter. shouldShowErrorDialog returns false for failures.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.InstallAppItem;

import api2.UserApi;

import java.util.List;

public class InstallAppsTask extends BaseAsyncTask<List<InstallAppItem>> {

    @Inject
    UserApi service;

    @Override
    protected List<InstallAppItem> doWork() throws Exception {
        return loadInstallApps();
    }

    public InstallAppsTask(Context context) {
        super(context);
    }

    protected List<InstallAppItem> loadInstallApps() throws Exception {
        return service.getInstallApps();
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }
}
