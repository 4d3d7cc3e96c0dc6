/*
 * Carries one recommended app as received from the server, read-only through getters. The time
 * window is kept as text, so callers must parse startTime and endTime with the stated pattern
 * before comparing them.
 */
package com.pelverix.model;

import java.io.Serializable;

/**
 * 渠道推荐的应用 (GetAppsForChannelID). startTime and endTime are "yyyy/MM/dd HH:mm:ss".
 */
public class AppInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appName;
    private String appDesc;
    private String packageName;
    private String downUrl;
    private String launchType;
    private String startTime;
    private String endTime;

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getLaunchType() {
        return launchType;
    }

    /**
     * Returned unparsed, so a null or differently formatted value reaches the caller as it is.
     */
    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
