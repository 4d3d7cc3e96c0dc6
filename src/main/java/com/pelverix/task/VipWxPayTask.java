/*
 * Pays for VIP time through WeChat. runWithAccount builds the order parameters and asks
 * BookApi.createVipOrder for a prepay order. onSuccess takes the returned map, caches the order
 * through WxPrepayTask, then builds, signs and sends a PayReq to the WeChat app through the IWXAPI
 * created in the constructor. The rechargeItem supplies the day count, gold and price to both
 * steps.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.base.SupperApplication;
import com.pelverix.enums.UserType;
import com.pelverix.model.NameValuePair;
import com.pelverix.model.User;
import com.pelverix.model.VipRechargeItem;
import com.pelverix.service.SettingService;
import com.pelverix.wxapi.Md5Util;
import com.pelverix.wxapi.WXOrderInfo;
import com.pelverix.wxapi.WxPrepayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.security.SecureRandom;

import api2.BookApi;

/**
 * 微信VIP充值任务
 */
public class VipWxPayTask extends AccountAuthenticatedTask {

    @Inject
    BookApi payService;

    VipRechargeItem rechargeItem;

    /**
     * Created and registered with the app ID in the constructor, so it is ready before
     * runWithAccount checks installation.
     */
    private final IWXAPI wxApi;

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return buildPayParams(account);
    }

    @Override
    protected void onSuccess(Object t) throws Exception {
        sendWxPayRequest((Map<String, String>) t);
    }

    public VipWxPayTask(Context context, VipRechargeItem rechargeItem) {
        super(context);
        this.wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        this.wxApi.registerApp("YOUR_WX_APP_ID");
        this.rechargeItem = rechargeItem;
    }

    protected Map<String, String> buildPayParams(Account account) throws Exception {
        // Fails early when WeChat is missing or does not support the API, before any order is
        // created.
        boolean isInstalled = wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
        if (!isInstalled) {
            throw new Exception("请先安装微信客户端");
        }
        String subject = "购买VIP服务(" + rechargeItem.getDayNum() + "天)";
        String userName;
        if (account != null) {
            userName = account.name;
        } else {
            userName = "";
        }
        Map<String, String> params = new HashMap<>();
        User user = userDao.findUser(userName);
        // Bind when a stored, non-temporary user exists for the account name, temp otherwise,
        // including a null account whose name becomes empty.
        params.put("UserType", user != null && !user.isTempUser() ? UserType.bind.name() : UserType.temp.name());
        // Both device identifiers carry the same UUID.
        params.put("Idfv", SettingService.getDeviceUuid());
        params.put("Idfa", SettingService.getDeviceUuid());
        params.put("UserId", userName);
        int goldNum = rechargeItem.getGoldNum();
        params.put("Gold", String.valueOf(goldNum));
        params.put("ProductId", "vip_" + rechargeItem.getDayNum());
        params.put("PayMoney", String.valueOf(rechargeItem.getNewPrice()));
        params.put("DayCount", String.valueOf(rechargeItem.getDayNum()));
        params.put("PayChannel", "wechatPayAndroid");
        params.put("Body", subject);
        params.put("packageName", getContext().getPackageName());
        params.put("versionCode", SettingService.getVersionCode() + "");
        params.put("channelName", SupperApplication.getAnalyticsChannel());
        return payService.createVipOrder(params);
    }

    protected void sendWxPayRequest(Map<String, String> params) throws Exception {
        super.onSuccess(params);
        // A null or empty reply from the order request sends nothing to WeChat.
        if (params != null && params.size() != 0) {
            String prepayId = params.get("PrepayId");
            String outTradeNo = params.get("OutTradeNo");

            String subject = "VIP服务(" + rechargeItem.getDayNum() + "天)";
            WXOrderInfo orderInfo = new WXOrderInfo(prepayId, outTradeNo, subject, rechargeItem.getNewPrice(), 2);
            WxPrepayTask.cacheOrder(orderInfo);
            PayReq req = new PayReq();
            req.appId = "YOUR_WX_APP_ID";
            req.partnerId = "YOUR_WX_PARTNER_ID";
            req.prepayId = prepayId;
            req.packageValue = "Sign=WXPay";
            req.nonceStr = createNonceStr();
            req.timeStamp = String.valueOf(getTimestamp());
            // The six pairs are listed in ascending key order, which the WeChat signature
            // requires, and each value must match the field set on req.
            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new NameValuePair("appid", req.appId));
            signParams.add(new NameValuePair("noncestr", req.nonceStr));
            signParams.add(new NameValuePair("package", req.packageValue));
            signParams.add(new NameValuePair("partnerid", req.partnerId));
            signParams.add(new NameValuePair("prepayid", req.prepayId));
            signParams.add(new NameValuePair("timestamp", req.timeStamp));
            req.sign = signParams(signParams);
            wxApi.sendReq(req);
        }
    }

    /**
     * Builds "name=value&" for each pair in list order, appends "key=" and the API key, and
     * returns the uppercase MD5 hex digest; e.g. pairs a=1, b=2 hash the text "a=1&b=2&key="
     * followed by the key.
     */
    private String signParams(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_WX_API_KEY");
        return Md5Util.md5Hex(sb.toString().getBytes()).toUpperCase();
    }

    /**
     * Hashes 16 random bytes, giving a 32-character hex string.
     */
    private String createNonceStr() {
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return Md5Util.md5Hex(bytes);
    }

    /**
     * Seconds since the epoch, as the pay request expects, not milliseconds.
     */
    private long getTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    @Override
    public CHECK_LOGIN_LEVEL getCheckLevel() {
        return CHECK_LOGIN_LEVEL.NORMAL;
    }
}
