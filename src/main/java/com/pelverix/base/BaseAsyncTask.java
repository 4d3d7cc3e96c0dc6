/*
 * Runs a subclass's doWork() as a RoboGuice async task and turns failures into user feedback.
 * call() can block a second concurrent run of the same class through a shared, lock-guarded name
 * set, and it retries non-silent failures as many times as getRetryCount() says. onException
 * reports server errors to analytics, passes every exception to the optional TaskCallback, then
 * logs it and picks a dialog, a toast or nothing from its type and the network state. The other
 * lifecycle overrides forward start, result and finish to the same callback. Helpers remove, save
 * and read accounts in the Android AccountManager and keep the UserDao table in step with them.
 */
package com.pelverix.base;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AccountsException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import com.core.sdk.core.LogUtil;
import com.core.sdk.dialog.ProxyOnDismissListener;
import com.core.sdk.exception.DataConvertException;
import com.core.sdk.ui.dialog.LightAlertDialog;
import com.core.sdk.ui.dialog.LightNetWorkSetDialog;
import com.core.sdk.utils.ExceptionUtil;
import com.core.sdk.utils.NetworkUtil;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.account.AccountUtils;
import com.pelverix.activity.LoginActivity;
import com.pelverix.db.UserDao;
import com.pelverix.exception.DontShowExcpetion;
import com.pelverix.exception.GoldCoinTooLittleException;
import com.pelverix.exception.NetworkInvalableException;
import com.pelverix.exception.ServerException;
import com.pelverix.exception.UserNeverLoginedException;
import com.pelverix.model.User;
import com.pelverix.task.BookIdCacheTask;
import com.pelverix.task.TaskCallback;
import com.umeng.analytics.MobclickAgent;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;

import roboguice.util.RoboAsyncTask;

/**
 * BaseAsyncTask
 *
 * @param <ResultT>
 * @Description: 带对话框和错误提示的异步任务
 */
abstract public class BaseAsyncTask<ResultT> extends RoboAsyncTask<ResultT> {

    /**
     * Durations in milliseconds: ONE_MINUTE is 60,000 and each larger constant builds on it, e.g.
     * FOUR_HOURS = 4 × 3,600,000 = 14,400,000.
     */
    public static final long ONE_MINUTE = 1 * 60 * 1000;

    public static final long HALF_HOUR = 30 * ONE_MINUTE;

    public static final long ONE_HOUR = 60 * ONE_MINUTE;

    public static final long FOUR_HOURS = 4 * ONE_HOUR;

    public static final long ONE_DAY = 24 * ONE_HOUR;

    /**
     * Used as a set of the class names of single-instance tasks currently in doWork; values are
     * always empty strings and every access goes through runningLock.
     */
    private static volatile Map<String, String> runningTasks = new HashMap<String, String>();
    private static final Object runningLock = new Object();

