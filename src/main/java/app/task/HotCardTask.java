/*
 * Records a hot-book category event in Umeng analytics. If a user is stored in preferences, it
 * then reports a tag page view for the book through UserApi. doWork hands off to reportCategory,
 * and error dialogs are turned off.
 */
package app.task;

import android.content.Context;

import com.core.sdk.core.LogUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.User;
import com.pelverix.util.AppPreferences;
import com.umeng.analytics.MobclickAgent;

import api2.UserApi;

import java.util.HashMap;
import java.util.Map;

public class HotCardTask extends BaseAsyncTask {

    @Inject
    UserApi service;

    String category;
    
    String bookId;
    
    String location;

    @Override
    protected Object doWork() throws Exception {
        return this.reportCategory();
    }

    public HotCardTask(Context context, String bookId, String category, String location) {
        super(context);
        this.bookId = bookId;
        this.category = category;
        this.location = location;
    }

    protected Void reportCategory() throws Exception {
        Map map = new HashMap();
        // Location and category are joined with a pipe, so location "home" and category "novel"
        // become "home|novel".
        map.put("location", this.location + "|" + this.category);
        MobclickAgent.onEventValue(SupperApplication.getInstance(), "hot_book_category", map, 1);
        User user = AppPreferences.getUser();
        // With no stored user, only the analytics event is sent and the server call is skipped.
        if (user != null) {
            boolean suc = service.addTagPageView(user.getUserID(), this.bookId);
            LogUtil.d(tag, "suc=" + suc);
        }
        return null;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }
}
