/*
 * Reports a book page view for the stored user through UserApi. doWork hands off to syncUser, and
 * error dialogs are turned off.
 */
package app.task;

import android.content.Context;

import com.core.sdk.core.LogUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.User;
import com.pelverix.util.AppPreferences;

import api2.UserApi;

public class UserSyncTask extends BaseAsyncTask {

    @Inject
    UserApi bookService;

    String bookId;

    @Override
    protected Object doWork() throws Exception {
        return this.syncUser();
    }

    public UserSyncTask(Context context, String bookId) {
        super(context);
        this.bookId = bookId;
    }

    protected Void syncUser() throws Exception {
        User user = AppPreferences.getUser();
        // With no stored user, nothing is sent and the result is still null.
        if (user != null) {
            boolean suc = bookService.addBookPageView(user.getUserID(), this.bookId);
            LogUtil.d(tag, "suc=" + suc);
        }
        return null;
    }


    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }
}
