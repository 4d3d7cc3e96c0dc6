/*
 * Signs a user in through a third-party platform account. loginAndLoadUser registers the open ID
 * and tokens, snapshots the previously stored user, and logs in with the open ID and login key. It
 * passes the resulting user to saveAccount and calls SettingService.loginSync and
 * CredentialLoginTask.markRunning with its user ID. onSuccess then shows a toast that reports a
 * gold transfer from a guest account instead of a plain success message when the conditions for
 * that hold.
 */
package com.pelverix.task;

import android.accounts.AccountManager;
import android.content.Context;
import android.widget.Toast;

import com.core.sdk.core.BaseApplication;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.base.SupperApplication;
import com.pelverix.db.UserDao;
import com.pelverix.model.User;
import com.pelverix.service.SettingService;
import com.pelverix.util.AppPreferences;
import com.umeng.socialize.bean.SHARE_MEDIA;

import api2.BookApi;
import api2.UserApi;

public class ThirdPartyLoginTask extends BaseAsyncTask {
    @Inject
    UserApi userService;
    @Inject
    BookApi coreDataService;
    @Inject
    AccountManager accountManager;
    @Inject
    UserDao userDao;
    /**
     * Platform label set on the user; stays "youloft" unless the constructor maps QZONE to "qq" or
     * SINA to "sina".
     */
    String platform = "youloft";
    String openId;
    String accessToken;
    String refreshToken;
    String loginKey;
    private User currentUser = null;
    private String loginResult = "";

    @Override
    public Object doWork() throws Exception {
        return this.loginAndLoadUser();
    }

    @Override
    protected void onSuccess(Object t) throws Exception {
        this.showLoginToast((User) t);
    }

    public ThirdPartyLoginTask(Context context, String openId, String accessToken, String refreshToken, String loginKey, SHARE_MEDIA platform) {
        super(context);
        this.openId = normalize(openId);
        // Concatenating with an empty string turns a null token into the text "null".
        this.accessToken = "" + accessToken;
        this.refreshToken = "" + refreshToken;
        this.loginKey = normalize(loginKey);

        if (platform == SHARE_MEDIA.QZONE) {
            this.platform = "qq";
        } else if (platform == SHARE_MEDIA.SINA) {
            this.platform = "sina";
        }
    }

    public User loginAndLoadUser() throws Exception {
        this.loginResult = userService.registerByOpenId(this.openId, this.accessToken, this.refreshToken);
        // A blank reply or "error" in any letter case aborts before any user data is read or
        // saved.
        if (StringUtil.isEmpty(loginResult) || "error".equalsIgnoreCase(loginResult.trim())) {
            throw new Exception("登录失败！");
        }
        // Taken before the new login is saved, so showLoginToast can compare the old user with the
        // new one.
        this.currentUser = AppPreferences.getUser();
        User tmpU = userService.loginThirdParty(openId, loginKey);
        tmpU.setPlatform(platform);
        tmpU.setLgaxy(loginKey);
        saveAccount(tmpU, openId, accountManager, userDao);
        SettingService.loginSync(BaseApplication.getDefaultMessageSender(), tmpU.getUserID(), loginKey);
        CredentialLoginTask.markRunning(tmpU.getUserID());
        return tmpU;
    }

    public String getLoginKey() {
        return this.loginKey;
    }

    protected void showLoginToast(User user) throws Exception {
        super.onSuccess(user);
        if (user != null) {
            String msg = user.getTempNickNameBy() + "登录成功";
            // The transfer message needs a previous temp user holding at least 1 gold, a different
            // user ID after login, and a new user that reports success and is not temp; e.g. a
            // guest with 12 gold shows that 12 gold moved to the new nickname.
            if (this.currentUser != null && this.currentUser.getAndroidGoldNum() >= 1) {
                if (this.currentUser.isReallyTempUser() && !user.getUserID().equalsIgnoreCase(this.currentUser.getUserID())) {
                    if ("true".equalsIgnoreCase(user.getIsSuccess()) && !user.isReallyTempUser()) {
                        int gold = (int) this.currentUser.getAndroidGoldNum();
                        msg = this.currentUser.getTempNickNameBy() + "的"
                                + gold + "金币已转移至帐户:"
                                + user.getNickName();
                    }
                }
            }
            if (StringUtil.isNotEmpty(msg)) {
                ToastUtil.show(SupperApplication.getInstance(), msg, Toast.LENGTH_LONG);
            }
        }
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getLoginResult() {
        return loginResult;
    }

}
