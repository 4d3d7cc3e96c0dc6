/*
 * Signs the user in by one of three routes and returns the result to the Android account
 * framework. The routes are a phone number that leads to an SMS verification screen, a user-name
 * and password panel, and OAuth with QQ, Sina or WeChat through the Umeng social service. onCreate
 * wires every view first, then dispatchLoginAction may start a route at once, based on the
 * launching intent's action. Every successful login ends in onLoginSucceeded, which either
 * finishes with an account result or first offers to bind a phone number. SMS results and sync
 * events reach the activity through the application's message bus, so it registers with
 * BaseApplication in onCreate and unregisters in onDestroy.
 */
package com.pelverix.activity;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.core.sdk.core.BaseApplication;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.BaseMessage;
import com.core.sdk.core.Location;
import com.core.sdk.core.LogUtil;
import com.core.sdk.core.MessageHandListener;
import com.core.sdk.core.MessageSendListener;
import com.core.sdk.ui.dialog.LightProgressDialog;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.google.gson.JsonSyntaxException;
import com.google.inject.Key;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.exception.PasswordInvalidException;
import com.pelverix.exception.ServerException;
import com.pelverix.model.User;
import com.pelverix.service.SettingService;
import com.pelverix.task.CredentialLoginTask;
import com.pelverix.task.ThirdPartyLoginTask;
import com.pelverix.task.VerifyPhoneTask;
import com.pelverix.util.PathUtil;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.ViewAnimations;
import com.pelverix.util.StatisticsAgent;
import com.pelverix.widget.CountryCodePopup;
import com.nineoldandroids.animation.Animator;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roboguice.util.RoboContext;

/**
 * As an AccountAuthenticatorActivity, the bundle passed to setAccountAuthenticatorResult is
 * delivered to the AccountManager caller when the activity finishes. The RoboContext side only
 * exposes scopedObjectMap.
 */
public class LoginActivity extends AccountAuthenticatorActivity implements
        View.OnClickListener, MessageHandListener, MessageSendListener, RoboContext

