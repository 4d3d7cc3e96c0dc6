/*
 * Fetches the user list from UserApi.getUsersByIdfa as the task result.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.User;
import api2.UserApi;

import java.util.List;

public class UserListTask extends BaseAsyncTask<List<User>> {

    @Inject
    UserApi userService;

    @Override
    public List<User> doWork() throws Exception {
        return loadUsers();
    }

    public UserListTask(Context context) {
        super(context);
    }

    public List<User> loadUsers() throws Exception {
        List<User> users = null;
        // Errors from the service are logged and swallowed, so callers receive null instead of an
        // exception when the fetch fails.
        try {
            users = userService.getUsersByIdfa();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return users;
    }
}
