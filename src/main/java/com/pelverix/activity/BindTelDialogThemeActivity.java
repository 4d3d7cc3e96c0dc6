/*
 * Runs a dialog-styled screen where the user binds or changes a phone number, usually after
 * proving it with an SMS code. Taps are routed through onClick. The get-code button validates the
 * number, then asks either a server task or SMSSDK for a code. Both routes end in onCodeSent,
 * which starts a 60-second countdown. The bind button does one of three things: changes the
 * number, binds directly when the input equals the number passed in the intent, or verifies the
 * code and then binds. SMS results and animation steps arrive as Messages in executeMessage, keyed
 * by what 0 to 3, and every close goes through finishOrHide.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.core.sdk.core.BaseApplication;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.Location;
import com.core.sdk.core.LogUtil;
import com.core.sdk.core.OnViewSizeConfirmed;
import com.core.sdk.dialog.ProxyOnDismissListener;
import com.core.sdk.utils.PhoneNumberUtil;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.exception.UserTelRepeatException;
import com.pelverix.model.User;
import com.pelverix.service.SettingService;
import com.pelverix.task.BindAccountTask;
import com.pelverix.task.BindTelVerificationCodeToBindTask;
import com.pelverix.task.RequestVerifyTask;
import com.pelverix.task.VerifyPhoneTask;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.ViewAnimations;
import com.pelverix.widget.CountryCodePopup;

import roboguice.inject.InjectView;

/**
 * One click listener serves all five clickable views; onClick tells them apart by comparing view
 * references.
 */
public class BindTelDialogThemeActivity extends SupperActivity implements View.OnClickListener {

    @InjectView(R.id.act_bindtel_dialog_theme_close)
    private ImageView closeButton;

    @InjectView(R.id.act_bindtel_dialog_theme_top)
    private TextView topText;

    @InjectView(R.id.act_bindtel_dialog_theme_choose_country)
    private TextView chooseCountryView;

    @InjectView(R.id.act_bindtel_dialog_theme_phone)
    private EditText phoneInput;

    @InjectView(R.id.act_bindtel_dialog_theme_verCode)
    private EditText verCodeInput;

    @InjectView(R.id.act_bindtel_dialog_theme_getCode)
    private Button getCodeButton;

    @InjectView(R.id.act_bindtel_dialog_theme_bind)
    private Button bindButton;

    @InjectView(R.id.act_bindtel_dialog_theme_go_login)
    private TextView goLoginView;

    /**
     * Built lazily on the first tap of the country view and released in onDestroy.
     */
    private CountryCodePopup countryPicker;
    /**
     * Trimmed phone text captured on each get-code or bind tap; verifyAndBind and its callback
     * read this field, so it always holds the number from the latest tap.
     */
    private String            inputPhone;
    /**
     * phaseOne (0) is the msg.what that SmsEventHandler sets, so executeMessage matches SMS
     * results against it.
     */
    private final int         phaseOne    = 0, phaseTwo = 1, phaseThree = 2, phaseFour = 3;
    /**
     * Starts at 86 and is changed by the country picker; requestCode treats 86 specially.
     */
    private String            countryCode = "86";
    /**
     * At most one countdown is kept: onCodeSent cancels the previous timer before replacing it,
     * and onDestroy cancels the current one.
     */
    private CodeCountDownTimer  codeTimer       = null;
    @InjectView(R.id.act_bindtel_dialog_theme_tip)
    View                      tipView;
    /**
     * The number passed as "phone_number". While the input still equals it, the code field is
     * hidden and binding skips verification.
     */
    String                    originalPhone;

    @InjectView(R.id.act_bindtel_dialog_theme_container)
    View containerView;

    @InjectView(R.id.act_bindtel_dialog_theme_middle_alpha_tv)
    View middleAlphaView;

    /**
     * Container height measured after slide-in, later reused as the animation duration in
     * milliseconds; 0 means not yet measured.
     */
    private int viewHeight=0;

    /**
     * Set from the "isChange" extra; it sends the bind button down the change-number path.
     */
    private boolean isChange;

    /**
     * The phone extra is added only when non-empty, so an empty string acts the same as passing no
     * number.
     */
    public static Intent buildIntent(Context context,String phone){
        Intent intent = new Intent(context,BindTelDialogThemeActivity.class);
        if(StringUtil.isNotEmpty(phone)){
            intent.putExtra("phone_number",phone);
        }
        return intent;
    }

