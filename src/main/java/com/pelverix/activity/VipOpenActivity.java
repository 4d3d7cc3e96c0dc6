/*
 * Lets the user pick a VIP duration tier and pay for it, then reports the purchase and either
 * returns to the caller or shows a confirmation. onCreate builds a fixed four-tier grid with the
 * first tier preselected, fills the tips, and refreshes the balance and VIP state in the
 * background. A tap on the OK button sends the chosen tier to an Alipay or WeChat payment task,
 * which holds the button disabled and shows a progress dialog until it ends. The intent action
 * decides what happens after a successful Alipay payment: the single-buy flow closes with a
 * result, and the default flow shows the new expiry date.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.dialog.ProxyOnClickListener;
import com.core.sdk.dialog.ProxyOnDismissListener;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.gridview.ScrollbarGridView;
import com.core.sdk.utils.DateUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.adapter.VipRechargeAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.exception.GoldCoinTooLittleException;
import com.pelverix.holder.VipRechargeState;
import com.pelverix.model.User;
import com.pelverix.model.VipInfo;
import com.pelverix.model.VipRechargeItem;
import com.pelverix.pay.PAY_TYPE;
import com.pelverix.service.SettingService;
import com.pelverix.task.UserGoldRefreshTask;
import com.pelverix.task.VipWxPayTask;
import com.pelverix.task.VipPaymentTask;
import com.pelverix.util.PathUtil;
import com.pelverix.util.AppPreferences;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class VipOpenActivity extends SupperActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    @InjectView(R.id.act_vip_open_lv)
    ScrollbarGridView vipGridView;

    @InjectView(R.id.act_vip_open_tips_tv)
    TextView tipsText;

    @InjectView(R.id.act_vip_open_top_tips_tv)
    TextView topTipsText;

    @InjectView(R.id.act_vip_open_btn_ok)
    Button okButton;

    /**
     * Owns the tier rows and their selection states; released in onDestroy.
     */
    VipRechargeAdapter adapter;

    /**
     * Tier sent to payment; set by initItems so that OK works before any tap.
     */
    private VipRechargeItem selectedItem;

    /**
     * Intent action that marks the single-chapter purchase flow; the Alipay success path checks it
     * to close the screen rather than show a dialog.
     */
    private static final String singleBuyAction = "ACTION_BY_SINGLE_BUY";

    /**
     * Stays -1 until the refresh task succeeds with a non-null user.
     */
    private int androidGoldNum= -1;//用户余额（书币）

    @Override
    protected int getContentView() {
        return R.layout.act_vip_open;
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, VipOpenActivity.class);
        return intent;
    }

    /**
     * Puts "need_close" and the chapter index into the extras; the Alipay success path copies
     * these extras back unchanged into the result intent.
     */
    public static Intent createSingleBuyIntent(Context context, int startChapterIndex) {
        Intent intent = new Intent(context, VipOpenActivity.class);
        intent.setAction(singleBuyAction);
        Bundle bundle = new Bundle();
        bundle.putBoolean("need_close", true);
        bundle.putInt("start_chapter_id_index", startChapterIndex);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        return new ActionBarMenu("开通VIP");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new VipRechargeAdapter(this);
        vipGridView.setAdapter(adapter);
        vipGridView.setOnItemClickListener(this);
        okButton.setOnClickListener(this);

        // initTips already calls refreshVipState, so the state shows at once from stored VipInfo,
        // and checkAuthorization runs it again after the server refresh.
        initTips();
        initItems();
        checkAuthorization();
    }



    /***
     * 获取用户账户信息
     */
    private void checkAuthorization() {
        // With no stored user or an empty user ID, no refresh runs and the screen keeps the
        // locally stored VIP state.
        User user =AppPreferences.getUser();
        if(user==null|| StringUtil.isEmpty(user.getUserID())){
            return;
        }
        new UserGoldRefreshTask(this,user.getUserID()){

            @Override
            protected void onSuccess(User data) throws Exception {
                applyUser((User)data);
            }

            protected void applyUser(User user) throws Exception{
                // Runs before the null check, so the VIP labels refresh even when the task yields
                // no user.
                refreshVipState();
                if (user!=null)
                    androidGoldNum = (int) user.getAndroidGoldNum();
            }

            // Failures are swallowed, leaving the labels and the -1 balance as they were.
            @Override
            protected void onException(Exception e) throws RuntimeException {
            }

        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AdapterItem<VipRechargeItem, VipRechargeState> item = adapter.getItem(position);
        VipRechargeItem vipRechargeItem = item.getData();
        // Selection goes by day count, not by position, so every row with the same dayNum is
        // marked. The tiers from initItems have distinct day counts, which leaves exactly one row
        // selected; selectedItem ends as the last match.
        int dayNum = vipRechargeItem.getDayNum();
        for (AdapterItem<VipRechargeItem, VipRechargeState> tmpItem : adapter.getItems()
                ) {

            if (tmpItem.getData().getDayNum() == dayNum) {
                tmpItem.getState().setSelected(true);
                selectedItem=tmpItem.getData();
            } else {
                tmpItem.getState().setSelected(false);
            }
        }
        // Redraws every row so that the old highlight clears.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            if (this.selectedItem != null) {
                onInviteFriend();
            }
        }
    }

    private void onInviteFriend() {
        if (this.selectedItem != null) {
            // Only the shuxiang app type gets a choice of payment; every other type goes straight
            // to Alipay.
            if (PathUtil.getAppType() != PathUtil.AppType.shuxiang) {
                payByAlipay(this.selectedItem);
            } else {
                Bundle bundle = new Bundle();
                // The dialog callbacks read a cloned copy from the bundle, so a later change to
                // selectedItem does not change the tier being paid for.
                bundle.putSerializable("vri", this.selectedItem.cloneSelf());
                SupperActivity.showConfirmDialog(this, "提示", "请选择支付方式", bundle, new ProxyOnClickListener.DialogCallBack() {

                    @Override
                    public void onOK(Bundle data) {
                        // onOK starts Alipay and onCancel starts WeChat; the two trailing strings
                        // are the button labels passed to showConfirmDialog.
                        VipRechargeItem vipRechargeItem = (VipRechargeItem) data.getSerializable("vri");
                        payByAlipay(vipRechargeItem);
                    }

                    @Override
                    public void onCancel(Bundle data) {
                        VipRechargeItem vipRechargeItem = (VipRechargeItem) data.getSerializable("vri");
                        payByWechat(vipRechargeItem);
                    }
                }, "微信支付", "支付宝支付");
            }
        }
    }
    /****
     * 支付宝支付
     * @param vipRechargeItem
     */
    private void payByAlipay(VipRechargeItem vipRechargeItem){
        new VipPaymentTask(this, vipRechargeItem) {
            @Override
            protected void onSuccess(Object data) throws Exception {
                handlePayResult((String) data);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                // Disabling the button blocks a second submit while the task runs; onFinally
                // enables it again on success and on failure.
                okButton.setEnabled(false);
                VipOpenActivity.this.showProgressDialog("处理中...");
            }

            protected void handlePayResult(String data) throws Exception {
                super.onSuccess(data);
                // Only this exact result string counts as a completed payment; any other value
                // does nothing here. Reporting and the follow-up also need stored VipInfo.
                if ("9000".equals(data)) {
                    VipInfo vipInfo = AppPreferences.getVipInfo();
                    if (vipInfo != null) {
                        reportRechargeEvent(getVipRechargeItem().getNewPrice(),PAY_TYPE.alipay);
                        if (singleBuyAction.equalsIgnoreCase(VipOpenActivity.this.getIntent().getAction()))   //单章购买
                        {
                            Intent intent = new Intent();
                            Bundle bundle = VipOpenActivity.this.getIntent().getExtras();
                            if (bundle != null) {
                                intent.putExtras(bundle);
                            }
                            // -1 equals Activity.RESULT_OK; the caller receives the original
                            // extras, including the chapter index, so it can continue the
                            // purchase.
                            VipOpenActivity.this.setResult(-1, intent);
                            VipOpenActivity.this.finish();
                        } else {
                            // The formatted expiry date is joined into the format string before
                            // formatting, and %d takes the tier's day count, e.g. a 90-day tier
                            // gives "你已成功开通VIP服务(90)天档,有效期至" followed by the date.
                            String msg = String.format("你已成功开通VIP服务(%d)天档,有效期至" + DateUtil.formatDate(vipInfo.getVipEndTime(), "yyyy-MM-dd"), getVipRechargeItem().getDayNum());
                            try {
                                SupperActivity.showMessageDialog(getContext(), "温馨提示", msg, "确定", new ProxyOnDismissListener.DialogCloseCallBack() {
                                    @Override
                                    public void onDismiss(Context context, Bundle data) {

                                    }
                                }, null);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                String msg = e.getMessage();
                // A too-little-balance failure is recognised by exception type or by message text
                // and opens the recharge dialog instead of the default error handling.
                if (e instanceof GoldCoinTooLittleException || (msg != null && msg.contains("余额不足"))) {
                    VipOpenActivity.this.showRechargeDialog();
                } else {
                    super.onException(e);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                okButton.setEnabled(true);
                VipOpenActivity.this.closeProgressDialog();
            }
        }.execute();
    }
    /***
     * 微信支付
     * @param vipRechargeItem
     */
    private void payByWechat(VipRechargeItem vipRechargeItem){
        // The WeChat task does not override onSuccess, so no recharge event is reported from this
        // path.
        new VipWxPayTask(this, vipRechargeItem){
            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                okButton.setEnabled(false);
                VipOpenActivity.this.showProgressDialog("处理中...");
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                String msg = e.getMessage();
                if (e instanceof GoldCoinTooLittleException || (msg != null && msg.contains("余额不足"))) {
                    VipOpenActivity.this.showRechargeDialog();
                } else {
                    super.onException(e);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                okButton.setEnabled(true);
                VipOpenActivity.this.closeProgressDialog();
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.destory();
    }

    private void initItems() {
        // Tiers must keep distinct day counts because onItemClick matches rows by dayNum. The
        // first row's state is true to match the default selectedItem below.
        adapter.addItem(new VipRechargeItem(30, 1200, 12f, 12f), new VipRechargeState(true));
        adapter.addItem(new VipRechargeItem(90, 2500, 25f, 36f), new VipRechargeState(false));
        adapter.addItem(new VipRechargeItem(180, 5000, 50f, 72f), new VipRechargeState(false));
        adapter.addItem(new VipRechargeItem(360, 9800, 98f, 144f), new VipRechargeState(false));

        //设置默认购买30天
        selectedItem=adapter.getItem(0).getData();
        adapter.notifyDataSetChanged();
    }

    private void initTips() {
        List<String> tips = new ArrayList<String>();
        tips.add("1、开通VIP服务仅限本书城使用。");
        tips.add("2、VIP时间以天数计算，非自然月。VIP到期后不会自动续订，如需继续使用可在VIP专区内重新订购。");
        tips.add("3、多次购买VIP服务，会自动将你的VIP服务到期时间延长。");
        tips.add("4、novelshop.example享有对本产品的最终解释权。");

        // Joins the tips with newlines between entries and none after the last one.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < tips.size(); i++) {
            String tmp = tips.get(i);
            sb.append(tmp);
            if (i < tips.size() - 1) {
                sb.append("\n");
            }
        }

        tipsText.setText(sb.toString());
        refreshVipState();
    }

    private void refreshVipState() {
        VipInfo vipInfo = AppPreferences.getVipInfo();
        long freeTime = 0;
        if (vipInfo != null) {
            freeTime = vipInfo.getVipFreeTime();
        }
        // A missing VipInfo counts as zero days left. E.g. freeTime 15 shows "您的VIP服务还剩于15天" and
        // relabels the button "继续开通"; a value of 0 or less hides the line.
        if (freeTime <= 0) {
            this.topTipsText.setText("");
            this.topTipsText.setVisibility(View.GONE);
            this.okButton.setText("开通");
        } else {
            this.topTipsText.setText("您的VIP服务还剩于" + freeTime + "天");
            this.topTipsText.setVisibility(View.VISIBLE);
            this.okButton.setText("继续开通");
        }
    }
    /**
     * 友盟数据统计收集
     * @param totalPrice
     * @param payType
     */
    public static  void reportRechargeEvent(float totalPrice,PAY_TYPE payType){
        Map<String, String> params = new HashMap<String, String>();
        params.put("price",String.valueOf(totalPrice));
        params.put("channel_id", SupperApplication.getAnalyticsChannel());
        // Reads the preferences directly, so the method can be called without an instance of this
        // screen.
        params.put("hobby_tag_id",""+AppPreferences.getHobbyLastSendTagId());
        params.put("version_code",""+SettingService.getVersionCode());
        User user=AppPreferences.getUser();
        if(user!=null){
            String userRoleID=user.getUserRoleID();
            // A signed-in user with an empty role ID is reported as "1999"; when no user is
            // stored, user_type is left out.
            params.put("user_type",StringUtil.isEmpty(userRoleID)?"1999":userRoleID);
        }
        // Only alipay and wxpay map to an event ID; any other pay type leaves it null and nothing
        // is sent.
        String eventID=null;
        //支付宝支付
        if(payType==PAY_TYPE.alipay){
            eventID="recharge_vip_alipay";
        }
        else if(payType==PAY_TYPE.wxpay){
            eventID="recharge_vip_weixin";
        }

       if(eventID!=null) MobclickAgent.onEventValue(SupperApplication.getInstance(), eventID, params,1);
    }

}
