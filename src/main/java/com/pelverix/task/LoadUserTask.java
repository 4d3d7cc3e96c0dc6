/*
 * Returns the one saved user only when its id matches the given name, ignoring case.
 */
package com.pelverix.task;

import com.pelverix.model.User;
import com.pelverix.util.AppPreferences;

/**
 * 按用户名取本地保存的登录用户
 */
public class LoadUserTask {

    /**
     * 用户名不区分大小写；不是当前保存的用户时返回null
     */
    public static User getUserByName(String userId) {
        User user = AppPreferences.getUser();
        // A null userId never matches, since equalsIgnoreCase(null) is false.
        if (user != null && user.getUserID() != null && user.getUserID().equalsIgnoreCase(userId)) {
            return user;
        }
        return null;
    }
}
