/*
 * Sends a phone number and code to the server's sendValidCode call and returns its answer
 * unchanged as the task result. The phone stays readable through getPhone after the run.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;

import api2.UserApi;

/**
 * Description : 验证手机号
 */
public class VerifyPhoneTask extends BaseAsyncTask<Boolean> {

    @Inject
    UserApi userService;

    public String phone;

    private String verifyCode;

    @Override
    protected Boolean doWork() throws Exception {
        return verify();
    }

    public VerifyPhoneTask(Context context, String phone, String verifyCode) {
        super(context);
        this.phone = phone;
        this.verifyCode = verifyCode;
    }

    protected Boolean verify() throws Exception {
        Boolean success = userService.sendValidCode(verifyCode, phone);
        return success;
    }

    public String getPhone() {
        return phone;
    }

}
