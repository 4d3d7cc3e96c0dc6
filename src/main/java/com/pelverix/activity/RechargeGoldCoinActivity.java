/*
 * Recharges gold coins. It fetches the order in which payment methods should appear, lets the user
 * pick a method and a price tier, then places and pays the order through Alipay, WeChat, PayPal or
 * SMS. Control runs loadPayTypes, then selectPayType, then loadRechargeItems and
 * showRechargeItems, so every change of method reloads the tiers keyed by that method. payType and
 * phoneNumber are shared state: the method decides which pay routine a tier click runs, and for
 * SMS the number decides which tiers appear. Alipay, WeChat and SMS orders are written to the
 * local record through saveRecord as the payment starts.
 */
package com.pelverix.activity;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.gridview.ScrollbarGridView;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.PhoneNumberUtil;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.google.inject.Inject;
import com.pelverix.R;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.adapter.PayTypeAdapter;
import com.pelverix.adapter.RechargeItemAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.db.RechargeRecordDao;
import com.pelverix.holder.ToggleState;
import com.pelverix.model.NameValuePair;
import com.pelverix.model.PayType;
import com.pelverix.model.RechargeItem;
import com.pelverix.model.RechargeRecord;
import com.pelverix.model.User;
import com.pelverix.pay.AlipayRechargeTask;
import com.pelverix.pay.AlipayResult;
import com.pelverix.pay.PAY_TYPE;
import com.pelverix.service.SettingService;
import com.pelverix.task.PayRecOrderTask;
import com.pelverix.task.RechargeItemTask;
import com.pelverix.task.RechargeOrderTask;
import com.pelverix.task.sms.OrderInfo;
import com.pelverix.task.sms.SmsOrderTask;
import com.pelverix.util.AppPreferences;
import com.pelverix.wxapi.Md5Util;
import com.pelverix.wxapi.WXOrderInfo;
import com.pelverix.wxapi.WxPrepayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import api2.BookApi;
import roboguice.inject.InjectView;

/**
 * 金币充值: 选择支付方式(支付宝、微信、PayPal、短信)和充值档位后下单支付。
 * 订单先记入充值记录(处理中), 到账与否由 RechargeSyncTask 向服务器核对。
 */
