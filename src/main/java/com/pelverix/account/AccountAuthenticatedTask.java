/*
 * Base class for background tasks that need a signed-in account. doWork picks an account, resolves
 * its token, stores both with the account name, then passes the account to the subclass's
 * runWithAccount. The subclass's check level decides how the account is found. Below HIGH, the
 * task takes the first account from AccountUtils.getAccounts; if there is none, it builds one from
 * the user saved in AppSettings, and it throws if there is no saved user. At HIGH it asks
 * AccountUtils.getAccount. The getters return what the last doWork run stored.
 */
package com.pelverix.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.activity.LoginActivity;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.UserDao;
import com.pelverix.model.User;
import com.pelverix.util.AppSettings;

import java.util.concurrent.Executor;

public abstract class AccountAuthenticatedTask<ResultT> extends BaseAsyncTask<ResultT> {

    private  final String tag2 = AccountAuthenticatedTask.class.getSimpleName();

    @Inject protected UserDao userDao;
    
    /**
     * These fields stay null until doWork runs, and each run overwrites them.
     */
    private Account account = null;
    private String token = null;
    private String accountName = null;

    public enum CHECK_LOGIN_LEVEL {
        HIGH,NORMAL,LOW
    }

    public abstract CHECK_LOGIN_LEVEL getCheckLevel();

    @Inject protected Activity activity;

    public AccountAuthenticatedTask(Context context) {
        super(context);
    }

    public AccountAuthenticatedTask(Context context,
                                    Handler handler) {
        super(context, handler);
    }

    public AccountAuthenticatedTask(Context context,
                                    Handler handler, Executor executor) {
        super(context, handler, executor);
    }

    public AccountAuthenticatedTask(Context context,
                                    Executor executor) {
        super(context, executor);
    }

    @Override
    protected ResultT doWork() throws Exception
    {
        Account a = null;
        CHECK_LOGIN_LEVEL cl = this.getCheckLevel();
        AccountManager manager = AccountManager.get(activity);
        User u = null;
        if (cl != CHECK_LOGIN_LEVEL.HIGH) {
            Account[] accounts = AccountUtils.getAccounts(manager);
            if (accounts != null && accounts.length > 0) {
                a = accounts[0];
            }
            //如果系统中无用户，则从应用中取用户
            if (a == null) {
                u = AppSettings.getUser();
                // This throws when the system has no account and no user is saved, so
                // runWithAccount is never reached.
                if (u == null) throw new Exception("请登录!!!");
                a = buildAccount(u);
            }
        }

        // Only the HIGH level gets here with a null account, because the lower levels either found
        // an account, built one or threw.
        if(a==null){
            a=AccountUtils.getAccount(manager,activity);
        }
        accountName=a.name;
        // u is non-null only when the account was built from the saved user, so only then is that
        // user's getLgaxy value tried first.
        token=resolveToken(a,manager,u);
        this.account = a;
        return runWithAccount(a);
    }

    /**
     * The token is tried in this order: the user's getLgaxy value if non-empty, then the
     * AccountManager password, then the "pwd" user data when the password is empty. A throwing
     * getPassword yields the empty or null t.
     */
    private String resolveToken(Account a,AccountManager am,User u){
        String t=null;
        if(u!=null){
            t=u.getLgaxy();
        }
        if(StringUtil.isNotEmpty(t)){
            return t;
        }
        String resultToken=null;
        try{
            resultToken = am.getPassword(a);
        }catch (Exception e){
            return t;
        }
        try {
            if (StringUtil.isEmpty(resultToken)) {
                String userDataToken = am.getUserData(a, "pwd");
                // Blank user data, such as "  ", is ignored and the empty password result is
                // returned instead.
                if(userDataToken!=null&&userDataToken.trim().length()>0) return userDataToken;
            }
        }catch (Exception e){
            return resultToken;
        }
        return resultToken;
    }

    @Override
    protected int getRetryCount() {
        // A value of 0 means the task is never retried.
        return 0;
    }

    @Override
    protected void onException(Exception e) throws RuntimeException
    {
        // Cancellation, for example when the user leaves the account prompt, is ignored; any other
        // exception goes to the base handler.
        if(e instanceof OperationCanceledException){

        }else{
            super.onException(e);
        }

    }

    public Account getAccount() {
        return account;
    }

    /**
     * When the stored token is empty, this falls back to the saved user's value, and it returns ""
     * instead of null.
     */
    public String getToken(){
        String t=token;
        if (StringUtil.isEmpty(t)) {
            User user = AppSettings.getUser();
            if(user!=null&&StringUtil.isNotEmpty(user.getLgaxy())){
                t=user.getLgaxy();
            }
        }
        return StringUtil.isEmpty(t)?"":t;
    }

    public String getAccountName() {
        return accountName;
    }

    /**
     * The user id becomes the account name, paired with LoginActivity's account type.
     */
    private Account buildAccount(User u) {
        return new Account(u.getUserID(), LoginActivity.getAccountType());
    }

    abstract protected ResultT runWithAccount(Account a) throws Exception;
}
