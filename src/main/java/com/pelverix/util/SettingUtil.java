/*
 * Static pass-through to AppPreferences for the current user, the last read book id and several
 * config objects. Every call reads or writes AppPreferences directly and nothing is cached here,
 * so a value set through either class is seen by both.
 */
package com.pelverix.util;

import com.pelverix.model.ServerConfigModel;
import com.pelverix.model.UmengAllConfig;
import com.pelverix.model.User;

/**
 * 后台任务读写的app配置, 存于AppPreferences
 */
public class SettingUtil {

    public static User getUser() {
        return AppPreferences.getUser();
    }

    public static String getLastReadBookId() {
        return AppPreferences.getLastReadBookId();
    }

    public static void setLastReadBookId(String bookId) {
        AppPreferences.setLastReadBookId(bookId);
    }

    public static UmengAllConfig getUmengAllConfig() {
        return AppPreferences.getUmengAllConfig();
    }

    public static void setUmengAllConfig(UmengAllConfig config) {
        AppPreferences.setUmengAllConfig(config);
    }

    public static void setMiuiSystem(boolean flag) {
        AppPreferences.setMiuiSystem(flag);
    }

    public static void setServerConfigModel(ServerConfigModel model) {
        AppPreferences.setServerConfigModel(model);
    }
}
