/*
 * Collects a country code and a phone number, checks them, and asks for a verification code either
 * through SMSSDK or through the app's VerifyPhoneTask. Both paths end in onCodeSent. On success it
 * opens InputVerificationCodeActivity with the same type and finishes; otherwise it shows a
 * failure toast. SMSSDK replies come back as a message with what 1, carrying the phone and code
 * joined by '#', which executeMessage unpacks.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.task.VerifyPhoneTask;
import com.pelverix.util.AppPreferences;
import com.pelverix.widget.CountryCodePopup;

import roboguice.inject.InjectView;

/**
 * 输入手机号并获取短信验证码, 然后进入验证码页面。类型与 InputVerificationCodeActivity 的
 * mIntentType 相同: 0 绑定手机, 1 手机登录, 2 找回密码。
 */
public class InputPhoneNumberAcitivity extends SupperActivity implements View.OnClickListener {

    @InjectView(R.id.act_bindtel_choose_country)
    TextView chooseCountryView;

    @InjectView(R.id.et_bindtel_num)
    EditText phoneInput;

    @InjectView(R.id.bt_bindtel_next)
    Button nextButton;

    private CountryCodePopup countryPicker;

    /**
     * Stored without the plus sign; the popup changes it, and the label shows it with '+' in
     * front.
     */
    private String countryCode = "86";

    /**
     * Read once in onCreate from the extra and passed unchanged to the verification screen.
     */
    private int intentType;

    public static Intent createIntentWithType(Context context, int intentType) {
        Intent intent = new Intent(context, InputPhoneNumberAcitivity.class);
        intent.putExtra("mIntentType", intentType);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_bindtel;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        return new ActionBarMenu(getIntent().getIntExtra("mIntentType", 0) == 2 ? "找回密码" : "输入手机号");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SMS SDK is initialised before any code request can be made.
        SupperApplication.initSmsSdk(this);
        intentType = getIntent().getIntExtra("mIntentType", 0);
        chooseCountryView.setText("+" + countryCode);
        chooseCountryView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        countryPicker = new CountryCodePopup(this, chooseCountryView);
        countryPicker.setCountryListener(new CountryCodePopup.OnCountrySelectedListener() {
            @Override
            public void onCountrySelected(String phoneCode) {
                countryCode = phoneCode;
                chooseCountryView.setText("+" + phoneCode);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == chooseCountryView) {
            countryPicker.show();
        } else if (v == nextButton) {
            String phone = phoneInput.getText().toString().trim();
            // 只有国内号码检查位数
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(this, "请输入手机号");
            } else if ("86".equals(countryCode) && phone.length() != 11) {
                ToastUtil.show(this, "请输入正确的手机号");
            } else if (AppPreferences.isShareSmsEnabled() || !"86".equals(countryCode)) {
                sendCodeBySdk(countryCode, phone);
            } else {
                requestCodeFromServer(phone);
            }
        }
    }

    private void sendCodeBySdk(final String cc, final String phone) {
        // Old handlers are dropped first so each request has a single callback into this screen;
        // onDestroy drops it again.
        SMSSDK.unregisterAllEventHandler();
        SMSSDK.registerEventHandler(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // SDK 回调不在界面线程, 经消息回到 executeMessage
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = event;
                msg.arg2 = result;
                // Phone and country code are packed as phone#cc so executeMessage can split them
                // back in that order.
                msg.obj = phone + "#" + cc;
                InputPhoneNumberAcitivity.this.sendMessage(msg);
            }
        });
        showProgressDialog("正在获取验证码");
        // The button stays disabled until onCodeSent re-enables it.
        nextButton.setEnabled(false);
        SMSSDK.getVerificationCode(cc, phone);
    }

    private void requestCodeFromServer(String phone) {
        // The country code is captured at send time, so a later pick in the popup does not change
        // what onCodeSent passes on.
        final String cc = countryCode;
        new VerifyPhoneTask(this, phone, getAppChannel(this)) {
            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("正在获取验证码");
                nextButton.setEnabled(false);
            }

            @Override
            protected void onSuccess(Boolean result) throws Exception {
                super.onSuccess(result);
                onCodeSent(result.booleanValue(), getPhone(), cc);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                closeProgressDialog();
                // Re-enables the button on every outcome, including failures that never reach
                // onSuccess.
                nextButton.setEnabled(true);
            }
        }.execute();
    }

    @Override
    public void executeMessage(Message msg) {
        super.executeMessage(msg);
        if (msg.what == 1) {
            String[] splits = ((String) msg.obj).split("#");
            // Success means the event is the get-code event and the result is not RESULT_ERROR;
            // any other event counts as a failure.
            onCodeSent(msg.arg1 == SMSSDK.EVENT_GET_VERIFICATION_CODE && msg.arg2 != SMSSDK.RESULT_ERROR, splits[0], splits[1]);
        }
    }

    private void onCodeSent(boolean sent, String phone, String cc) {
        closeProgressDialog();
        nextButton.setEnabled(true);
        if (sent) {
            startActivity(InputVerificationCodeActivity.createIntent(this, cc, phone, intentType));
            // This screen closes once the code is sent, so going back from the verification screen
            // skips it.
            finish();
        } else {
            ToastUtil.show(this, "获取验证码失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterAllEventHandler();
        // The country popup is dismissed with the screen.
        countryPicker.dismiss();
    }
}
