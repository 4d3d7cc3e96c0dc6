/*
 * Checks an SMS verification code for a phone number and keeps the server's extra info on success.
 * verify picks one of two server endpoints from the area code and a preference. It then maps the
 * returned status to true or to an exception whose message is what the caller sees, and
 * requestType is passed through as a string.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.Result;
import com.pelverix.util.AppPreferences;

import java.util.Map;

import api2.UserApi;

/**
 * Description : 验证手机号
 */
public class RequestVerifyTask extends BaseAsyncTask<Boolean> {

    @Inject
    UserApi userService;

    public Map<String, String> extendInfo = null;

    public String phone;

    private String code;

    private String areaCode;

    /**
     * 请求类型
     */
    private int requestType;

    @Override
    protected Boolean doWork() throws Exception {
        return verify();
    }

    public RequestVerifyTask(Context context, String areaCode, String phone, String code, int requestType) {
        super(context);
        this.areaCode = areaCode;
        this.phone = phone;
        this.code = code;
        this.requestType = requestType;
    }

    protected Boolean verify() throws Exception {
        if (StringUtil.isEmpty(areaCode)) {
            areaCode = "86";
        }
        // This is true when the share SMS preference is off. Then area code "86" uses
        // validCodeByDaHan and every other case uses the ShareSdk endpoint.
        boolean supportShareSmsSdk = !AppPreferences.isShareSmsEnabled();
        Result result = null;
        if (supportShareSmsSdk && "86".equals(areaCode)) {
            result = userService.validCodeByDaHan(code, phone, String.valueOf(requestType));
        } else {
            result = userService.validateCodeByShareSdk(areaCode, phone, code, String.valueOf(requestType));
        }
        // A null result, or a null or blank status, is reported as a server error.
        if (result == null || result.getStatus() == null || result.getStatus().trim().length() == 0) {
            throw new Exception("服务器返回异常");
        }
        String codeVal = result.getStatus().trim();
        // Statuses "1" and "4" both succeed; "2", "3" and "99" raise user-not-found, wrong-code
        // and bad-parameter messages. Any other status, e.g. "7", raises one that includes the
        // status and the server message.
        if (codeVal.equals("1") || codeVal.equals("4")) {
            this.extendInfo = result.getExtendInfo();
            return true;
        } else if (codeVal.equals("2")) {
            throw new Exception("未找到该用户");
        } else if (codeVal.equals("3")) {
            throw new Exception("验证码错误");
        } else if (codeVal.equals("99")) {
            throw new Exception("参数错误");
        }
        throw new Exception("错误代码:" + codeVal + ",message=" + result.getMessage());
    }

    public int getRequestType() {
        return requestType;
    }

    public Map<String, String> getExtendInfo() {
        return extendInfo;
    }
}