    /**
     * Each extra is added only when its value is non-empty.
     */
    public static Intent buildRechargeIntent(Context context,String phone,String rechargePhone){
        Intent intent = new Intent(context,BindTelDialogThemeActivity.class);
        if(StringUtil.isNotEmpty(phone)){
            intent.putExtra("phone_number",phone);
        }
        if(StringUtil.isNotEmpty(rechargePhone)){
            intent.putExtra("recharge_phone_number",rechargePhone);
        }
        return intent;
    }

    /**
     * Carries no phone number, so originalPhone stays empty and the code field stays visible.
     */
    public static Intent buildChangeIntent(Context context){
        Intent intent = new Intent(context,BindTelDialogThemeActivity.class);
        intent.putExtra("isChange",true);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_bindtel_dialog_theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        chooseCountryView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        goLoginView.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        String phone = getIntent().getStringExtra("phone_number");
        if(StringUtil.isNotEmpty(phone)) {
            phoneInput.setText(phone);
        }

        // With no stored user, the tip is hidden but the go-login link is shown; a temporary user
        // sees both; a regular user sees neither.
        User u = AppPreferences.getLoginUser();
        if(u!=null&&u.isTempUser()){
            tipView.setVisibility(View.VISIBLE);
        }else{
            tipView.setVisibility(View.GONE);
        }

        if(u!=null&&!u.isTempUser()){
            goLoginView.setVisibility(View.GONE);
        }else{
            goLoginView.setVisibility(View.VISIBLE);
        }

        originalPhone = getIntent().getStringExtra("phone_number");
        // The watcher is added only when an original number exists. Each edit re-runs the
        // visibility check, and the direct call applies it to the prefilled text.
        if(StringUtil.isNotEmpty(originalPhone)) {
            phoneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    checkAuthorization();
                }
            });
            checkAuthorization();
        }

        isChange = getIntent().getBooleanExtra("isChange",false);
        if(isChange){
            bindButton.setText("更换");
        }
    }

    /**
     * Hides the get-code button and code field while the input equals originalPhone, ignoring
     * case, and shows them otherwise; it does nothing when there is no original number.
     */
    private void checkAuthorization(){
        if(!StringUtil.isEmpty(originalPhone)){
            String currentPhone = phoneInput.getText().toString();
            if(originalPhone.equalsIgnoreCase(currentPhone)){
                getCodeButton.setVisibility(View.GONE);
                verCodeInput.setVisibility(View.GONE);
            }else {
                getCodeButton.setVisibility(View.VISIBLE);
                verCodeInput.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Errors from release or unregister are swallowed, so the timer below is still cancelled.
        try {
            if (countryPicker != null) countryPicker.release();
            SMSSDK.unregisterAllEventHandler();
        } catch (Exception e) {
        }
        // Cancelling stops later ticks from writing to the button after the activity is gone.
        if(codeTimer!=null){
            codeTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == chooseCountryView) {
            // On the first tap, onInviteFriend assigns countryPicker, so show() has an instance to
            // act on.
            if (countryPicker == null) onInviteFriend();
            countryPicker.show();
        } else if (v == getCodeButton) {
            inputPhone = phoneInput.getEditableText().toString().trim();
            if (StringUtil.isEmpty(inputPhone)) {
                ToastUtil.show(this, "手机号不能为空！");
                return;
            }
            // Invalid and unrecognised numbers are rejected with different messages; every other
            // type goes on to request a code.
            PhoneNumberUtil.Phone_Type type = PhoneNumberUtil.isValidPhoneNumber(inputPhone);
            if (type == PhoneNumberUtil.Phone_Type.invalid) {
                ToastUtil.show(this, "请输入正确的手机号码");
                return;
            }else if(type == PhoneNumberUtil.Phone_Type.unknow){
                ToastUtil.show(this, "未识别到的手机号段");
                return;
            }
            requestCode(inputPhone, countryCode);
        } else if (v == bindButton) {
            inputPhone = phoneInput.getEditableText().toString().trim();
            if(StringUtil.isEmpty(inputPhone)){
                ToastUtil.show(this,"请先填写手机号");
                return;
            }
            // May be empty here. Only the verification branch checks it; the change path passes it
            // along as-is.
            final String verifyCode = verCodeInput.getEditableText().toString().trim();

            if(isChange){
                User user = AppPreferences.getLoginUser();
                if(null==user){
                    ToastUtil.show(this,"请先登录");
                    return;
                }
                // The stored user's current tel is used as the old number.
                changePhone(user.getTel(),inputPhone,verifyCode);
            }else {
                // Example: the intent carried a number and the field still holds exactly that
                // text, so binding goes ahead with no code. If even one digit was edited, a code
                // is required and verified first.
                if (!StringUtil.isEmpty(originalPhone)&&originalPhone.equals(inputPhone)) {
                    User user = AppPreferences.getLoginUser();
                    if(null==user){
                        ToastUtil.show(this,"请先登录");
                        return;
                    }
                    bindPhone(user.getUserID(),inputPhone);
                } else {
                    if(StringUtil.isEmpty(verifyCode)){
                        ToastUtil.show(this,"验证码不能为空！");
                        return;
                    }
                    verifyAndBind(verifyCode,countryCode);
                }
            }
        } else if(v== goLoginView){
            // Going to login finishes at once, without the slide-out animation.
            startActivity(LoginActivity.createLoginIntent(this));
            finish();
        }else if(v==closeButton){
            finishOrHide();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) is handled here; repeats from a held key go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishOrHide();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Checks the code for cc and inputPhone. On a true result it goes straight into bindPhone,
     * leaving this progress dialog open while bindPhone shows its own and closes it in onFinally.
     */
    private void verifyAndBind(String sms_verCode,String cc){

        new RequestVerifyTask(this,cc,inputPhone,sms_verCode,0){
            @Override
            protected void onSuccess(Boolean o) throws Exception {
                super.onSuccess(o);
                Boolean success = (Boolean)o;
                handleResult(success);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                BindTelDialogThemeActivity.this.showProgressDialog("正在验证...");
            }

            protected void handleResult(Boolean success) throws Exception{
                if(success==null||!success){
                    BindTelDialogThemeActivity.this.closeProgressDialog();
                    ToastUtil.show(getContext(), "验证码输入错误,请重新输入");
                    return;
                }
                User user = AppPreferences.getLoginUser();
                // On this early return the progress dialog opened in onPreExecute is closed first.
                if(null==user){
                    BindTelDialogThemeActivity.this.closeProgressDialog();
                    ToastUtil.show(BindTelDialogThemeActivity.this,"请先登录");
                    return;
                }
                bindPhone(user.getUserID(),inputPhone);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                BindTelDialogThemeActivity.this.closeProgressDialog();
                ToastUtil.show(getContext(), "验证码输入错误,请重新输入");
            }
        }.execute();
    }

    /**
     * Sends the old number, new number and code in one task. The progress dialog is closed in
     * onFinally whatever the outcome.
     */
    private void changePhone(String oldPhone,String newPhone,String verificationCode){

        new BindAccountTask(this,oldPhone,newPhone,verificationCode) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                super.onSuccess(o);
                Boolean success = (Boolean)o;
                handleResult(success);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                BindTelDialogThemeActivity.this.showProgressDialog("正在更改...");
            }

            // Only a true result counts as a changed number and triggers auto-login.
            protected void handleResult(Boolean success) throws Exception{
                if(success==null||!success){
                    ToastUtil.show(getContext(), "更改手机号失败");
                    return;
                }
                ToastUtil.show(getContext(), "更改手机号成功!");
                // The auto-login event goes out before the locally stored user is updated.
                MainActivity.sendAutoLoginEvent(BaseApplication.getDefaultMessageSender(), BindTelDialogThemeActivity.this.getLocation());
                User user = AppPreferences.getLoginUser();
                if(null!=user){
                    user.setTel(getToken());
                    AppPreferences.saveLoginUser(user);
                }
                finishOrHide();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                BindTelDialogThemeActivity.this.closeProgressDialog();
            }
        }.execute();
    }

    /**
     * Binds telNumber to the user id. A UserTelRepeatException shows the server's message in a
     * dialog; any other error shows a generic toast. The progress dialog closes in onFinally.
     */
    private void bindPhone(String uid,String telNumber) {

        new BindTelVerificationCodeToBindTask(this, uid, telNumber) {

            @Override
            protected void onSuccess(Boolean o) throws Exception {
                super.onSuccess(o);
                Boolean success = (Boolean) o;
                handleResult(success);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // The dialog's dismiss callback is empty, so dismissing it only closes the dialog
                // and the screen stays open.
                if (e instanceof UserTelRepeatException) {
                    SupperActivity.showMessageDialog(getContext(), "提示",
                            e.getMessage(), null, new ProxyOnDismissListener.DialogCloseCallBack() {

                                @Override
                                public void onDismiss(Context context, Bundle webData) {

                                }
                            }, null);
                } else {
                    ToastUtil.show(getContext(), "绑定手机失败,请重试!");
                }
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                BindTelDialogThemeActivity.this.showProgressDialog("正在绑定手机...");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                BindTelDialogThemeActivity.this.closeProgressDialog();
            }

            protected void handleResult(Boolean success) throws Exception {
                if (success) {
                    ToastUtil.show(getContext(), "绑定手机成功...");
                    User user = AppPreferences.getLoginUser();
                    if (user != null) {
                        // After a successful bind, the app logs in again with the bound number and
                        // the stored lgaxy value, then broadcasts EVENT_SYNC_ID_25 with that
                        // number to any location.
                        String tel = getTelNumber();
                        String lgaxy = user.getLgaxy();
                        MainActivity.sendPasswordLoginEvent(BaseApplication.getDefaultMessageSender(),BindTelDialogThemeActivity.this.getLocation(), tel, lgaxy);
                        BaseEvent baseEvent = new BaseEvent(BindTelDialogThemeActivity.this.getLocation(), Location.any, tel);
                        baseEvent.setWhat(SettingService.EVENT_SYNC_ID_25);
                        BindTelDialogThemeActivity.this.sendEvent(baseEvent);
                    }
                    // The screen closes only on success; on failure it stays open for another try.
                    finishOrHide();
                }

            }
        }.execute();
    }

    @Override
    public void executeMessage(Message msg) {
        if (msg.what == phaseOne) {
            // obj has the form "phone#cc" built by SmsEventHandler, so splitting on "#" gives the
            // number at index 0 and the country code at index 1.
            String[] result = ((String) msg.obj).split("#");
            String strPhone = result[0];
            String strCountryCode = result[1];
            // arg1 carries the SMSSDK event type and arg2 its result code. Event type 2 with a
            // result other than an error is taken as "code sent".
            boolean success = msg.arg1 == 2 && msg.arg2 != SMSSDK.RESULT_ERROR;
            onCodeSent(success, strPhone,strCountryCode);
        }else if(msg.what==1){
            containerView.setVisibility(View.VISIBLE);
            ViewAnimations.slideIn(containerView, getAnimDuration(), null);
            // Measured only after slide-in starts, so the first slide-in uses the 500 ms default.
            measureContainer();
        }else if(msg.what==2){
            middleAlphaView.setVisibility(View.VISIBLE);
            ViewAnimations.fadeIn(middleAlphaView,null);
        }else if(msg.what==3){
            middleAlphaView.setVisibility(View.GONE);
            containerView.setVisibility(View.GONE);
            // What 3 is posted by finishOrHide after the slide-out duration, so finish runs once
            // the animation has played.
            finish();
        }
    }

    /**
     * The server path is used only when the SMS SDK is disabled and cc is "86". For example, cc
     * "1" always goes through SMSSDK, and cc "86" goes through SMSSDK whenever it is enabled.
     */
    private void requestCode(String phone, String cc) {
        boolean isLocal = AppPreferences.isSmsSdkEnabled();
        if(!isLocal && "86".equals(cc) ) {
            requestCodeFromServer(phone);
        } else {
            sendSmsCode(cc, phone);
        }
    }

    private void sendSmsCode(String cc, String phone) {
        // Earlier handlers are removed first, so each result reaches only the handler holding this
        // request's phone and code.
        SMSSDK.unregisterAllEventHandler();
        SMSSDK.registerEventHandler(new SmsEventHandler(phone, cc));
        showProgressDialog("正在获取验证码");
        // Stays disabled until onCodeSent re-enables it when the result arrives.
        getCodeButton.setEnabled(false);
        SMSSDK.getVerificationCode(cc, phone);
    }

    private void requestCodeFromServer(String phone) {
        // The app channel is sent to the server together with the phone number.
        String channell = getAppChannel(this);
        new VerifyPhoneTask(this, phone,channell) {

            @Override
            protected void onSuccess(Boolean o) throws Exception {
                super.onSuccess(o);
                Boolean success = (Boolean)o;
                handleResult(success);
            }

            @Override
            protected void onPreExecute() throws Exception {
                BindTelDialogThemeActivity.this.showProgressDialog("正在获取验证码");
                getCodeButton.setEnabled(false);
            }

            protected void handleResult(Boolean result) throws Exception {
                // Passes the activity's countryCode, which is "86" whenever this path is taken.
                onCodeSent(result, getPhone(),countryCode);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                BindTelDialogThemeActivity.this.closeProgressDialog();
                getCodeButton.setEnabled(true);
            }
        }.execute();
    }

    /**
     * Always closes the progress dialog and re-enables the button. On success with a non-empty
     * country code, it shows the number the code was sent to and restarts the countdown, whose
     * ticks then overwrite the button text.
     */
    private void onCodeSent(boolean success, String strPhone,String strCountryCode) {
        closeProgressDialog();
        getCodeButton.setEnabled(true);
        if (success) {
            if (!StringUtil.isEmpty(strCountryCode)) {
                ToastUtil.show(SupperApplication.getInstance(), "验证码已发送至" + strPhone + ",请注意查收");
                try {
                    if(codeTimer!=null){
                        codeTimer.cancel();
                    }
                    // 60,000 ms with 1,000 ms ticks, so the button counts down from about 59
                    // seconds to the final retry label.
                    codeTimer = new CodeCountDownTimer(60*1000, 1000);
                    codeTimer.start();
                } catch (Exception ss) {
                }
            }
        } else {
            ToastUtil.show(SupperApplication.getInstance(), "获取验证码失败");
        }
    }

    /**
     * Creates the popup anchored to topText. Choosing a country stores its code and labels the
     * view, for example "1" becomes "+1".
     */
    private void onInviteFriend() {
        countryPicker = CountryCodePopup.getInstance(this, topText);
        countryPicker.setCountryListener(new CountryCodePopup.OnCountrySelectedListener() {
            @Override
            public void onCountrySelected(String strCode) {
                countryCode = strCode;
                chooseCountryView.setText("+" + countryCode);
            }
        });
    }


    /**
     * 显示、隐藏
     */
    public void finishOrHide(){
        // If both views are already gone, the activity finishes at once. Otherwise it fades the
        // overlay, slides the container out and posts what 3 after the duration slideOut returns.
        if(middleAlphaView.getVisibility()==View.GONE&&containerView.getVisibility()==View.GONE){
            finish();
        }else {
            ViewAnimations.fadeOut(middleAlphaView,null);
            long duration = ViewAnimations.slideOut(containerView,getAnimDuration(),null);
            sendEmptyMessageDelayed(3,duration);
        }
    }

    /**
     * Uses the measured height in pixels as the duration in milliseconds, for example 620 px gives
     * 620 ms; before measurement it falls back to 500 ms.
     */
    private int getAnimDuration(){
        return viewHeight<=0?500:viewHeight;
    }

    /**
     * 测量布局高度
     */
    private void measureContainer(){
        // The callback only records the height, which later animations use through
        // getAnimDuration.
        calcViewSize(containerView, new OnViewSizeConfirmed() {
            @Override
            public void onViewSizeConfirmed(View view, int width, int height) {
                viewHeight = height;
                LogUtil.i(tag,"viewHeightByBottomLayout="+viewHeight);
            }
        });
    }

    @Override
    public void onViewSizeConfirmed(View view, int width, int height) {
        super.onViewSizeConfirmed(view,width,height);
        sendEmptyMessage(1);
        sendEmptyMessage(2);
    }

    /**
     * A countdown shown on the get-code button; when it ends, the button is re-enabled and shows
     * the retry label.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setEnabled(true);
            getCodeButton.setText("重新获取");
        }


        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, for example 45,900 ms remaining shows as 45.
            getCodeButton.setText("还剩 " + millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Turns each SMSSDK event into a what-0 Message holding the event type, the result code and
     * the phone and country code of the request that registered it.
     */
    public class SmsEventHandler extends EventHandler {
        private String phone;
        private String countryCode;

        public SmsEventHandler(String phone, String countryCode) {
            this.phone = phone;
            this.countryCode = countryCode;
        }

        @Override
        public void afterEvent(int event, int result, Object data) {
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = event;
            msg.arg2 = result;
            // The "#" separator must match the split in executeMessage, which reads the number
            // before it and the code after it.
            msg.obj = phone + "#" + countryCode;
            BindTelDialogThemeActivity.this.sendMessage(msg);
        }
    }
}
