/*
 * Background task that fetches the channel's app list from UserApi, passing whether the device is
 * on Wi-Fi, and filters it into a static list that getAppList returns to later callers. An entry
 * is kept only if its package is not installed, the current time lies within its start and end
 * times, and its launch type matches the hobby selection flag. The static list is replaced only
 * when the service returns a non-empty list.
 */
package com.pelverix.task;

import android.content.Context;
import android.content.pm.PackageManager;

import com.core.sdk.utils.DateUtil;
import com.core.sdk.utils.NetworkUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.AppInfo;
import com.pelverix.util.AppPreferences;

import api2.UserApi;

import java.util.ArrayList;
import java.util.List;

public class AppListTask extends BaseAsyncTask {
    private static List<AppInfo> appList;

    @Inject
    UserApi appInfoService;

    @Override
    public Object doWork() throws Exception {
        return loadAppList();
    }

    public AppListTask(Context context) {
        super(context);
    }

    /**
     * A null or empty service result returns the previous static list unchanged, which is null
     * before the first non-empty load.
     */
    public List<AppInfo> loadAppList() throws Exception {
        Context context = getContext();
        boolean isWifi = NetworkUtil.isWifi(context);
        List<AppInfo> list = appInfoService.getAppsForChannel(isWifi);
        if (list == null || list.size() == 0) {
            return appList;
        }
        appList = new ArrayList<>();
        // Launch type "0" is kept when a hobby has been selected, and "1" otherwise.
        String string = String.valueOf(AppPreferences.isHobbySelected() ? 0 : 1);
        for (AppInfo model : list) {
            if (markRunning(model.getPackageName())) continue;
            long st;
            long end;
            // An entry whose times can't be parsed in yyyy/MM/dd HH:mm:ss format is skipped
            // instead of failing the whole load.
            try {
                st = DateUtil.getMillonsByDateStr(model.getStartTime(), "yyyy/MM/dd HH:mm:ss");
                end = DateUtil.getMillonsByDateStr(model.getEndTime(), "yyyy/MM/dd HH:mm:ss");
            } catch (Exception e) {
                // ignore exception
                continue;
            }

            long now = System.currentTimeMillis();
            // Both bounds are inclusive: an entry whose end time equals now is still kept.
            if (now < st || now > end)
                continue;

            if (!string.equals(model.getLaunchType())) {
                continue;
            }
            appList.add(model);
        }

        return appList;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }

    public static List<AppInfo> getAppList() {
        return appList;
    }

    /**
     * Returns true when PackageManager finds the package, meaning it is installed. Any lookup
     * failure counts as not installed.
     */
    private boolean markRunning(String packageName) {
        boolean isInstalled = false;
        PackageManager pm = getContext().getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (Exception e) {
            isInstalled = false;
        }
        return isInstalled;
    }
}
