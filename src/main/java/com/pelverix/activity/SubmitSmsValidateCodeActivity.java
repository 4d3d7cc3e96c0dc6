/*
 * Collects the SMS verification code for a recharge order passed in the intent and submits it with
 * SmsOrderVerifyTask. onCreate shows a notice that the SMS was sent. onClick checks the code and
 * the order, then runs the task, which shows a progress dialog before executing and closes it in
 * onFinally. On success the order's phone number is saved and reported, and a confirmation dialog
 * is shown. Dismissing that dialog may open phone binding, and then the activity finishes.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.dialog.ProxyOnDismissListener;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.User;
import com.pelverix.pay.PAY_TYPE;
import com.pelverix.task.sms.OrderInfo;
import com.pelverix.task.sms.SmsOrderVerifyTask;
import com.pelverix.util.AppPreferences;

import roboguice.inject.InjectView;

public class SubmitSmsValidateCodeActivity extends SupperActivity implements OnClickListener {

    @InjectView(R.id.act_submit_sms_code_btn_ok)
    Button okButton;

    @InjectView(R.id.act_submit_sms_code_val_et)
    EditText codeEditText;

    public static Intent createIntent(Context context, OrderInfo orderInfo) {
        Intent i = new Intent(context, SubmitSmsValidateCodeActivity.class);
        // The order is read back with getSerializableExtra under the same key in onClick.
        i.putExtra("order_info", orderInfo);
        return i;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_submit_sms_code;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        return new ActionBarMenu("短信充值");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        okButton.setOnClickListener(this);
        // This dialog is purely informational: its dismiss callback does nothing and no data
        // bundle is passed.
        showMessageDialog(this, "提示", "订单已成功提交,将会给你下发一条短信,请注意查收!三分钟内有效", "确定", new ProxyOnDismissListener.DialogCloseCallBack() {
            @Override
            public void onDismiss(Context context, Bundle data) {
            }
        }, null);
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            String code = codeEditText.getText().toString();
            // Blank or whitespace-only input is rejected before any request, but the untrimmed
            // text is what gets sent.
            if (code.trim().length() == 0) {
                ToastUtil.show(this, "请输入短信验证码");
                return;
            }
            // The order is read when the user submits rather than in onCreate, so a missing extra
            // only shows up when OK is pressed.
            OrderInfo orderInfo = (OrderInfo) getIntent().getSerializableExtra("order_info");
            if (orderInfo == null) {
                ToastUtil.show(this, "订单信息为空,无法完成充值！");
                return;
            }
            SmsOrderVerifyTask verifyTask = new SmsOrderVerifyTask(this, code, orderInfo) {
                @Override
                protected void onSuccess(Object t) throws Exception {
                    handleVerified((Boolean) t);
                }

                @Override
                protected void onPreExecute() throws Exception {
                    super.onPreExecute();
                    showProgressDialog("正在处理...");
                }

                protected void handleVerified(Boolean result) throws Exception {
                    super.onSuccess(result);
                    // getOrder() comes from the task; if it returns null or has no phone number,
                    // ext stays null and nothing is saved or reported.
                    OrderInfo order = getOrder();
                    Bundle ext = null;
                    if (order != null) {
                        if (StringUtil.isNotEmpty(order.getPhoneNumber())) {
                            ext = new Bundle();
                            ext.putString("phone_number", order.getPhoneNumber());
                            AppPreferences.setLastRechargePhoneNumber(order.getPhoneNumber());
                            RechargeGoldCoinActivity.reportRechargeSuccess(order.getAmount(), order.getType(), PAY_TYPE.msgpay);
                        }
                    }
                    // ext is the last argument here; onDismiss only offers phone binding when its
                    // data is non-null and the saved user has no phone number.
                    showMessageDialog(getContext(), "提示", "验证码已成功提交，预计5分钟内到账。\n" + RechargeGoldCoinActivity.lateRechargeTip, "确定", new ProxyOnDismissListener.DialogCloseCallBack() {
                        @Override
                        public void onDismiss(Context context, Bundle data) {
                            User u = AppPreferences.getUser();
                            if (data != null && u != null && StringUtil.isEmpty(u.getTel())) {
                                String phoneN = data.getString("phone_number");
                                openBindTelDialog(phoneN);
                            }
                            // finish runs after any binding screen is started, so this screen
                            // closes either way.
                            finish();
                        }
                    }, ext);
                }

                @Override
                protected void onFinally() throws RuntimeException {
                    super.onFinally();
                    // The progress dialog opened in onPreExecute is closed here.
                    closeProgressDialog();
                }
            };
            verifyTask.execute();
        }
    }

    private void openBindTelDialog(String tel) {
        // The same number is passed for both phone arguments of the recharge binding intent.
        Intent intent = BindTelDialogThemeActivity.buildRechargeIntent(this, tel, tel);
        startActivityForAnimation(intent, R.anim.slide_bottom_to_top_enter_2, 0);
    }


}