{
    private final int loginMode = 1;

    /**
     * Action set by createPlatformLoginIntent; dispatchLoginAction reads the "plat" extra and
     * starts that platform's login immediately.
     */
    private static final String ACTION_PLATFORM_LOGIN = "ACTION_LOGIN_BY_PLATFORM";

    /**
     * When a result with this request code comes back as RESULT_OK, onActivityResult reads its
     * "uid" and "pwd" extras and logs in with them.
     */
    private static final int REQUEST_CODE_ACCOUNT_INPUT = 2;
    /**
     * The Intent extra to store the user name.
     */
    public static final String EXTRA_USER_NAME = "user_name";

    /**
     * The Intent extra to store the auth token type.
     */
    public static final String EXTRA_AUTH_TOKEN_TYPE = "authtokenType";

    /**
     * Read in onCreate. When true, finishLogin stores the password on the Account through
     * finishWithPassword instead of returning an account-name result.
     */
    private static final String EXTRA_CONFIRM_CREDENTIALS = "confirmCredentials";

    /**
     * Tag for logging.
     */
    protected static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Action set by createHistoryLoginIntent. Besides choosing a route from the stored user, it
     * makes back navigation and a completed login open MainActivity.
     */
    private static final String ACTION_HISTORY_LOGIN = "ACTION_LOGIN_BY_HISTORY";

    private TextView chooseCountryView;

    private CountryCodePopup countryPicker;

    EditText phoneInput;

    View wechatButton;

    View qqButton;

    View sinaButton;

    // 用户直接登录
    View readerLoginButton;

    View nextStepButton;

    EditText popupUserNameInput;

    EditText popupPasswordInput;

    Button popupOkButton;

    View readerLoginLayout;

    View forgotPasswordView;

    /**
     * Dialing code for the phone route; it stays "86" until the country picker changes it. Only
     * "86" gets the empty and 11-character checks, and only "86" can use the server route in
     * sendCodeByChannel.
     */
    private String countryCode = "86";

    /**
     * Set from the EXTRA_CONFIRM_CREDENTIALS extra in onCreate; defaults to false when the extra
     * is absent.
     */
    private boolean needConfirmCredentials = false;

    private String userName = null;

    private String password = null;

    private String authTokenType = null;

    /**
     * Obtained in onCreate and used only by finishWithPassword to set the account password.
     */
    private AccountManager accountManager = null;

    ImageView backIcon;

    /**
     * Sender location attached to every BaseMessage this activity posts through the application.
     */
    private final Location location = new Location(getClass().getName());

    public static Intent createLoginIntent(Context context)
    {
        return new Intent(context, LoginActivity.class);
    }

    /**
     * With a null user the intent carries no action or extras, so the activity opens exactly as
     * with createLoginIntent.
     */
    public static Intent createHistoryLoginIntent(Context context, User u)
    {
        Intent intent = new Intent(context, LoginActivity.class);
        if (u != null)
        {
            // setAction
            intent.setAction(ACTION_HISTORY_LOGIN);
            Bundle bundle = new Bundle();
            bundle.putSerializable("old_user", u);
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * loginByPlatformName recognises only the exact values "weixin", "sina" and "qq"; any other
     * value opens the user-name panel instead.
     */
    public static Intent createPlatformLoginIntent(Context context, String plat)
    {
        Intent intent = new Intent(context, LoginActivity.class);
        // setAction
        intent.setAction(ACTION_PLATFORM_LOGIN);
        intent.putExtra("plat", plat);
        return intent;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle icicle)
    {

        // The order matters: app must be set before anything posts messages, and
        // dispatchLoginAction runs only after every view and listener exists, because it may call
        // setText or performClick on them.
        super.onCreate(icicle);
        setContentView(R.layout.act_login);
        app = (BaseApplication) getApplication();
        app.registerTtListener(this);

        // The SMS SDK is initialised here so that sendVerificationCode can register handlers and
        // request codes later.
        SupperApplication.initSmsSdk(this);

        Intent intent = getIntent();
        accountManager = AccountManager.get(this);
        userName = intent.getStringExtra(EXTRA_USER_NAME);
        authTokenType = intent.getStringExtra(EXTRA_AUTH_TOKEN_TYPE);
        needConfirmCredentials = intent.getBooleanExtra(
                EXTRA_CONFIRM_CREDENTIALS, false);

        phoneInput = (EditText) findViewById(R.id.act_login_account);
        backIcon = (ImageView) findViewById(R.id.act_login_action_bar_icon_left);
        backIcon.setOnClickListener(this);
        wechatButton = findViewById(R.id.act_login_platform_wx);
        qqButton = findViewById(R.id.act_login_platform_qq);
        sinaButton = findViewById(R.id.act_login_platform_sina);
        readerLoginButton = findViewById(R.id.act_login_platform_reader);
        nextStepButton = findViewById(R.id.act_login_btn_next_step);

        wechatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
        readerLoginButton.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);

        // Created eagerly because onActivityResult dereferences socialService without a null
        // check; authorizePlatform recreates it only if it is still null.
        socialService = ShareManager.initLoginService(this);

        // 读享用户输入
        popupUserNameInput = (EditText) findViewById(R.id.popup_act_login_user_name);
        popupPasswordInput = (EditText) findViewById(R.id.popup_act_login_password);
        popupOkButton = (Button) findViewById(R.id.popup_act_login_btn_ok);
        popupOkButton.setOnClickListener(this);

        readerLoginLayout = findViewById(R.id.act_login_reader_login_layout);
        forgotPasswordView = findViewById(R.id.act_login_forgot_password);
        forgotPasswordView.setOnClickListener(this);

        // Must run before the user can tap chooseCountryView, since onClick calls
        // countryPicker.show() without a null check.
        initCountryPicker();

        dispatchLoginAction();

        // Visibility only affects the button. A platform or history intent can still start a
        // WeChat login, because dispatch has already run and does not look at visibility.
        if (PathUtil.getAppType() == PathUtil.AppType.shuxiang)
        {
            wechatButton.setVisibility(View.VISIBLE);
        }
        else
        {
            wechatButton.setVisibility(View.GONE);
        }

    }

    /**
     * Matching is exact and case-sensitive, and a null plat is safe because the literal is the
     * receiver. The fallback performClick runs the same onClick branch as a tap, which opens the
     * user-name panel.
     */
    private void loginByPlatformName(String plat)
    {
        if("weixin".equals(plat))
        {
            loginWithPlatform(SHARE_MEDIA.WEIXIN);
        }else if("sina".equals(plat)){
            loginWithPlatform(SHARE_MEDIA.SINA);
        }else if("qq".equals(plat)){
            loginWithPlatform(SHARE_MEDIA.QQ);
        }else{
            readerLoginButton.performClick();
        }
    }

    /**
     * An intent with no action, or an unknown action, leaves the screen idle for manual input.
     */
    private void dispatchLoginAction()
    {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (ACTION_PLATFORM_LOGIN.equals(action))
        {
            String plat= getIntent().getStringExtra("plat");
            loginByPlatformName(plat);
        }
        else if (ACTION_HISTORY_LOGIN.equals(action))
        {
            Bundle bundle = getIntent().getExtras();
            User u = (User) bundle.getSerializable("old_user");
            // A history user without an ID starts nothing and leaves the normal screen showing.
            if (u == null || StringUtil.isEmpty(u.getUserID()))
            {
                return;
            }
            String hisUserId = u.getUserID().trim();
            // The ID is lowercased before each suffix test, so these tests match the "QQ", "sina"
            // and "weixin" suffixes that appendPlatformSuffix adds. For example, "AbC123QQ"
            // becomes "abc123qq", which ends in "qq" and starts QQ OAuth. A "db" suffix matches
            // none of them and falls through to the else branch.
            if (StringUtil.toLowerCase(hisUserId).endsWith("qq"))
            {
                loginWithPlatform(SHARE_MEDIA.QQ);
            }
            else if (StringUtil.toLowerCase(hisUserId).endsWith("sina"))
            {
                loginWithPlatform(SHARE_MEDIA.SINA);
            }
            else if (StringUtil.toLowerCase(hisUserId).endsWith("weixin"))
            {
                loginWithPlatform(SHARE_MEDIA.WEIXIN);
            }else{
                // A user with a phone number only has it pre-filled and must still press next
                // step. Otherwise the ID is pre-filled in the user-name panel, which is then
                // opened.
                if (StringUtil.isNotEmpty(u.getTel()))
                {// 手机登录
                    phoneInput.setText(u.getTel());
                }
                else
                {
                    popupUserNameInput.setText(hisUserId);
                    readerLoginButton.performClick();
                }
            }
        }
    }

    /**
     * The Umeng SSO handler registered for this request code is given the result so it can finish
     * the authorization begun by doOauthVerify. Results with other request codes simply find no
     * handler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null)
        {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // With RESULT_OK and this request code, data is assumed to be non-null.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ACCOUNT_INPUT)
        {
            String un = data.getStringExtra("uid");
            String pwd = data.getStringExtra("pwd");
            phoneInput.setText(un);
            loginWithAccount(un, pwd);
        }
    }

    /**
     * Shows a toast and starts no task when either field is empty. Otherwise a successful task
     * reaches onLoginSucceeded through the showLoginToast override, and onFinally clears the
     * progress dialog whatever the outcome.
     */
    private void loginWithAccount(String un, String pwd)
    {
        if (android.text.TextUtils.isEmpty(un))
        {
            ToastUtil.show(this, "请输入用户名");
        }
        else if (android.text.TextUtils.isEmpty(pwd))
        {
            ToastUtil.show(this, "请输入密码");
        }
        else
        {
            new CredentialLoginTask(this, un, pwd)
            {
                @Override
                protected void onSuccess(Object o) throws Exception
                {
                    showLoginToast((User) o);
                }

                @Override
                protected void onPreExecute() throws Exception
                {
                    showProgressDialog("登录中...");
                }

                @Override
                protected void showLoginToast(User user) throws Exception
                {
                    super.showLoginToast(user);
                    if (user != null)
                        onLoginSucceeded(user.getTel());
                }

                @Override
                protected void onException(Exception e) throws RuntimeException
                {
                    // PasswordInvalidException gets a wrong-credentials message; every other
                    // exception gets the generic network-failure message.
                    if (e instanceof PasswordInvalidException)
                    {
                        showErrorDialog("用户或密码错误");
                    }
                    else
                    {
                        showErrorDialog("登录失败,请检查网络是否畅通或稍后再试！");
                    }
                }

                @Override
                protected void onFinally() throws RuntimeException
                {
                    super.onFinally();
                    dismissProgressDialog();
                }

            }.execute();
        }
    }

    /**
     * Has no empty checks of its own, because its only caller, executeEvent, already rejects blank
     * values. Unlike loginWithAccount, it maps only JsonSyntaxException to a credentials message
     * and leaves all other errors to the task's default handling.
     */
    private void loginWithCredentials(String userName, String pwd)
    {
        new CredentialLoginTask(this, userName, pwd)
        {
            @Override
            protected void onSuccess(Object o) throws Exception
            {
                showLoginToast((User) o);
            }

            @Override
            protected void onPreExecute() throws Exception
            {
                showProgressDialog("登录中...");
            }

            @Override
            protected void showLoginToast(User user) throws Exception
            {
                super.showLoginToast(user);
                if (user != null)
                    onLoginSucceeded(user.getTel());
            }

            @Override
            protected void onException(Exception e) throws RuntimeException
            {
                if (e instanceof JsonSyntaxException)
                {
                    showErrorDialog("用户名或密码出错");
                }
                else
                {
                    super.onException(e);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException
            {
                super.onFinally();
                dismissProgressDialog();
            }
        }.execute();
    }

    /**
     * Accepts exactly 11 digits whose first two are 13, 15 or 18. For example, "13812345678"
     * matches, while "14812345678" and the 10-digit "1381234567" do not.
     */
    public static boolean isValidPhoneNumber(String phone)
    {
        Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$",
                Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    /**
     * One listener serves every clickable view, and branches are chosen by comparing view identity
     * against the fields.
     */
    @Override
    public void onClick(View view)
    {
        SHARE_MEDIA media = null;
        if (view == backIcon)
        {

            // An open panel is closed first and its button re-enabled. Only when no panel is open
            // does back leave the screen, and a history launch then goes to MainActivity rather
            // than simply finishing.
            if (readerLoginLayout.getVisibility() == View.VISIBLE)
            {
                readerLoginButton.setEnabled(true);
                ViewAnimations.slideOut(readerLoginLayout,
                        readerLoginLayout.getHeight(), hideAnimatorListener);
            }
            else
            {
                if ("ACTION_LOGIN_BY_HISTORY".equals(getIntent().getAction()))
                {
                    startActivity(MainActivity.createIntent(this));
                    finish();
                }
                else
                {
                    finish();
                }

            }
        }
        else if (view == readerLoginButton)
        {
            // 登录用户名
            readerLoginButton.setEnabled(false);
            // The button stays disabled while the panel is open so repeated taps cannot restart
            // the slide. The slide distance is the visible window height minus
            // ScreenUtil.dip2px(this, 50). For example, a height of 1800 with dip2px returning 150
            // slides 1650 pixels. The height is 0 until onWindowFocusChanged has run.
            readerLoginLayout.setVisibility(View.VISIBLE);
            ViewAnimations.slideIn(readerLoginLayout, windowVisibleHeight
                    - ScreenUtil.dip2px(this, 50.0F), null);
        }
        else if (view == popupOkButton)
        {
            // 读享登录
            String un = popupUserNameInput.getText().toString();
            // Reuses loginWithAccount, so an empty name or password produces a toast instead of a
            // request.
            String pwd = popupPasswordInput.getText().toString();
            loginWithAccount(un, pwd);
        }
        else if (view == forgotPasswordView)
        {
            // Opens InputPhoneNumberAcitivity with type 2; the phone route in
            // handleVerificationCodeResult uses type 1.
            startActivity(InputPhoneNumberAcitivity
                    .createIntentWithType(this, 2));
        }
        else if (view == chooseCountryView)
        {
            countryPicker.show();
        }
        else if (view == nextStepButton)
        {
            // An empty countryCode sends nothing at all. For "86" the trimmed number must be
            // non-empty and exactly 11 characters. Any other code is sent unchecked; for example,
            // "+1" with "5550100" goes straight to sendCodeByChannel.
            String phone = phoneInput.getText().toString().trim();
            if (!StringUtil.isEmpty(countryCode))
            {
                if ("86".equals(countryCode))
                {
                    if (TextUtils.isEmpty(phone))
                    {
                        ToastUtil.show(this, "请输入手机号");
                        return;
                    }
                    else if (phone.length() != 11)
                    {
                        ToastUtil.show(this, "请输入正确的手机号");
                        return;
                    }
                }
                sendCodeByChannel(phone, countryCode);
            }
            return;
        }
        else
        {
            // Only the three platform buttons set media. A click from any other view leaves media
            // null, and nothing happens.
            if (view == qqButton)
            {
                media = SHARE_MEDIA.QQ;
            }
            else if (view == wechatButton)
            {
                media = SHARE_MEDIA.WEIXIN;
            }
            else if (view == sinaButton)
            {
                media = SHARE_MEDIA.SINA;
            }
            if (media != null)
                loginWithPlatform(media);

        }
    }

    private UMSocialService socialService = null;

    private void loginWithPlatform(SHARE_MEDIA med)
    {
        // Starts as true, so authorization runs unless the cache check below clears it.
        boolean needRequestAuthorize = true;
        // 检查缓存是否有效
        if (OauthHelper.isAuthenticated(this, med))
        {
            // Despite its name, true here means the cached authorization is still usable. Sina and
            // WeChat ask isAuthenticatedAndTokenNotExpired; QQ passes the stored expiry, converted
            // to a string, to isQQAuthExpired and negates the result.
            boolean authExpired = (med == SHARE_MEDIA.SINA || med == SHARE_MEDIA.WEIXIN) ? OauthHelper
                    .isAuthenticatedAndTokenNotExpired(this, med) : !OauthHelper
                    .isQQAuthExpired(OauthHelper.getTokenExpiresIn(this, med)
                            + "");
            if (authExpired)
            {
                String usid = OauthHelper.getUsid(this, med);
                LogUtil.i(TAG, "from cache,userId=" + usid);
                // Only Sina with a non-empty cached usid skips authorization and loads the profile
                // directly. QQ and WeChat authorize again even when the cache is valid.
                if (StringUtil.isNotEmpty(usid) && med == SHARE_MEDIA.SINA)
                {
                    loadPlatformProfile(LoginActivity.this, med, usid);
                    needRequestAuthorize = false;
                }
            }

        }
        // A failure to start authorization is only printed, so the user sees no message.
        if (needRequestAuthorize)
        {
            try
            {
                authorizePlatform(med);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the service lazily if needed, then removes the QZONE, QQ and SINA SSO handlers from
     * its config before doOauthVerify. onComplete passes the returned "uid", which may be null;
     * ThirdPartyInfoListener then tries to recover it from the profile.
     */
    private void authorizePlatform(SHARE_MEDIA med) throws Exception
    {
        if (socialService == null)
        {
            socialService = ShareManager.initLoginService(this);
        }
        socialService.getConfig().removeSsoHandler(SHARE_MEDIA.QZONE);
        socialService.getConfig().removeSsoHandler(SHARE_MEDIA.QQ);
        socialService.getConfig().removeSsoHandler(SHARE_MEDIA.SINA);
        socialService.doOauthVerify(this, med, new SocializeListeners.UMAuthListener()
        {

            @Override
            public void onStart(SHARE_MEDIA platform)
            {
                // The 0 passed to makeText equals Toast.LENGTH_SHORT, as in the other callbacks
                // here.
                Toast.makeText(LoginActivity.this.getApplicationContext(), "授权开始", 0).show();
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform)
            {
                Toast.makeText(LoginActivity.this.getApplicationContext(), "授权错误", 0).show();
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform)
            {
                String uid = value.getString("uid");
                Toast.makeText(LoginActivity.this.getApplicationContext(),
                        "授权完成,uid=" + uid, 0).show();
                loadPlatformProfile(LoginActivity.this, platform, uid);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform)
            {
                Toast.makeText(LoginActivity.this.getApplicationContext(), "授权取消", 0).show();
            }
        });
    }

    /**
     * The progress dialog is not shown once the activity is finishing, but the profile request is
     * still sent. Its listener dismisses the dialog on every path.
     */
    private void loadPlatformProfile(final Context context, SHARE_MEDIA platform, String uid)
    {

        if (!isFinishing())
        {
            showProgressDialog("登录中...");
        }
        socialService.getPlatformInfo(context, platform,
                new ThirdPartyInfoListener(platform, uid));
    }

    /**
     * Receives the platform profile and turns it into a ThirdPartyLoginTask. userId is mutable
     * because it may be filled in from the profile when authorization did not supply it.
     */
    private class ThirdPartyInfoListener implements SocializeListeners.UMDataListener
    {
        final SHARE_MEDIA platform;
        String            userId;

        public ThirdPartyInfoListener(SHARE_MEDIA platform, String userId)
        {
            this.platform = platform;
            this.userId = userId;
        }

        @Override
        public void onStart()
        {

        }

        @Override
        public void onComplete(int b, Map<String, Object> s)
        {
            // Only status 200 with a non-null map counts as success; everything else goes to the
            // else branch at the end.
            if (s != null && b == 200)
            {
                boolean isQQPlatform = platform == SHARE_MEDIA.QQ
                        || platform == SHARE_MEDIA.QZONE;
                // A missing uid is recovered from the profile. QQ and QZONE derive it from the
                // "figureurl_qq_2" avatar URL through extractAvatarToken; other platforms read the
                // "uid" key, or "" when it is absent.
                if (StringUtil.isEmpty(userId))
                {
                    if (isQQPlatform)
                    {
                        String iconUrl = s.get("figureurl_qq_2") != null ? s
                                .get("figureurl_qq_2").toString().trim() : null;
                        if (iconUrl != null && iconUrl.trim().length() > 0)
                            userId = extractAvatarToken(iconUrl);
                    }
                    else
                    {
                        userId = s.get("uid") != null ? s.get("uid").toString()
                                .trim() : "";
                    }
                }

                // Recovery can still fail, for example when extractAvatarToken finds no match and
                // returns null. The user is then told, the dialog is cleared, and no login task
                // runs.
                if (StringUtil.isEmpty(userId))
                {
                    ToastUtil.show(getApplicationContext(),
                            "获取平台信息失败,uid为空");
                    dismissProgressDialog();
                    return;
                }

                // The account name gets a platform suffix, and the same string normalised by
                // normalizeUserId is sent as a separate ID. For example, Sina uid "9ab" becomes
                // "9absina" and then "012sin1".
                String accountName = appendPlatformSuffix(platform, userId);
                String normalizedId = normalizeUserId(accountName);
                // The nickname falls back from "nickname" to "screen_name", and the icon from
                // "figureurl_qq_2" to "profile_image_url" to "headimgurl". These casts assume
                // those values are Strings when present.
                String nickName = (String) s.get("nickname");
                if (StringUtil.isEmpty(nickName))
                {
                    nickName = (String) s.get("screen_name");
                }

                String iconUrl = (String) s.get("figureurl_qq_2");
                if (StringUtil.isEmpty(iconUrl))
                {
                    iconUrl = (String) s.get("profile_image_url");
                }
                if (StringUtil.isEmpty(iconUrl))
                {
                    iconUrl = (String) s.get("headimgurl");
                }

                new ThirdPartyLoginTask(LoginActivity.this, accountName, nickName,
                        iconUrl, normalizedId, platform)
                {

                    @Override
                    protected void onSuccess(Object o) throws Exception
                    {
                        showLoginToast((User) o);
                    }

                    @Override
                    protected void showLoginToast(User user) throws Exception
                    {
                        super.showLoginToast(user);
                        if (user != null)
                        {
                            // RESULT_OK is set before onLoginSucceeded, so the activity reports
                            // success even if the flow later finishes through the bind-phone
                            // dialog.
                            LoginActivity.this.setResult(RESULT_OK);
                            onLoginSucceeded(user.getTel());
                        }
                    }

                    @Override
                    protected void onException(Exception e)
                            throws RuntimeException
                    {
                        // For a ServerException, the dialog lists the task's four getter values
                        // under the labels shown, plus the server's error message. Other
                        // exceptions use the task's default handling.
                        if (e instanceof ServerException)
                        {
                            ServerException serverException = (ServerException) e;
                            String ext = "userName=" + this.getOpenId() + "\n"
                                    + ",nickName=" + this.getAccessToken()
                                    + "\n" + ",resisterResult="
                                    + this.getLoginResult() + "\n"
                                    + ",iconUrl=" + this.getRefreshToken();
                            showErrorDialog( ext + "\n,errMsg="
                                    + serverException.getErrorMessage());
                        }
                        else
                        {
                            super.onException(e);
                        }

                    }

                    @Override
                    protected void onFinally() throws RuntimeException
                    {
                        // Dismissing here clears the dialog that loadPlatformProfile opened,
                        // whether the task succeeds or fails.
                        dismissProgressDialog();
                    }

                }.execute();
            }
            else
            {
                // Status 5014 restarts authorization for the same platform; any other status shows
                // a toast with the status number. Both paths clear the progress dialog.
                if (b == 5014)
                {
                    // 重新授权
                    try
                    {
                        authorizePlatform(platform);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    ToastUtil.show(getApplicationContext(),
                            "获取平台信息失败,status=" + b);
                }
                dismissProgressDialog();
            }
        }

    }

    /**
     * Finds a segment of 30 to 33 characters from the bracket class, enclosed in slashes, and
     * returns it with the two slashes stripped. Any match is at least 32 characters long, so it is
     * never empty and the loop stops at the first find. A URL with no such segment returns null.
     */
    private static String extractAvatarToken(String url)
    {
        String regex_url = "(/[A-Z|a-z|0-9]{30,33}/)";
        Pattern p = Pattern.compile(regex_url);
        Matcher m = p.matcher(url);
        String match = null;
        while (m.find())
        {
            match = m.group();
            if (StringUtil.isNotEmpty(match))
            {
                break;
            }
        }
        String token = null;
        if (match != null)
        {
            char[] cs = match.toCharArray();
            token = new String(cs, 1, cs.length - 2);
        }
        return token;
    }

    /**
     * Douban gets "db", Sina "sina", QQ and QZONE "QQ", and WeChat "weixin"; any other platform's
     * uid is returned unchanged. dispatchLoginAction later relies on these suffixes.
     */
    private String appendPlatformSuffix(SHARE_MEDIA platform, String uid)
    {
        if (platform == SHARE_MEDIA.DOUBAN)
        {
            uid += "db";
        }
        else if (platform == SHARE_MEDIA.SINA)
        {
            uid += "sina";
        }
        else if (platform == SHARE_MEDIA.QQ || SHARE_MEDIA.QZONE == platform)
        {
            uid += "QQ";
        }
        else if (platform == SHARE_MEDIA.WEIXIN)
        {
            uid += "weixin";
        }
        return uid;
    }

    /**
     * Lowercases the ID, then maps 9 to 0 and a, b, c, d to 1, 2, 3, 4. The replacements only
     * produce digits, and no later step replaces a digit, so the mapping is not affected by
     * earlier substitutions. For example, "9ABsina" becomes "9absina", then "0absina", then
     * "01bsin1", and finally "012sin1".
     */
    private String normalizeUserId(String userId)
    {
        userId = userId.toLowerCase();
        userId = userId.replaceAll("9", "0");
        userId = userId.replaceAll("a", "1");
        userId = userId.replaceAll("b", "2");
        userId = userId.replaceAll("c", "3");
        userId = userId.replaceAll("d", "4");
        return userId;
    }

    /**
     * The only progress dialog the activity tracks; every route shows and dismisses it through the
     * two helpers below.
     */
    private AlertDialog progressDialog = null;
    /**
     * Backing store returned by getScopedObjectMap for the RoboContext interface.
     */
    protected HashMap<Key<?>, Object> scopedObjectMap = new HashMap<Key<?>, Object>();

    private View createProgressView()
    {
        return LayoutInflater.from(this).inflate(R.layout.layout_progress_bar,
                null);
    }

    private AlertDialog showProgressDialog(String msg)
    {
        // Dismissing any existing dialog first keeps at most one dialog open, so a new route
        // cannot orphan an earlier one.
        if (progressDialog != null)
            dismissProgressDialog();
        progressDialog = LightProgressDialog.create(this, msg);
        // The content view is replaced after show(), using layout_progress_bar with the message,
        // sized MATCH_PARENT (-1) in both directions.
        progressDialog.show();
        View contentView = createProgressView();

        TextView tvLoading = (TextView) contentView
                .findViewById(R.id.layout_progress_bar_tv_loading);
        tvLoading.setText(msg);
        progressDialog.setContentView(contentView, new ViewGroup.LayoutParams(
                -1, -1));
        return progressDialog;
    }

    /**
     * Safe to call repeatedly: it does nothing when no dialog is open, and it nulls the field
     * after dismissing.
     */
    private void dismissProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public Map<Key<?>, Object> getScopedObjectMap()
    {
        return scopedObjectMap;
    }

    /**
     * Records a "login_in" analytics event for every successful route. A user with a phone number
     * finishes at once; one without is offered binding first, and both dialog buttons still lead
     * to finishLogin.
     */
    private void onLoginSucceeded(String tel)
    {
        MobclickAgent.onEvent(getApplicationContext(), "login_in");
        if(StringUtil.isNotEmpty(tel))
        {
            finishLogin();
        }
        else
        {
            showBindPhoneDialog(LoginActivity.this);
        }
    }

    /**
     * Uses the userName and password fields set from the launching intent, not the credentials
     * that were just used to log in.
     */
    private void finishLogin()
    {
        if (!needConfirmCredentials)
        {
            setAccountResult(userName, password);
        }
        else
        {
            finishWithPassword(true);
        }
    }

    /**
     * The auth token is included only when the requested authTokenType equals the account type,
     * which is the package name. A history launch also opens MainActivity before finishing.
     */
    private void setAccountResult(String name, String pwd)
    {
        Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, name);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, getAccountType());
        if (getAccountType().equals(authTokenType))
        {
            intent.putExtra(AccountManager.KEY_AUTHTOKEN, pwd);
        }
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        if (ACTION_HISTORY_LOGIN.equals(getIntent().getAction()))
        {
            startActivity(MainActivity.createIntent(this));
        }
        finish();
    }

    /**
     * Writes the password to the Account named userName and reports the boolean outcome under
     * "booleanResult".
     */
    private void finishWithPassword(boolean result)
    {
        Account account = new Account(userName, getAccountType());
        accountManager.setPassword(account, password);
        final Intent intent = new Intent();
        intent.putExtra("booleanResult", result);
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The account type is the application's package name, so it matches whatever authenticator
     * type the package declares under that name.
     */
    public static String getAccountType()
    {
        return SupperApplication.getInstance().getPackageName();
    }

    /**
     * Analytics sessions open here and are closed or flushed in onPause, keeping the two calls
     * paired.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        StatisticsAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        StatisticsAgent.flush(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event)
    {
        boolean handKey = true;
        // Only the first press of back is handled here, because event repeats are passed to super.
        // The logic mirrors the back-icon branch of onClick, except that a normal exit is left to
        // the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            if (readerLoginLayout.getVisibility() == View.VISIBLE)
            {
                readerLoginButton.setEnabled(true);
                ViewAnimations.slideOut(readerLoginLayout,
                        readerLoginLayout.getHeight(), hideAnimatorListener);
            }
            else
            {
                if ("ACTION_LOGIN_BY_HISTORY".equals(getIntent().getAction()))
                {
                    startActivity(MainActivity.createIntent(this));
                    finish();
                }
                else
                {
                    handKey = super.onKeyDown(keyCode, event);
                }
            }
        }
        else
        {
            handKey = super.onKeyDown(keyCode, event);
        }
        return handKey;
    }

    /**
     * Set in onCreate and used by every send method and by onDestroy.
     */
    private volatile BaseApplication app = null;

    @Override
    protected void onDestroy()
    {
        // Cleanup is wrapped so that any exception, such as app being null after a failed
        // onCreate, is swallowed. Unregistering all SMS handlers stops late results from reaching
        // this destroyed activity.
        super.onDestroy();
        try
        {
            app.unRegisterTtListener(this);
            if (countryPicker != null)
            {
                countryPicker.release();
            }
            SMSSDK.unregisterAllEventHandler();
        }
        catch (Exception e)
        {
        }

    }

    @Override
    public void executeEvent(BaseEvent evt)
    {
        // Only the EVENT_SYNC_ID_13 event is handled. It must carry "uid" and "pwd" extras that
        // are both non-blank; otherwise it is ignored. A missing map or a non-String value ends in
        // the catch block.
        if (evt.getWhat() == SettingService.EVENT_SYNC_ID_13)
        {
            try
            {
                Map<String, Object> extra = evt.getExtra();
                String uid = (String) extra.get("uid");
                String pwd = (String) extra.get("pwd");
                if (uid != null && uid.trim().length() > 0 && pwd != null
                        && pwd.trim().length() > 0)
                {
                    loginWithCredentials(uid, pwd);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void sendEvent(BaseEvent event)
    {
        // Events without a sender are stamped with this activity's location before the application
        // dispatches them.
        if (event.getFrom() == null)
            event.setFrom(createLocation());
        app.sendEvent(event);
    }

    @Override
    public final void sendMessage(Message message)
    {
        // Wraps the platform Message with this activity's location so the application can dispatch
        // it. SmsEventHandler uses this path to deliver SMS results to executeMessage.
        BaseMessage msg = new BaseMessage(location, message);
        app.sendMessage(msg);
    }

    @Override
    public final void sendEmptyMessage(int what)
    {
        // Message.obtain reuses a pooled Message instead of allocating one.
        Message msg = Message.obtain();
        msg.what = what;
        BaseMessage bsg = new BaseMessage(location, msg);
        app.sendMessage(bsg);
    }

    @Override
    public final void sendMessageDelayed(Message message, long delayMillis)
    {
        BaseMessage msg = new BaseMessage(location, message);
        app.sendMessageDelayed(msg, delayMillis);
    }

    @Override
    public final void sendEmptyMessageDelayed(int what, long delayMillis)
    {
        Message message = Message.obtain();
        message.what = what;
        BaseMessage msg = new BaseMessage(location, message);
        app.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * Builds the same class-name location as the location field, for use where no instance field
     * is available.
     */
    public static Location createLocation()
    {
        return new Location(LoginActivity.class.getName());
    }

    private void initCountryPicker()
    {
        View root = this.findViewById(R.id.act_login_action_bar);
        chooseCountryView = (TextView) this
                .findViewById(R.id.act_login_choose_country);
        chooseCountryView.setOnClickListener(this);
        // The popup is anchored to the action bar. Choosing a country updates countryCode and the
        // label; for example, picking "1" shows "+1" and turns off the 11-digit check in onClick.
        countryPicker = CountryCodePopup.getInstance(this, root);
        countryPicker
                .setCountryListener(new CountryCodePopup.OnCountrySelectedListener()
                {
                    @Override
                    public void onCountrySelected(String phoneCode)
                    {
                        countryCode = phoneCode;
                        chooseCountryView.setText("+" + phoneCode);
                    }
                });
    }

    /**
     * Registered by sendVerificationCode for one request. It records the phone number and country
     * code so the result can be matched to them.
     */
    public class SmsEventHandler extends EventHandler
    {
        private String phoneNumber;
        private String countryCode;

        public SmsEventHandler(String phoneNumber, String countryCode)
        {
            super();
            this.phoneNumber = phoneNumber;
            this.countryCode = countryCode;
        }

        @Override
        public void afterEvent(int event, int result, Object data)
        {
            // Uses what 1, the value executeMessage checks. The SDK event and result go in arg1
            // and arg2, and phone and code are joined with "#" in obj, for example
            // "13812345678#86". The message is posted through the application rather than handled
            // directly.
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = event;
            msg.arg2 = result;
            msg.obj = phoneNumber + "#" + countryCode;
            LoginActivity.this.sendMessage(msg);
        }
    }

    @Override
    public void executeMessage(Message message)
    {
        int what = message.what;
        if (what == 1)
        {
            String phoneNumber = (String) message.obj;
            // Splitting on "#" gives exactly two parts, provided neither the phone number nor the
            // country code contains "#".
            String[] splits = phoneNumber.split("#");
            phoneNumber = splits[0];
            String countryCode = splits[1];
            int event = message.arg1;
            // An SDK event value of 2 with a completed result counts as success. Every other
            // event or result, including errors, shows the failure toast.
            handleVerificationCodeResult(event == 2 && message.arg2 != SMSSDK.RESULT_ERROR,
                    phoneNumber, countryCode);
        }
    }

    /**
     * 直接发送验证码
     */
    private void sendVerificationCode(String countryCode, String phoneNumber)
    {
        // Removing every earlier handler first means only this request's handler answers, so an
        // older request cannot trigger a second result.
        SMSSDK.unregisterAllEventHandler();
        SMSSDK.registerEventHandler(new SmsEventHandler(phoneNumber, countryCode));
        // The button stays disabled until handleVerificationCodeResult runs, which prevents
        // duplicate SMS requests while one is pending.
        showProgressDialog("正在获取验证码");
        nextStepButton.setEnabled(false);
        SMSSDK.getVerificationCode(countryCode, phoneNumber);
    }

    /**
     * 请求发送验证码
     */
    private void requestVerificationCode(String phone)
    {
        // The server request includes the app channel. Both onSuccess and onFinally clear the
        // dialog and re-enable the button, so failures also restore the screen.
        String channelId = SupperActivity.getAppChannel(this);
        new VerifyPhoneTask(this, phone, channelId)
        {

            @Override
            protected void onSuccess(Boolean o) throws Exception
            {
                handleResult((Boolean) o);
            }

            @Override
            protected void onPreExecute() throws Exception
            {
                showProgressDialog("正在获取验证码");
                nextStepButton.setEnabled(false);
            }

            protected void handleResult(Boolean result) throws Exception
            {
                // The country code is read from the activity field at callback time, not captured
                // when the request was made.
                handleVerificationCodeResult(result.booleanValue(),
                        getPhone(), LoginActivity.this.countryCode);
            }

            @Override
            protected void onFinally() throws RuntimeException
            {
                dismissProgressDialog();
                nextStepButton.setEnabled(true);
            }

        }.execute();
    }

    private void sendCodeByChannel(String phone, String countryCode)
    {
        // The SMS SDK handles every non-"86" number, and also "86" numbers when sharing is enabled
        // in AppPreferences. Otherwise "86" numbers go through the server's VerifyPhoneTask.
        if (AppPreferences.isShareSmsEnabled()
                || !"86".equals(countryCode))
        {
            sendVerificationCode(countryCode, phone);
        }
        else
        {
            requestVerificationCode(phone);
        }
    }

    private void handleVerificationCodeResult(boolean result,
            String phoneNumber, String countryCode)
    {
        // Both verification routes end here. The dialog and button are reset first, so they
        // recover on success or failure.
        dismissProgressDialog();
        nextStepButton.setEnabled(true);
        if (result)
        {
            if (!StringUtil.isEmpty(countryCode))
            {
                // On success with a non-empty country code, InputVerificationCodeActivity opens
                // with type 1. A success with an empty code does nothing visible.
                startActivity(InputVerificationCodeActivity.createIntent(this,
                        countryCode, phoneNumber, 1));
            }
        }
        else
        {
            ToastUtil.show(this, "获取验证码失败");
        }
    }

    /**
     * Visible window height in pixels, recorded on focus changes and used as the base of the
     * panel's slide-in distance.
     */
    private int windowVisibleHeight;

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        Rect rect = new Rect();
        // Measuring on focus change gives the area actually visible after layout, for example
        // excluding a status bar that covers part of the screen.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        windowVisibleHeight = rect.height();
    }

    /**
     * Shared by the back icon and the back key. Only when the slide-out animation ends is the
     * panel set to GONE, so onClick and onKeyDown see it as closed after that.
     */
    Animator.AnimatorListener hideAnimatorListener = new Animator.AnimatorListener()
             {

                 @Override
                 public void onAnimationStart(
                         com.nineoldandroids.animation.Animator animator)
                 {
                 }

                 @Override
                 public void onAnimationEnd(
                         com.nineoldandroids.animation.Animator animator)
                 {
                     if (readerLoginLayout.getVisibility() == View.VISIBLE)
                     {
                         readerLoginLayout.setVisibility(View.GONE);
                     }
                 }

                 @Override
                 public void onAnimationCancel(
                         com.nineoldandroids.animation.Animator animator)
                 {

                 }

                 @Override
                 public void onAnimationRepeat(
                         com.nineoldandroids.animation.Animator animator)
                 {

                 }
             };


    private void showBindPhoneDialog(final Context context)
    {
        // The layout is inflated twice: one copy is passed to setView, and the other replaces the
        // window content after show() and receives both click listeners.
        final View outSideView = LayoutInflater.from(context).inflate(
                R.layout.dialog_user_login_bind_tel, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setView(((Activity) context).getLayoutInflater().inflate(
                R.layout.dialog_user_login_bind_tel, null));
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(outSideView);

        outSideView.findViewById(R.id.btn_dialog_bind_tel_ok)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Confirming closes the dialog, completes the login, and then opens
                        // BindTelDialogThemeActivity with a bottom-to-top enter animation and no
                        // exit animation.
                        dialog.dismiss();
                        finishLogin();
                        startActivityWithAnimation(
                                BindTelDialogThemeActivity.buildIntent(
                                        SupperApplication.getInstance(), null),
                                R.anim.slide_bottom_to_top_enter_2, 0);
                    }
                });
        outSideView.findViewById(R.id.btn_dialog_bind_tel_esc)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Declining still completes the login, just without opening the
                        // phone-binding screen.
                        dialog.dismiss();
                        finishLogin();
                    }
                });
    }

    /**
     * 打开新的activity同时定义动画
     * 
     * @param intent
     * @param enterAnim
     *            进入时的动画，如果不需要动画传0
     * @param exitAnim
     *            返回退出时的动画， 如果不需要动画传0
     */
    public void startActivityWithAnimation(Intent intent, int enterAnim,
            int exitAnim)
    {
        startActivity(intent);
        // overridePendingTransition must follow startActivity for the given enter and exit
        // animations to apply to that transition.
        overridePendingTransition(enterAnim, exitAnim);
    }

}
