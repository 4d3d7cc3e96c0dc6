/*
 * Sends a bind, reset or other operation request through UserApi and, when the server accepts it,
 * mirrors the change into the locally stored user. The two constructors choose the operation and
 * fill phone, password and telNumber differently, and verifyAndBind passes all four to
 * changePassword unchanged. After success, a Set for a non-temporary user whose stored tel matches
 * saves the user and updates the device account password. A Bind stores the number on the user,
 * sets an extra field for temporary users and records an analytics event. The server's success
 * flag is the task's result.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.core.sdk.utils.MD5Util;
import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.UserDao;
import com.pelverix.model.User;
import com.pelverix.util.AppPreferences;
import com.umeng.analytics.MobclickAgent;
import api2.UserApi;

import java.util.HashMap;

/** 重设密码任务
 */
public class BindTelVerificationCodeToBindTask extends BaseAsyncTask<Boolean>
{
    @Inject
    UserDao userStore;

    @Inject
    UserApi verificationService;

    private String password = "";
    /**
     * Defaults to none; each constructor replaces it, and verifyAndBind only does local work for
     * Set and Bind.
     */
    private BindTelVerificationCodeToBindTask.Operate_Type operateType = BindTelVerificationCodeToBindTask.Operate_Type.none;
    private String telNumber = "";
    private String phone = "";

    /**
     * code carries each operation's number (Bind 0, Register 1, Set 2, none 100); the declaration
     * order differs from these codes, so ordinal() cannot stand in for code.
     */
    public enum Operate_Type
    {

        /** 手机绑定
         */
        Bind(0),
        /** 密码重置
         */
        Set(2),
        /** 注册
         */
        Register(1),
        none(100),
        ;
        Operate_Type(int i)
        {
            code = i;
        }

        int code;

    }

    @Override
    protected Boolean doWork() throws Exception
    {
        return verifyAndBind();
    }

    /**绑定手机号时需要调用该接口进行短信验证码验证
     * @param context 上下文
     * @param phone
     * @param verifyCode 手机号
     */
    public BindTelVerificationCodeToBindTask(Context context, String phone, String verifyCode)
    {
        super(context);
        this.phone = phone;
        operateType = BindTelVerificationCodeToBindTask.Operate_Type.Bind;
        telNumber = verifyCode;
    }

    /** 更换密码时调用
     * @param context
     * @param password 重设的密码值
     * @param mode
     * @param phone
     */
    public BindTelVerificationCodeToBindTask(Context context, String password, BindTelVerificationCodeToBindTask.Operate_Type mode, String phone)
    {
        super(context);
        this.password = password;
        operateType = mode;
        telNumber = phone;
    }

    protected Boolean verifyAndBind() throws Exception
    {
        // The server's answer gates all local changes below; an exception from the call propagates
        // out of doWork.
        boolean verificationFlag = verificationService.changePassword(phone, password, operateType, telNumber);

        User mUser = AppPreferences.getUser();

        //截取密码重设中的密码以及电话号码写入到数据库和Account中。
        if (verificationFlag && mUser != null && !mUser.isTempUser())
        {
            // In this branch, only a Set with both telNumber and password present touches local
            // state.
            boolean oprateTypeIsSet = (operateType == Operate_Type.Set);
            if (oprateTypeIsSet
                    && StringUtil.isNotEmpty(this.telNumber)
                    && StringUtil.isNotEmpty(this.password))
            {

                // Both numbers are normalised by replaceTrim_R_N before comparing; if the user has
                // no stored tel, tFlag stays false, so a reset for another number never rewrites
                // the local password.
                String bindT = StringUtil.replaceTrim_R_N(mUser.getTel());
                String newT = StringUtil.replaceTrim_R_N(this.telNumber);

                boolean tFlag = false;
                if (StringUtil.isNotEmpty(bindT))
                {
                    tFlag = bindT.equals(newT);
                }

                if (tFlag)
                {

                    // A save failure is ignored so that the account password below is still
                    // updated.
                    try
                    { // 如果修改密码修改成功，那么写入数据库
                        userStore.saveUser(mUser);
                    }
                    catch (Exception e)
                    {
                    }

                    // Only the account returned by getFirstAccount is updated; with no account
                    // this step is skipped.
                    AccountManager accountManager = AccountManager.get(getContext());
                    Account account = super.getFirstAccount(accountManager);

                    if (account != null)
                    {
                        accountManager.setPassword(account, this.password);
                        accountManager.setUserData(account, "pwd", this.password);
                    }
                }
            }
        }

        // Unlike the reset branch above, this one also runs for temporary users.
        if (verificationFlag && operateType == Operate_Type.Bind)
        {
            User user = mUser;
            if (user != null)
            {
                // saveFlag keeps saveUser from running when neither field changed; unlike the
                // reset branch, a save failure here propagates.
                boolean saveFlag = false;
                if (StringUtil.isNotEmpty(this.telNumber))
                {
                    user.setTel(this.telNumber);
                    saveFlag = true;
                }
                if (user.isTempUser())
                {
                    user.setLgaxy(MD5Util.toMd5_2(user.getUserID()));
                    saveFlag = true;
                }
                if (saveFlag)
                {
                    userStore.saveUser(user);
                }
                // Logged with an empty map and a value of 1, once per successful bind by a
                // temporary user.
                if (user.isTempUser())
                {

                    HashMap<String, String> mapValus = new HashMap<String, String>();
                    MobclickAgent.onEventValue(getContext(), "BIND_PHONE_NUMBER_BY_TEMP_USER", mapValus, 1);
                }
            }
        }
        return verificationFlag;
    }


    public String getTelNumber()
    {
        return telNumber;
    }

    public String getPassword()
    {
        return password;
    }

    public BindTelVerificationCodeToBindTask.Operate_Type getOperateType()
    {
        return operateType;
    }
}
