/*
 * Buys a VIP period through the Alipay SDK for the signed-in account. executePay builds an order
 * from the chosen VipRechargeItem plus device and user details, signs the query string, hands it
 * to PayTask and keeps the returned result code, which is also the task result. A "9000" code
 * triggers a forced VIP info sync for the user, and any other code is just returned.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.core.sdk.utils.GsonUtil;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.base.SupperApplication;
import com.pelverix.enums.UserType;
import com.pelverix.model.User;
import com.pelverix.model.VipRechargeItem;
import com.pelverix.pay.AlipayRechargeTask;
import com.pelverix.pay.AlipayResult;
import com.pelverix.service.SettingService;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 购买vip的任务
 */
public class VipPaymentTask extends AccountAuthenticatedTask {

    /**
     * Kept separately because PayTask needs an Activity, while the base task receives it only as a
     * Context.
     */
    private Activity activity3;

    /**
     * Null until a payment returns a result.
     */
    private String payResultCode=null;

    VipRechargeItem vipItem;

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return executePay(account);
    }

    public VipPaymentTask(Activity context, VipRechargeItem vipItem) {
        super(context);
        this.activity3=context;
        this.vipItem=vipItem;
    }

    protected String executePay(Account account) throws Exception {
        String orderNo= AlipayRechargeTask.generateOutTradeNo();
        final String orderDetails = String.format("购买VIP服务(%s天)", vipItem.getDayNum());
        HashMap<String, String> orderExtraInfo = new HashMap<String, String>();
        orderExtraInfo.put("Idfa", SettingService.getDeviceUuid());
        // A missing account gives an empty user ID. UserType below is temp when no user is found
        // or the user is temporary, bind otherwise.
        String userId=null;
        if(account!=null){
            userId=account.name;
        }else{
            userId="";
        }
        User user= LoadUserTask.getUserByName(userId);
        orderExtraInfo.put("UserType", user==null || user.isTempUser() ? UserType.temp.name() : UserType.bind.name());
        // Idfa, Idfv and DeviceId all carry the same device UUID.
        orderExtraInfo.put("Idfv", SettingService.getDeviceUuid());
        orderExtraInfo.put("UserId", userId);
        orderExtraInfo.put("Gold", String.valueOf(vipItem.getGoldNum()));
        orderExtraInfo.put("DeviceId", SettingService.getDeviceUuid());
        orderExtraInfo.put("DeviceType", "Android");
        orderExtraInfo.put("ProductId", "vip_"+vipItem.getDayNum());
        orderExtraInfo.put("PayMoney", String.valueOf(vipItem.getNewPrice()));
        orderExtraInfo.put("DayCount", String.valueOf(vipItem.getDayNum()));
        orderExtraInfo.put("PayChannel", "alipay");
        orderExtraInfo.put("packageName", getContext().getPackageName());
        orderExtraInfo.put("versionCode", SettingService.getVersionCode() + "");
        orderExtraInfo.put("channelName", SupperApplication.getAnalyticsChannel());
        // The extra info travels as one JSON string inside the order, and the charged amount is
        // the item's new price, also sent as PayMoney.
        Map<String, String> p = AlipayRechargeTask.buildOrderParams(orderDetails,
                GsonUtil.getGson().toJson(orderExtraInfo),
                String.valueOf(vipItem.getNewPrice()), orderNo);
        // Any notify_url set by buildOrderParams is replaced by the VIP endpoint.
        if (p.containsKey("notify_url")) {
            p.remove("notify_url");
        }
        p.put("notify_url", "https://www.bookstore.example/Api/User/AlipayBuyVip");
        String requestDataSrc = AlipayRechargeTask.toQueryString(p);
        // The string from AlipayRechargeTask.unmarkRunning is URL-encoded as UTF-8 and sent as the
        // sign value with sign_type RSA. An encoding failure becomes an exception.
        String requestData= AlipayRechargeTask.unmarkRunning(requestDataSrc);
        String finalData=null;
        try {
           finalData = URLEncoder.encode(requestData, "UTF-8");
        }catch (Exception e){
           throw new Exception("编码出错");
        }
        String finalOrderInfo = requestDataSrc + "&sign=\"" + finalData + "\"&sign_type=\"RSA\"";
        // pay runs the payment flow and returns its result text; a null or blank answer is treated
        // as a failed payment.
        String result = new PayTask(activity3).pay(finalOrderInfo);
        if (result == null || result.trim().length() == 0) {
            throw new Exception("支付失败");
        }
        AlipayResult alipayResult = new AlipayResult(result);
        this.payResultCode=alipayResult.resultCode;
        if("9000".equals(this.payResultCode)){
            CredentialLoginTask.syncVipInfoForced(userId,true);
        }
        return this.payResultCode;
    }

    @Override
    public CHECK_LOGIN_LEVEL getCheckLevel() {
        return CHECK_LOGIN_LEVEL.NORMAL;
    }

    @Override
    protected int getRetryCount() {
        return 0;
    }

    public VipRechargeItem getVipRechargeItem(){
        return vipItem;
    }
}