    /**
     * Check and insert happen under one lock, so when two threads claim the same name only the one
     * that added it gets true.
     */
    private static boolean markRunning(String taskName) {
        synchronized (runningLock) {
            if (!runningTasks.containsKey(taskName)) {
                runningTasks.put(taskName, "");
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Called from call()'s finally block, so a doWork that throws still releases the name.
     */
    private static void unmarkRunning(String taskName) {
        synchronized (runningLock) {
            runningTasks.remove(taskName);
        }
    }

    /**
     * 是否为单例
     *
     * @return
     */
    public boolean isSingleInstance() {
        // A subclass returning true makes a concurrent second run of the same concrete class
        // return null from call() without doing the work.
        return false;
    }


    /**
     * 日志标签
     */
    protected final String tag = this.getClass().getSimpleName();


    /**
     * The constructors only forward the context, and an optional Handler and Executor, to
     * RoboAsyncTask.
     */
    public BaseAsyncTask(Context context) {
        super(context);
    }

    public BaseAsyncTask(Context context, Executor executor) {
        super(context, executor);
    }

    public BaseAsyncTask(Context context, Handler handler) {
        super(context, handler);
    }

    public BaseAsyncTask(Context context, Handler handler, Executor executor) {
        super(context, handler, executor);
    }

    /**
     * 判断是否为静默异常，不提示用户
     *
     * @param e
     * @return
     */
    public static boolean isSilentException(Exception e) {
        // Silent exceptions are rethrown by call() without retries; e.g. a
        // GoldCoinTooLittleException or an AccountsException counts as silent, an
        // UnknownHostException does not.
        boolean isSilent = e instanceof DontShowExcpetion;
        if (!isSilent) {
            isSilent = e instanceof UserNeverLoginedException
                    || e instanceof OperationCanceledException
                    || e instanceof AccountsException;
        }
        if (!isSilent) {
            isSilent = e instanceof GoldCoinTooLittleException;
        }
        return isSilent;
    }

    @Override
    public final ResultT call() throws Exception {
        ResultT t = null;
        Exception run_ex = null;
        // The key is the fully qualified class name, so all instances of one subclass share one
        // slot, while different subclasses never block each other.
        if (isSingleInstance()) {
            if (!markRunning(getClass().getName())) {
                return null;
            }
        }
        try {
            // The exception is held rather than thrown so the finally block releases the
            // single-instance slot first and the retry decision is made afterwards.
            t = doWork();
        } catch (Exception e) {
            run_ex = e;
        } finally {
            if (isSingleInstance()) {
                unmarkRunning(getClass().getName());
            }
        }
        if (run_ex != null) {
            if (isSilentException(run_ex)) {
                throw run_ex;
            }

            // A negative count is clamped to 0. With getRetryCount() returning 2, a failing doWork
            // runs at most three times: the first attempt plus retries i=1 and i=2.
            int retryCount = Math.max(0, getRetryCount());

            Exception retry_ex = run_ex;

            // The loop stops at the first success or at a silent exception; if every retry fails,
            // the exception thrown is the last retry's, not the first one.
            for (int i = 1; i <= retryCount; i++) {
                try {
                    t = doWork();
                    retry_ex = null;
                } catch (Exception retryEx) {
                    retry_ex = retryEx;
                }
                if (retry_ex == null) {
                    break;
                }
                if (isSilentException(retry_ex)) {
                    break;
                }
            }
            if (retry_ex != null) {
                throw retry_ex;
            }
        }
        // After a successful retry, t holds that retry's result; after a single-instance skip the
        // method returned null earlier.
        return t;
    }

    /**
     * 失败重试次数
     *
     * @return
     */
    protected int getRetryCount() {
        // Override to turn on retries in call(); only non-silent failures are retried.
        return 0;
    }

    /**
     * Invoked again from scratch on each retry, so any side effects it has happen once per
     * attempt.
     */
    protected abstract ResultT doWork() throws Exception;

    /**
     * Holds at most one network dialog: showNetworkDialog dismisses the previous one before
     * creating another, and dismissDialog clears the reference after dismissing.
     */
    AlertDialog networkDialog = null;

    protected AlertDialog showNetworkDialog(String title, String message) {
        if (networkDialog != null) {
            dismissDialog();
        }
        networkDialog = LightNetWorkSetDialog.create(context, title, message);
        networkDialog.show();
        return networkDialog;
    }

    protected void dismissDialog() {
        if (networkDialog != null) {
            networkDialog.dismiss();
            networkDialog = null;
        }
    }

    /**
     * Static form of the reporting in onException, but it sends the event whatever the network
     * state, adding "err_msg" to the exception's own params map when it has one.
     */
    public static void reportServerException(Exception ex) {
        if (ex instanceof ServerException) {
            ServerException serverException = (ServerException) ex;
            Map<String, String> params = serverException.getEventParams();
            if (params == null) {
                params = new HashMap<String, String>();
            }
            params.put("err_msg", serverException.getErrorMessage());
            MobclickAgent.onEventValue(SupperApplication.getInstance(), serverException.getEventId(), params, 1);
        }
    }

    @Override
    protected void onException(Exception ex) throws RuntimeException {
        // Network state is read once and used both to gate analytics and to choose a toast over a
        // dialog further down.
        boolean isNetworkAvailable = NetworkUtil.isAvailable(SupperApplication.getInstance());
        // 统计服务器异常情况
        if (ex instanceof ServerException) {
            ServerException serverException = (ServerException) ex;
            Map<String, String> params = serverException.getEventParams();
            if (params == null) {
                params = new HashMap<String, String>();
            }
            boolean isAvailable = isNetworkAvailable;
            // Server errors reach analytics only while the network is available.
            if (isAvailable) {
                params.put("err_msg", serverException.getErrorMessage());
                MobclickAgent.onEventValue(SupperApplication.getInstance(), serverException.getEventId(), params, 1);
            }
        }
        // The callback hears every exception, including those for which nothing is logged or
        // shown.
        if (callback != null) {
            callback.onError(ex);
        }
        // These two types return right after the callback, with no log and no UI.
        if (ex instanceof UserNeverLoginedException || ex instanceof DontShowExcpetion) {
            return;
        } else if (ex instanceof DataConvertException) {
            DataConvertException dataConvertException = (DataConvertException) ex;
            // Data conversion failures are only logged, never shown to the user.
            LogUtil.e(tag, "数据转换失败,requestUrl=" + dataConvertException.getSourceText());
        } else {
            LogUtil.e(tag, "ExceptionInfo:", ex);
            // A subclass returning false keeps the logging above but suppresses every toast and
            // dialog below.
            if (!shouldShowErrorDialog()) {
                return;
            }
            // This type gets a dialog even when the network is down; a blank message falls back to
            // the stack trace.
            if (ex instanceof NetworkInvalableException) {
                String m = ex.getMessage();
                if (m == null || m.trim().length() == 0) {
                    m = ExceptionUtil.getStackTrace(ex);
                }
                showErrorDialog(m);
            } else {
                // Without network, every other exception type gives one toast instead of a dialog.
                if (!isNetworkAvailable) {
                    ToastUtil.show(SupperApplication.getInstance(), "网络已断开,请检查网络!");
                } else {
                    if (ex instanceof ConnectTimeoutException) {
                        showErrorDialog("连接超时");
                    } else if (ex instanceof SocketTimeoutException) {
                        // 读取超时,不提示
                    } else if (ex instanceof UnknownHostException) {
                        showErrorDialog("网络不稳定,请重试[103]");
                    } else if (ex instanceof SSLException) {
                    } else if (ex instanceof UserNeverLoginedException) {
                        String m = ex.getMessage();
                        if (m != null && m.trim().length() > 0) {
                            showErrorDialog(m);
                        }
                    } else {
                        // A message containing "ssl=" or "system call" is dropped; any other
                        // message, or the stack trace when the message is blank, is shown.
                        String m = getExceptionMessage(ex);
                        if (m != null) {
                            if (m.contains("ssl=") || m.contains("system call")) {
                                // ssl异常和系统错误,也不提示
                            } else {
                                showErrorDialog(m);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps an exception to display text without showing anything; SSLException yields null, and
     * unlisted types fall back to getExceptionMessage.
     */
    public static String getErrorMessage(Exception ex) {
        String msg = null;
        if (ex instanceof ConnectTimeoutException) {
            msg = "网络超时";
        } else if (ex instanceof SocketTimeoutException) {
            msg = "服务器处理超时";
        } else if (ex instanceof UnknownHostException) {
            msg = "网络不稳定,请重试[103]";
        } else if (ex instanceof SSLException) {
        } else if (ex instanceof UserNeverLoginedException) {
            msg = "用户未登录";
        } else {
            msg = getExceptionMessage(ex);
        }
        return msg;
    }

    /**
     * Blank or whitespace-only messages are replaced by the stack trace text.
     */
    public static String getExceptionMessage(Exception ex) {
        String m = ex.getMessage();
        if (m == null || m.trim().length() == 0) {
            m = ExceptionUtil.getStackTrace(ex);
        }
        return m;
    }

    /**
     * 是否显示错误对话框
     *
     * @return
     */
    protected boolean shouldShowErrorDialog() {
        return true;
    }

    protected void showErrorDialog(String errorMessage) {
        Activity ownerActivity = null;
        // The dialog needs an Activity context; with any other context the message is dropped
        // without notice.
        if (getContext() instanceof Activity) {
            ownerActivity = (Activity) getContext();
        }
        if (ownerActivity != null) {
            AlertDialog dialog = LightAlertDialog.create(ownerActivity);
            dialog.setTitle("提示");
            String message = getMessagePrefix();
            // A prefix "A" produces "A#" followed by the error text; an empty prefix leaves the
            // error text alone.
            message = !StringUtil.isEmpty(message) ? message + "#" : message;
            dialog.setMessage(message + errorMessage);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // However the dialog closes, dismissal goes through ProxyOnDismissListener with
            // getDismissCallback(), which is null unless a subclass overrides it.
            dialog.setOnDismissListener(new ProxyOnDismissListener(getContext(),
                    getDismissCallback(), null));
            dialog.show();
        }
    }

    protected String getMessagePrefix() {
        return "";
    }

    /**
     * Null or blank input gives ""; otherwise the text is trimmed and lower-cased, e.g. "  Abc "
     * gives "abc".
     */
    public String normalize(String input) {
        if (input == null || input.trim().length() == 0) {
            return "";
        }
        return input.trim().toLowerCase();
    }

    protected ProxyOnDismissListener.DialogCloseCallBack getDismissCallback() {
        return null;
    }

    /**
     * Any Bundle the caller attaches to the task; it is only stored and returned here.
     */
    private Bundle extras = null;

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    private TaskCallback<ResultT> callback = null;

    /**
     * Returns this so setup calls can be chained; the overrides below deliver onStart, onResult
     * and onFinish, and onException delivers onError.
     */
    public BaseAsyncTask<ResultT> setCallback(TaskCallback<ResultT> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void onPreExecute() throws Exception {
        // The superclass step runs before the callback is notified.
        super.onPreExecute();
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected void onSuccess(ResultT resultT) throws Exception {
        super.onSuccess(resultT);
        if (callback != null) {
            callback.onResult(resultT);
        }
    }

    @Override
    protected void onFinally() throws RuntimeException {
        super.onFinally();
        if (callback != null) {
            callback.onFinish();
        }
    }


    /**
     * 移除指定的账号信息<br>
     * 注意:移除会清除数据库，谨慎调用！
     *
     * @param accountManager
     * @param account        可为null，此时不移除系统账号，仅清理数据库
     * @param userDao        可为null，为null的话，不做数据库清理
     * @return
     */
    protected boolean removeAccount(AccountManager accountManager, Account account, UserDao userDao) {
        // result starts true, so without an account or manager, or when the removal call throws,
        // the database is still cleared.
        boolean result = true;
        String loginName = "";
        if (account != null && accountManager != null) {
            try {
                loginName = account.name;
            } catch (Exception e) {
            }
            try {
                AccountManagerFuture<Boolean> future = accountManager.removeAccount(account, null, null);
                // Waits up to 20 seconds for the system removal; a timeout or failure lands in the
                // catch and result stays true.
                result = future.getResult(20, TimeUnit.SECONDS).booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result) {
            try {
                if (userDao != null) {
                    userDao.clearUsers();
                }
            } catch (Exception e) {

            }
        }
        // Book id cache clearing runs whether or not the removal succeeded.
        BookIdCacheTask.clearBookIds();// 清除缓存

        LogUtil.i(tag, "account[" + loginName + "],removed=" + result);
        return result;
    }

    /**
     * 保存指定的用户信息
     *
     * @param user          用户信息
     * @param loginName     登录名
     * @param accountManager
     * @param userDao
     * @return
     */
    protected boolean saveAccount(User user, String loginName, AccountManager accountManager, UserDao userDao) {
        boolean result = false;// 保存是否成功的结果
        // Returns false at once when either is null, saving nothing.
        if (accountManager == null || user == null) {
            return result;
        }
        String uid = user.getUserID();
        String pwd = user.getLgaxy();
        Account account = null;
        try {
            account = AccountUtils.getAccount(accountManager);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        boolean isSameAccount = false;
        if (account != null) {
            // Names are compared lower-cased and trimmed, so "Bob " and "bob" count as the same
            // account and keep its data.
            String oldLoginName = StringUtil.toLowerCase(account.name).trim();
            String newLoginName = StringUtil.toLowerCase(user.getUserID()).trim();
            // A different user causes the old system account and stored users to be removed before
            // the new user is saved.
            if (!oldLoginName.equals(newLoginName)) {
                // 账号改变了，需要清空
                removeAccount(accountManager, account, userDao);
            } else {
                isSameAccount = true;
                // 账号未变化，更新密码和用户数据
                accountManager.setPassword(account, pwd);
                accountManager.setUserData(account, "uid", uid);
                accountManager.setUserData(account, "pwd", pwd);
                accountManager.setUserData(account, "login_name", loginName);
            }
        }
        LogUtil.i(tag, "isSameAccount=" + isSameAccount + ",user.isTempUser=" + user.isTempUser() + ",userID=" + user.getUserID());
        // 保存用户信息到数据表中
        try {
            if (userDao != null) {
                // The user row is saved for temporary and regular users alike, and a failure here
                // is only printed.
                userDao.saveUser(user);
            }
        } catch (Exception exx) {
            exx.printStackTrace();
        }
        // Temporary users get no system account, so the method returns false for them even when
        // the database save worked.
        if (!user.isTempUser()) {
            // 非临时用户添加系统账号
            Account w_account = new Account(uid, LoginActivity.getAccountType());
            Bundle userdata = new Bundle();
            userdata.putString("uid", uid);
            userdata.putString("pwd", pwd);
            userdata.putString("login_name", loginName);
            // The user data keys match those written for an existing account above and the "pwd"
            // key read by getAccountPassword.
            result = accountManager.addAccountExplicitly(w_account, pwd, userdata);
            LogUtil.i(tag, "account[" + w_account.name + "],added=" + result + ",isSameAccount=" + isSameAccount);
        }
        return result;
    }

    /**
     * 获取指定账号名下的登录密码
     *
     * @param account        账号
     * @param accountManager
     * @return 无密码则返回空字符串，不返回null
     */
    protected String getAccountPassword(Account account, AccountManager accountManager) {
        String pwd;
        try {
            // Any exception from getPassword returns "" straight away.
            pwd = accountManager.getPassword(account);
        } catch (Exception e1) {
            return "";
        }
        try {
            if (StringUtil.isEmpty(pwd)) {
                // An empty stored password falls back to the "pwd" user data written by
                // saveAccount.
                String dataPwd = accountManager.getUserData(account, "pwd");
                if (dataPwd != null && dataPwd.trim().length() > 0) {
                    pwd = dataPwd;
                }
            }
        } catch (Exception e) {
        }
        pwd = StringUtil.isEmpty(pwd) ? ("") : pwd;
        return pwd;
    }

    /**
     * Returns the first account from AccountUtils.getAccounts, or null when that call throws or
     * finds no accounts.
     */
    protected Account getFirstAccount(AccountManager accountManager) {
        Account account = null;
        Account[] accounts = null;
        try {
            accounts = AccountUtils.getAccounts(accountManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (accounts != null && accounts.length > 0) {
            account = accounts[0];
        }
        return account;
    }
}