public class RechargeGoldCoinActivity extends SupperActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Appended to every success and pending message and to the tips text, pointing the user to the
     * recharge record list.
     */
    public static final String lateRechargeTip = "如长时间未到账,请在\"充值记录\"中查看订单状态。";

    /** 充值记录的支付渠道, 与 RechargeSyncTask 的核对方式对应 */
    private static final int CHANNEL_ALIPAY = 1;
    private static final int CHANNEL_WX = 2;
    private static final int CHANNEL_SMS = 4;

    @InjectView(R.id.act_goldcoin_recharge_pay_type_sgv)
    ScrollbarGridView payTypeGrid;

    @InjectView(R.id.act_goldcoin_recharge_phone_number_layout)
    View phoneLayout;

    @InjectView(R.id.act_goldcoin_recharge_phone_number_value_tv)
    TextView phoneText;

    @InjectView(R.id.act_goldcoin_recharge_phone_number_change_tv)
    TextView phoneChangeText;

    @InjectView(R.id.act_goldcoin_recharge_lv)
    ListView rechargeListView;

    @InjectView(R.id.act_goldcoin_recharge_tips)
    TextView tipsText;

    @Inject
    RechargeRecordDao rechargeRecordDao;

    @Inject
    BookApi bookApi;

    PayTypeAdapter payTypeAdapter;

    RechargeItemAdapter rechargeAdapter;

    /**
     * The selected method. It defaults to Alipay unless the intent supplies pay_type, and it is
     * replaced every time selectPayType runs.
     */
    private PAY_TYPE payType = PAY_TYPE.alipay;

    /**
     * Phone number for SMS recharge. Empty means unset, and in that case getPhone fills it once
     * the pay types have loaded.
     */
    private String phoneNumber = "";

    public static Intent createIntent(Context context, PAY_TYPE payType) {
        Intent intent = new Intent(context, RechargeGoldCoinActivity.class);
        // Only the enum name is stored, and onCreate rebuilds the value with PAY_TYPE.valueOf.
        intent.putExtra("pay_type", payType.name());
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_goldcoin_recharge;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        return new ActionBarMenu("金币充值");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 支付方式和手机号可由 PayTypeListActivity 或 createIntent 带入
        String type = getIntent().getStringExtra("pay_type");
        if (StringUtil.isNotEmpty(type)) {
            // valueOf throws IllegalArgumentException for a name that is not a PAY_TYPE constant,
            // so the extra has to be written as name(), which createIntent does.
            payType = PAY_TYPE.valueOf(type);
        }
        String phone = getIntent().getStringExtra("phone_number");
        if (StringUtil.isNotEmpty(phone)) {
            phoneNumber = phone;
        }
        payTypeAdapter = new PayTypeAdapter(this);
        payTypeGrid.setAdapter(payTypeAdapter);
        payTypeGrid.setOnItemClickListener(this);
        rechargeAdapter = new RechargeItemAdapter(this);
        rechargeListView.setAdapter(rechargeAdapter);
        rechargeListView.setOnItemClickListener(this);
        phoneChangeText.setOnClickListener(this);
        tipsText.setText("1、充值金币仅限本书城使用。\n2、支付成功后金币一般即时到账。\n" + lateRechargeTip);
        loadPayTypes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the two adapters created in onCreate.
        payTypeAdapter.destory();
        rechargeAdapter.destory();
    }

    /**
     * 支付方式按友盟配置的顺序(pp,wx,zfb,sms)排列; PayPal 只在开关为"1"时出现
     */
    private void loadPayTypes() {
        new PayRecOrderTask(this) {
            @Override
            protected void onSuccess(String[] order) throws Exception {
                super.onSuccess(order);
                // A number passed in through the intent takes precedence; getPhone is only the
                // fallback.
                if (StringUtil.isEmpty(phoneNumber)) {
                    phoneNumber = getPhone();
                }
                // The list is cleared first, so loading again does not duplicate methods.
                payTypeAdapter.clearItems();
                for (String code : order) {
                    // Codes are trimmed so that a list such as "pp, wx" with spaces still matches.
                    // Unknown codes are skipped.
                    code = code.trim();
                    if ("zfb".equals(code)) {
                        payTypeAdapter.addItem(new PayType(PAY_TYPE.alipay, "支付宝", R.drawable.pay_alipay), new ToggleState());
                    } else if ("wx".equals(code)) {
                        payTypeAdapter.addItem(new PayType(PAY_TYPE.wxpay, "微信", R.drawable.umeng_socialize_wechat), new ToggleState());
                    } else if ("sms".equals(code)) {
                        payTypeAdapter.addItem(new PayType(PAY_TYPE.msgpay, "短信", R.drawable.pay_sms), new ToggleState());
                    } else if ("pp".equals(code) && "1".equals(AppPreferences.getPayPalSwitch())) {
                        payTypeAdapter.addItem(new PayType(PAY_TYPE.paypal, "PayPal", R.drawable.pay_paypal), new ToggleState());
                    }
                }
                // Reapplies the remembered method so its toggle is set and its tiers load. If that
                // method is missing from the list, no item is toggled, but payType keeps the
                // value.
                selectPayType(payType);
            }
        }.execute();
    }

    private void selectPayType(PAY_TYPE type) {
        payType = type;
        for (AdapterItem<PayType, ToggleState> item : payTypeAdapter.getItems()) {
            // Every item whose type matches is switched on and every other item off.
            item.getState().setFirst(item.getData().getType() == type);
        }
        payTypeAdapter.notifyDataSetChanged();
        // The phone row appears only for SMS, and it shows placeholder text while no number is
        // set.
        if (type == PAY_TYPE.msgpay) {
            phoneLayout.setVisibility(View.VISIBLE);
            phoneText.setText(StringUtil.isEmpty(phoneNumber) ? "未设置" : phoneNumber);
        } else {
            phoneLayout.setVisibility(View.GONE);
        }
        // Tiers are fetched again on each method change because showRechargeItems picks them by
        // the current payType.
        loadRechargeItems();
    }

    private void loadRechargeItems() {
        new RechargeItemTask(this) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                super.onSuccess(o);
                // The result is cast unchecked to a map from key to tier list.
                showRechargeItems((Map<String, List<RechargeItem>>) o);
            }
        }.execute();
    }

    /**
     * 短信充值的档位按手机号的运营商取, 其余按支付方式取
     */
    private void showRechargeItems(Map<String, List<RechargeItem>> items) {
        String key = payType.name();
        if (payType == PAY_TYPE.msgpay) {
            // For SMS the key is the name() of whatever isValidPhoneNumber returns for the number.
            // With no number it is the empty string.
            key = StringUtil.isEmpty(phoneNumber) ? "" : PhoneNumberUtil.isValidPhoneNumber(phoneNumber).name();
        }
        rechargeAdapter.clearItems();
        // A key with no entry leaves the tier list empty instead of failing.
        List<RechargeItem> list = items.get(key);
        if (list != null) {
            for (RechargeItem item : list) {
                rechargeAdapter.addItem(item, null);
            }
        }
        rechargeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both lists, and the parent view tells them apart.
        if (parent == payTypeGrid) {
            selectPayType(payTypeAdapter.getItem(position).getData().getType());
        } else if (parent == rechargeListView) {
            RechargeItem item = rechargeAdapter.getItem(position).getData();
            // The route follows payType at click time.
            if (payType == PAY_TYPE.alipay) {
                payByAlipay(item);
            } else if (payType == PAY_TYPE.wxpay) {
                payByWechat(item);
            } else if (payType == PAY_TYPE.paypal) {
                payByPaypal(item);
            } else if (payType == PAY_TYPE.msgpay) {
                payBySms(item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == phoneChangeText) {
            changePhoneNumber();
        }
    }

    /**
     * 更换手机号: 经 PayTypeListActivity 的短信充值框输入, 它带着本页的 extras 和新的
     * pay_type、phone_number 重新打开本页; 本页的结果去向随之转交。
     */
    private void changePhoneNumber() {
        // Copies this screen's intent, extras included, so the next screen can carry them back
        // when it reopens this one.
        Intent intent = new Intent(getIntent());
        intent.setClass(this, PayTypeListActivity.class);
        intent.putExtra("from", getClass().getName());
        // FORWARD_RESULT passes this activity's result target on to the started activity. It is
        // set before the finish() that follows.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        // Finishing here means the reopened page is a new instance, and its onCreate reads the new
        // pay_type and phone_number.
        finish();
    }

    /**
     * Records the order with notice status 0. The stored gold includes the bonus, so 100 bought
     * plus 20 given is saved as 120.
     */
    private void saveRecord(String orderId, String userId, RechargeItem item, int payChannel) throws Exception {
        RechargeRecord record = new RechargeRecord();
        record.setCreateTime(System.currentTimeMillis());
        record.setOrderId(orderId);
        record.setUserId(userId);
        record.setPrice(item.getPrice());
        record.setGoldNum(item.getGoldNum() + item.getGiveNum());
        record.setPayChannel(payChannel);
        record.setNoticeStatus(0);
        rechargeRecordDao.saveRecord(record);
    }

    /** 下单时随订单带给服务器的信息 */
    private Map<String, String> buildOrderExtra(String userId, RechargeItem item, String payChannel) {
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("UserId", userId);
        // The gold sent to the server leaves out the bonus coins, unlike the local record.
        extra.put("Gold", String.valueOf(item.getGoldNum()));
        extra.put("PayMoney", String.valueOf(item.getPrice()));
        extra.put("PayChannel", payChannel);
        // Device id, package, version code and analytics channel go to the server along with the
        // order.
        extra.put("DeviceId", SettingService.getDeviceUuid());
        extra.put("DeviceType", "Android");
        extra.put("packageName", getPackageName());
        extra.put("versionCode", SettingService.getVersionCode() + "");
        extra.put("channelName", SupperApplication.getAnalyticsChannel());
        return extra;
    }

    private void onPaid(RechargeItem item, PAY_TYPE type) {
        // Analytics get the base gold without the bonus, and the dialog only says the coins arrive
        // later.
        reportRechargeSuccess(item.getPrice(), item.getGoldNum(), type);
        showMessageDialog(this, "提示", "充值成功,金币稍后到账。\n" + lateRechargeTip, "确定", null, null);
    }

    private void payByAlipay(final RechargeItem item) {
        new AccountAuthenticatedTask<String>(this) {
            @Override
            protected String runWithAccount(Account account) throws Exception {
                // The trade number is generated on the device and also serves as the local record
                // key.
                String orderNo = AlipayRechargeTask.generateOutTradeNo();
                String subject = "充值" + item.getGoldNum() + "金币";
                Map<String, String> p = AlipayRechargeTask.buildOrderParams(subject,
                        GsonUtil.getGson().toJson(buildOrderExtra(account.name, item, "alipay")),
                        String.valueOf(item.getPrice()), orderNo);
                String requestDataSrc = AlipayRechargeTask.toQueryString(p);
                // The value unmarkRunning returns for the query string is URL-encoded and appended
                // as the quoted sign, together with sign_type RSA.
                String sign = URLEncoder.encode(AlipayRechargeTask.unmarkRunning(requestDataSrc), "UTF-8");
                // Saved before the pay call, so the order is on record even when the call throws.
                saveRecord(orderNo, account.name, item, CHANNEL_ALIPAY);
                // PayTask.pay blocks until the payment UI returns, which is why it runs inside the
                // background task.
                String result = new PayTask(RechargeGoldCoinActivity.this)
                        .pay(requestDataSrc + "&sign=\"" + sign + "\"&sign_type=\"RSA\"");
                // An empty result throws into the task's error handling, and the record stays as
                // it was saved.
                if (result == null || result.trim().length() == 0) {
                    throw new Exception("支付失败");
                }
                String code = new AlipayResult(result).resultCode;
                // 9000 成功, 8000 处理中; 其余(如 6001 取消)订单作废
                if (!"9000".equals(code) && !"8000".equals(code)) {
                    // Reloads the record saved above and marks it with notice status 2.
                    RechargeRecord record = rechargeRecordDao.getById(orderNo);
                    record.setNoticeStatus(2);
                    rechargeRecordDao.saveRecord(record);
                }
                // The raw code goes to onSuccess so that cancel can be told apart from other
                // failures.
                return code;
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("处理中...");
            }

            @Override
            protected void onSuccess(String code) throws Exception {
                super.onSuccess(code);
                if ("9000".equals(code)) {
                    onPaid(item, PAY_TYPE.alipay);
                } else if ("8000".equals(code)) {
                    showMessageDialog(getContext(), "提示", "支付结果确认中。\n" + lateRechargeTip, "确定", null, null);
                } else if ("6001".equals(code)) {
                    ToastUtil.show(getContext(), "支付已取消");
                } else {
                    ToastUtil.show(getContext(), "支付失败");
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Closes the dialog opened in onPreExecute.
                closeProgressDialog();
            }

            @Override
            protected int getRetryCount() {
                // Zero retries, whereas the WeChat task keeps its default.
                return 0;
            }

            @Override
            public CHECK_LOGIN_LEVEL getCheckLevel() {
                return CHECK_LOGIN_LEVEL.NORMAL;
            }
        }.execute();
    }

    private void payByWechat(final RechargeItem item) {
        // The WeChat API object is created and registered on the calling thread, then captured by
        // the task for the install check and for sendReq.
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        new AccountAuthenticatedTask<Map<String, String>>(this) {
            @Override
            protected Map<String, String> runWithAccount(Account account) throws Exception {
                // An installed client that supports the API is required before any server order is
                // created.
                if (!wxApi.isWXAppInstalled() || !wxApi.isWXAppSupportAPI()) {
                    throw new Exception("请先安装微信客户端");
                }
                Map<String, String> params = buildOrderExtra(account.name, item, "wechatPayAndroid");
                params.put("Body", "充值" + item.getGoldNum() + "金币");
                // The server creates the order. Its OutTradeNo keys the local record, and its
                // PrepayId is used in onSuccess.
                Map<String, String> order = bookApi.createWxOrder(params);
                saveRecord(order.get("OutTradeNo"), account.name, item, CHANNEL_WX);
                return order;
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("处理中...");
            }

            @Override
            protected void onSuccess(Map<String, String> order) throws Exception {
                super.onSuccess(order);
                String prepayId = order.get("PrepayId");
                // The order is cached before sendReq, so it is already stored when WeChat opens.
                WxPrepayTask.cacheOrder(new WXOrderInfo(prepayId, order.get("OutTradeNo"),
                        "充值" + item.getGoldNum() + "金币", item.getPrice(), 1));
                PayReq req = new PayReq();
                req.appId = "YOUR_WX_APP_ID";
                req.partnerId = "YOUR_WX_PARTNER_ID";
                req.prepayId = prepayId;
                req.packageValue = "Sign=WXPay";
                // The nonce is the MD5 hex of the nanosecond clock. The timestamp is in whole
                // seconds, so 1700000000123 ms becomes "1700000000".
                req.nonceStr = Md5Util.md5Hex(String.valueOf(System.nanoTime()).getBytes());
                req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                // 签名串的键按 ASCII 升序
                List<NameValuePair> signParams = new LinkedList<NameValuePair>();
                signParams.add(new NameValuePair("appid", req.appId));
                signParams.add(new NameValuePair("noncestr", req.nonceStr));
                signParams.add(new NameValuePair("package", req.packageValue));
                signParams.add(new NameValuePair("partnerid", req.partnerId));
                signParams.add(new NameValuePair("prepayid", req.prepayId));
                signParams.add(new NameValuePair("timestamp", req.timeStamp));
                StringBuilder sb = new StringBuilder();
                // Appends name=value& for each pair in list order, giving
                // appid=..&noncestr=..&...&timestamp=..& and then key=..., with no URL-encoding of
                // the values.
                for (NameValuePair pair : signParams) {
                    sb.append(pair.getName()).append('=').append(pair.getValue()).append('&');
                }
                sb.append("key=YOUR_WX_API_KEY");
                // The sign is the upper-case MD5 hex of that string, and getBytes() uses the
                // platform default charset.
                req.sign = Md5Util.md5Hex(sb.toString().getBytes()).toUpperCase();
                // sendReq only hands the request to the WeChat client; the payment result does not
                // come back in this task.
                wxApi.sendReq(req);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                closeProgressDialog();
            }

            @Override
            public CHECK_LOGIN_LEVEL getCheckLevel() {
                return CHECK_LOGIN_LEVEL.NORMAL;
            }
        }.execute();
    }

    /**
     * PayPal 订单由 RechargeOrderTask 记录并向服务器核对状态
     */
    private void payByPaypal(final RechargeItem item) {
        // PayPal checks the login locally instead of through an account task, and a missing user
        // or user id stops here with a toast.
        User user = AppPreferences.getUser();
        if (user == null || StringUtil.isEmpty(user.getUserID())) {
            ToastUtil.show(this, "请先登录");
            return;
        }
        // Reuses the Alipay trade number generator and passes gold that includes the bonus.
        new RechargeOrderTask(this, AlipayRechargeTask.generateOutTradeNo(), user.getUserID(),
                item.getPrice(), item.getGoldNum() + item.getGiveNum()) {
            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("处理中...");
            }

            @Override
            protected void onSuccess(Object status) throws Exception {
                super.onSuccess(status);
                // Only a parsed status of 1 counts as paid. Any other status shows the pending
                // message, not an error.
                if (parseOrderStatus((String) status) == 1) {
                    onPaid(item, PAY_TYPE.paypal);
                } else {
                    showMessageDialog(getContext(), "提示", "订单已提交,等待支付结果。\n" + lateRechargeTip, "确定", null, null);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                closeProgressDialog();
            }
        }.execute();
    }

    /**
     * 移动号码走 wap 通道, 需回填短信验证码; 联通、电信号码需把指令短信发到服务号
     */
    private void payBySms(final RechargeItem item) {
        // With no number the user is sent to enter one, and this screen closes.
        if (StringUtil.isEmpty(phoneNumber)) {
            changePhoneNumber();
            return;
        }
        // The price is converted to cents by truncation: 6.0 becomes 600, and any fraction of a
        // cent is dropped.
        new SmsOrderTask(this, (int) (item.getPrice() * 100), item.getGoldNum(), phoneNumber) {
            @Override
            protected Object runWithAccount(Account account) throws Exception {
                // The base order call runs first, and the record is then saved with its order id,
                // still on the worker thread.
                OrderInfo order = (OrderInfo) super.runWithAccount(account);
                saveRecord(order.getOrderId(), account.name, item, CHANNEL_SMS);
                return order;
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("正在下单...");
            }

            @Override
            protected void onSuccess(Object o) throws Exception {
                super.onSuccess(o);
                OrderInfo order = (OrderInfo) o;
                // Stores the number the order was placed with as the last recharge number.
                AppPreferences.setLastRechargePhoneNumber(order.getPhoneNumber());
                // An order without a service code goes to validation-code entry. Otherwise the SMS
                // app opens addressed to the service code with the command text prefilled.
                if (StringUtil.isEmpty(order.getServiceCode())) {
                    startActivity(SubmitSmsValidateCodeActivity.createIntent(getContext(), order));
                } else {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + order.getServiceCode()));
                    intent.putExtra("sms_body", order.getSmsContent());
                    startActivity(intent);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                closeProgressDialog();
            }
        }.execute();
    }

    /**
     * 友盟统计: 金币充值成功
     */
    public static void reportRechargeSuccess(float price, int goldNum, PAY_TYPE payType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("price", String.valueOf(price));
        params.put("gold_num", String.valueOf(goldNum));
        params.put("channel_id", SupperApplication.getAnalyticsChannel());
        params.put("version_code", "" + SettingService.getVersionCode());
        User user = AppPreferences.getUser();
        if (user != null) {
            String userRoleID = user.getUserRoleID();
            // A user without a role id is reported with a fixed default type, and with no user at
            // all the key is left out.
            params.put("user_type", StringUtil.isEmpty(userRoleID) ? "1999" : userRoleID);
        }
        // The event id is recharge_gold_ plus the enum name, such as recharge_gold_alipay, and the
        // value is the price truncated to int, so 12.5 gives 12.
        MobclickAgent.onEventValue(SupperApplication.getInstance(), "recharge_gold_" + payType.name(), params, (int) price);
    }
}
