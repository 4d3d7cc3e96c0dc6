/*
 * Phone-number registration screen with two steps: request an SMS code, then submit the number,
 * password and code. checkAuthorization validates the number, disables the code button and runs
 * NetworkCheckTask. A true result starts a countdown, which executeMessage drives by re-posting a
 * tick every second while it relabels the button. onInviteFriend validates every field and runs
 * CredentialCheckTask behind a progress dialog. A true result hands account and password back to
 * the caller through returnCredentials with RESULT_OK.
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
import android.widget.Toast;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;
import com.pelverix.task.CredentialCheckTask;
import com.pelverix.task.NetworkCheckTask;

import roboguice.inject.InjectView;

/**
 * 注册
 */
public class PhoneRegisterActivity extends SupperActivity implements View.OnClickListener
{

    @InjectView(R.id.act_phone_reg_username)
    EditText usernameEdit;
    @InjectView(R.id.act_phone_reg_password)
    EditText passwordEdit;
    @InjectView(R.id.act_phone_reg_et_authcode)
    EditText authCodeEdit;
    @InjectView(R.id.act_phone_reg_get_code)
    Button getCodeButton;
    @InjectView(R.id.act_phone_reg_register)
    Button registerButton;

    /**
     * Message id shared by sendEmptyMessage, sendEmptyMessageDelayed and removeMessage for the
     * countdown tick.
     */
    private final int tickMessage = 1;
    /**
     * Seconds left before another code can be requested. It starts at 60 and is reset to 60 when
     * the countdown ends, so each new request counts down from the start.
     */
    private volatile int seconds = 60;

    public static Intent createIntent(Context context)
    {
        return new Intent(context, PhoneRegisterActivity.class);
    }

    @Override
    protected int getContentView()
    {
        return R.layout.act_phone_reg;
    }

    @Override
    protected ActionBarMenu onActionBarCreate()
    {
        return new ActionBarMenu("注册");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    private void checkAuthorization(){
        String phoneNumber = usernameEdit.getText().toString().trim();
        if(TextUtils.isEmpty(phoneNumber)){
            ToastUtil.show(this, "请输入手机号");
            return;
        }
        // The only format rule is exactly 11 characters starting with "1". For example,
        // "13800000000" passes, while a 10-digit number or one starting with "2" fails; other
        // characters are not checked.
        if(phoneNumber.length() != 11 || !phoneNumber.startsWith("1")){
            ToastUtil.show(this, "请输入正确的手机号");
            return;
        }
        // Disabled so a second request cannot start while this one is running.
        getCodeButton.setEnabled(false);
        new NetworkCheckTask(this, phoneNumber)
        {

            @Override
            protected void onSuccess(Object t) throws Exception
            {
                handleCodeSent((Boolean) t);
            }

            protected void handleCodeSent(Boolean result) throws Exception
            {
                if (result)
                {
                    ToastUtil.show(PhoneRegisterActivity.this.getApplicationContext(), "验证码发送成功，请注意接收", Toast.LENGTH_LONG);
                    // The first tick is handled right away: seconds goes from 60 to 59 and the
                    // button shows "(59)".
                    PhoneRegisterActivity.this.sendEmptyMessage(tickMessage);
                }
                else
                {
                    ToastUtil.show(PhoneRegisterActivity.this.getApplicationContext(), "获取验证码失败，请重试");
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException
            {
                super.onException(e);
                ToastUtil.show(PhoneRegisterActivity.this.getApplicationContext(), "获取验证码失败，请重试");
            }

            @Override
            protected void onFinally() throws RuntimeException
            {
                // Re-enables the button after success and after failure alike. On success the
                // countdown ticks set it back to disabled while the seconds remain.
                getCodeButton.setEnabled(true);
            }

        }.execute();
    }
    
    @Override
    public void executeMessage(Message msg)
    {
        super.executeMessage(msg);
        if(msg.what==tickMessage){
            // Clearing pending ticks before scheduling the next one keeps at most one tick queued,
            // so repeated sends cannot speed up the countdown.
            removeMessage(tickMessage);
            // Once destroyed is set, nothing is scheduled any more and the countdown stops.
            if(!destroyed){
                seconds--;
                // Trace: the tick at 0 s shows "(59)" and the tick at 58 s shows "(1)". The tick
                // at 59 s brings seconds to 0, resets it to 60 and restores the button label.
                if(seconds<=0){
                    seconds=60;
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText("获取验证码");
                }else{
                    getCodeButton.setEnabled(false);
                    getCodeButton.setText("("+seconds+")");
                    sendEmptyMessageDelayed(tickMessage, 1000L);
                }
            }
        }
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Drops any queued tick so none is handled after the activity is gone.
        removeMessage(tickMessage);
    }

    @Override
    public void onClick(View v)
    {
        // Compares by identity against the injected buttons; clicks from any other view are
        // ignored.
        if(v==getCodeButton){
            checkAuthorization();
            return;
        }
        if(v==registerButton){
            onInviteFriend();
            return;
        }
    }
    
    private void onInviteFriend(){
        String account = usernameEdit.getText().toString().trim();
        if(TextUtils.isEmpty(account)){
            ToastUtil.show(this, "请输入手机号");
            return;
        }
        // Uses the same 11-character, leading-"1" rule as the code request.
        if(account.length() != 11 || !account.startsWith("1")){
            ToastUtil.show(this, "请输入正确的手机号");
            return;
        }
        // Password and code are only checked for being non-empty after trimming, and the trimmed
        // values are the ones sent.
        String password = passwordEdit.getText().toString().trim();
        if(TextUtils.isEmpty(password)){
            ToastUtil.show(this, "请输入密码");
            return;
        }
        String authCode = authCodeEdit.getText().toString().trim();
        if(TextUtils.isEmpty(authCode)){
            ToastUtil.show(this, "请填写验证码");
            return;
        }
        new CredentialCheckTask(this, account, password, authCode)
        {

            @Override
            protected void onSuccess(Object t) throws Exception
            {
                handleRegisterResult((Boolean) t);
            }

            @Override
            protected void onPreExecute() throws Exception
            {
                PhoneRegisterActivity.this.showProgressDialog("注册中...");
            }

            protected void handleRegisterResult(Boolean result) throws Exception
            {
                // A false result does nothing here, so the user stays on the form.
                if (result)
                {
                    ToastUtil.show(PhoneRegisterActivity.this.getApplicationContext(), "恭喜你注册成功！请登录", Toast.LENGTH_LONG);
                    // The account and password are taken from the task, not re-read from the
                    // fields.
                    PhoneRegisterActivity.this.returnCredentials(getAccount(), getPassword());
                }
            }

            @Override
            protected void onFinally() throws RuntimeException
            {
                // The progress dialog is closed whatever the outcome of the task.
                PhoneRegisterActivity.this.closeProgressDialog();
            }

        }.execute();
    }
    
    /**
     * The caller receives "uid" and "pwd" extras together with RESULT_OK, and this screen closes.
     */
    private void returnCredentials(String account, String password){
        Intent intent = new Intent();
        intent.putExtra("uid", account);
        intent.putExtra("pwd", password);
        setResult(RESULT_OK, intent);
        finish();
    }

}
