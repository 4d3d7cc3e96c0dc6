/*
 * Fetches update info for this device through BookApi.getAndroidCloudInfo and returns the server's
 * key-value map.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.service.SettingService;

import api2.BookApi;

import java.util.HashMap;

/**
 * 获取应用更新信息(CurrentVerDesc、CurrentVerURL等)
 */
public class RecommendTask extends BaseAsyncTask<HashMap<String, String>> {

    @Inject
    BookApi bookApi;

    public RecommendTask(Context context) {
        super(context);
    }

    @Override
    protected HashMap<String, String> doWork() throws Exception {
        int versionCode = SettingService.getVersionCode(getContext());
        // The installed version code fills both version arguments; the device uuid identifies the
        // caller.
        return bookApi.getAndroidCloudInfo(SettingService.getDeviceUuid(), versionCode, versionCode);
    }
}
