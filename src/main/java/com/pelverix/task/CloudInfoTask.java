/*
 * Fetches the cloud configuration through BookApi.getCloudInfo as a background task and returns it
 * unchanged.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.CloundInfo;

import api2.BookApi;

/**
 * 获取云端配置(最新版本等)
 */
public class CloudInfoTask extends BaseAsyncTask<CloundInfo> {

    @Inject
    BookApi bookApi;

    public CloudInfoTask(Context context) {
        super(context);
    }

    @Override
    protected CloundInfo doWork() throws Exception {
        return bookApi.getCloudInfo();
    }

    /**
     * Returning false keeps failures from showing an error dialog.
     */
    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }
}
