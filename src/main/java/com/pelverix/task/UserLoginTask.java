/*
 * Resolves the current user. Credentials come from the first device account, or from the stored
 * user when there is no account. Unless forceRemote is set, the local database copy is returned.
 * With forceRemote and a network, it makes up to two server login attempts, then two anonymous
 * attempts if no account exists. A server result is saved as the account, triggers a VIP sync and
 * sets userFrom to Server. Exceptions other than UserNeverLoginedException are logged, no error
 * dialog is shown and there are no retries.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.core.sdk.core.LogUtil;
import com.core.sdk.utils.NetworkUtil;
import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.UserDao;
import com.pelverix.exception.UserNeverLoginedException;
import com.pelverix.model.User;
import com.pelverix.model.UserFrom;
import com.pelverix.util.AppPreferences;

import api2.UserApi;

/**
 * Task thats log into server
 *
 */
public class UserLoginTask extends BaseAsyncTask{
	
    @Inject
    UserDao userDao;
	
	@Inject
	UserApi apiClient;

    private UserFrom userFrom=UserFrom.Locale;

    boolean forceRemote=false;

    public UserLoginTask(Context context,boolean forceRemote) {
        super(context);
        this.forceRemote=forceRemote;
    }

    @Override
    protected final boolean shouldShowErrorDialog() {
        return false;
    }

    public User loadUser() throws Exception {
        userFrom=UserFrom.Locale;
        User user= AppPreferences.getUser();
        AccountManager am = AccountManager.get(this.getContext());
        Account account=getFirstAccount(am);
        String userName="",password="";
        if(account!=null){
            userName=account.name;
            password=getAccountPassword(account,am);
        }else {
            // With neither an account nor a stored user there is nothing to log in with, and
            // onException does not log this exception.
            if(user==null){
                throw new UserNeverLoginedException("用户未登录");
            }
            userName= user.getUserID();
            password=user.getLgaxy();
        }
        localUser=userDao.findUser(userName);
        User result=null;
        if(!forceRemote){
            userFrom=UserFrom.Locale;
            return  localUser;
        }
        if(StringUtil.isEmpty(userName)){
            throw new Exception("userName is null");
        }
        // When offline, the database copy is returned even with forceRemote set.
        if(!NetworkUtil.isAvailable(this.getContext())){
            return localUser;
        }
        // A temporary local user with no password logs in with empty credentials.
        if(StringUtil.isEmpty(password)&&(localUser!=null&&localUser.isTempUser())){// 只有临时用户的密码允许为空
            userName="";
            password="";
        }
        String userNameLC = StringUtil.toLowerCase(userName);
        String reqAPIName;
        // 尝试包含第三方登录2次
        for (int i = 1; i <= 2; i++) {
            // The call is chosen by name suffix and length. A 12-character name ending in "sina"
            // uses the third-party login, but a 20-character name ending in "qq" uses the default
            // login because "qq" needs more than 30 characters.
            if (userNameLC.endsWith("sina") && userNameLC.length() > 10) {
                reqAPIName = "sina";
            } else if (userNameLC.endsWith("qq") && userNameLC.length() > 30) {
                reqAPIName = "qq";
            } else {
                reqAPIName = "youloft";
            }

            try {
                if (reqAPIName.equals("youloft")) {
                    result = apiClient.login(userName, password);
                } else {
                    result = apiClient.loginThirdParty(userName, password);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            if(result!=null){
                result.setPlatform(reqAPIName);
                break;
            }
        }
        // The anonymous fallback runs only without a device account. Credentials are then blanked,
        // so saveAccount receives an empty name and password.
        if(account==null&&result==null){
            for(int i=1;i<=2;i++){
                try {
                    result= apiClient.login("", "");
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (result != null) {
                    result.setPlatform("youloft");
                    password = "";
                    userName = "";
                    break;
                }
            }
        }
        if(result!=null){
            result.setLgaxy(password);
            saveAccount(result,userName,am,userDao);
            CredentialLoginTask.markRunning(result.getUserID());
            userFrom=UserFrom.Server;
            return result;
        }
        return this.localUser;
    }



    User localUser=null;

    public UserFrom getUserFrom() {
        return userFrom;
    }

    @Override
    protected int getRetryCount() {
        return 0;
    }

    @Override
    protected void onException(Exception e) throws RuntimeException{
        if(e instanceof UserNeverLoginedException){
        }else {
            LogUtil.e(tag, "LoginException:", e);
        }
    }

    @Override
    public Object doWork() throws Exception {
        return loadUser();
    }

}
