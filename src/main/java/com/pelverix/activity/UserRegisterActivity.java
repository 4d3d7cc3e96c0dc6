/*
 * Registration screen that loads an auth-code image when it opens and on each refresh, checks the
 * form fields locally in a fixed order, and then submits them through UserActionTask. Both tasks
 * are anonymous subclasses that reach back into this activity's views and fields. The image task
 * swaps the shown bitmap and toggles loadingAuthCode and the refresh button. The registration task
 * shows a progress dialog and, on success, hands the task's user name and session id back to the
 * caller as the activity result. The held bitmap is recycled whenever it is replaced and again in
 * onDestroy.
 */
package com.pelverix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.LogUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;
import com.pelverix.exception.YZMErrorException;
import com.pelverix.task.CoverLoadTask;
import com.pelverix.task.UserActionTask;

import roboguice.inject.InjectView;

public class UserRegisterActivity extends SupperActivity implements OnClickListener {

    @InjectView(R.id.act_reg_password1)
    EditText password1Edit;
    @InjectView(R.id.act_reg_password2)
    EditText password2Edit;
    @InjectView(R.id.act_reg_username)
    EditText usernameEdit;
    @InjectView(R.id.act_reg_nickname)
    EditText nicknameEdit;
    @InjectView(R.id.act_reg_email)
    EditText emailEdit;
    @InjectView(R.id.act_reg_register)
    Button registerButton;
    @InjectView(R.id.act_reg_reset)
    Button resetButton;
    @InjectView(R.id.act_reg_img_authcode)
    ImageView authCodeImage;
    @InjectView(R.id.act_reg_et_authcode)
    EditText authCodeEdit;
    @InjectView(R.id.act_reg_img_refresh)
    Button refreshAuthCodeButton;
    /**
     * Bitmap currently shown in authCodeImage. This activity owns it and recycles it when a newer
     * image arrives or when the screen is destroyed. It is null until the first successful load.
     */
    private Bitmap authCodeBitmap;
    /**
     * True from the image task's onPreExecute until its onFinally; checkAuthorization returns
     * early while it is set.
     */
    private boolean loadingAuthCode = false;

    public static Intent createIntent(Context context) {
        Intent result = new Intent(context, UserRegisterActivity.class);
        return result;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_reg;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        ActionBarMenu menu = new ActionBarMenu("注册");
        return menu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        refreshAuthCodeButton.setOnClickListener(this);
        // Requests the first auth-code image once the listeners are attached; every later image
        // comes only from the refresh button.
        checkAuthorization();
    }

    private void checkAuthorization(){
        // Skips starting a second load while one is in flight; the refresh button is also disabled
        // for that span.
        if(loadingAuthCode) return;;
        new CoverLoadTask(this){


            @Override
            protected void onSuccess(Object result) throws Exception {
                // The task result is cast to Bitmap; a null result leaves the current image in
                // place.
                this.showAuthCode((Bitmap)result);
            }

            @Override
            protected void onPreExecute() throws Exception {
                loadingAuthCode = true;
                refreshAuthCodeButton.setEnabled(false);
            }

            protected void showAuthCode(Bitmap bitmap) throws Exception {
                if(bitmap!=null){
                    // The new bitmap is attached to the view before the old one is recycled, so
                    // the ImageView is never left pointing at a recycled bitmap.
                    authCodeImage.setImageBitmap(bitmap);
                    if(authCodeBitmap!=null&&!authCodeBitmap.isRecycled()){
                        authCodeBitmap.recycle();
                    }
                    authCodeBitmap=bitmap;
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // After the base handling the failure is only logged, and the previous image, if
                // any, stays shown.
                LogUtil.e(this.tag,"Exception:",e);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Runs after success or failure alike, re-enabling refresh and clearing the guard
                // so the next tap can retry.
                refreshAuthCodeButton.setEnabled(true);
                loadingAuthCode = false;
            }
        }.execute();

    }

    @Override
    public void onClick(View v) {
        if (v == registerButton) {
            onInviteFriend();
        } else if (v == resetButton) {
            resetForm();
        } else if(v == refreshAuthCodeButton){
            checkAuthorization();
        }
    }

    /**
     * Reads the six trimmed fields and stops at the first failed check with a toast. The order is
     * user name, nickname, auth code, password, confirmation, email presence, then email shape.
     * Only when every check passes does it start UserActionTask.
     */
    private void onInviteFriend() {
        String username = usernameEdit.getText().toString().trim();
        String nickname = nicknameEdit.getText().toString().trim();
        String pwd1 = password1Edit.getText().toString().trim();
        String pwd2 = password2Edit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        String authCode=authCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.show(this, "请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.show(this, "请输入昵称");
            return;
        }
        if (TextUtils.isEmpty(authCode)) {
            ToastUtil.show(this, "请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(pwd1)) {
            ToastUtil.show(this, "请输入密码");
            return;
        }
        // An empty confirmation and a mismatch share one message; for example, pwd1 "abc" with
        // pwd2 "abd" stops here.
        if (TextUtils.isEmpty(pwd2)
                || !pwd1.equals(pwd2)) {
            ToastUtil.show(this, "两次密码输入不一致");
            return;
        }
        if (TextUtils.isEmpty(email)) {
            ToastUtil.show(this, "请输入邮箱");
            return;
        }
        // A minimal shape check: the address must contain @ and must not begin or end with it.
        // "a@b" and "a@@b" pass, while "ab", "@b" and "a@" fail.
        if (email.indexOf("@") < 0 || email.trim().startsWith("@")
                || email.trim().endsWith("@")) {
            ToastUtil.show(this, "请输入正确的邮箱");
            return;
        }
        // Arguments go in the order user name, first password, email, nickname, auth code.
        new UserActionTask(this, username, pwd1, email,nickname,authCode) {

            @Override
            protected void onSuccess(Object result) throws Exception {
                this.handleRegisterResult((Boolean) result);
            }

            @Override
            protected void onPreExecute() throws Exception {
                showProgressDialog("正在为你注册...");
            }

            protected void handleRegisterResult(Boolean result) throws Exception {
                // A false result shows nothing here; the progress dialog still closes in onFinally
                // and the filled form stays for another attempt.
                if (result) {
                    ToastUtil.show(UserRegisterActivity.this, "恭喜你注册成功！请登录", Toast.LENGTH_LONG);
                    // The result extras named uid and pwd receive the task's user name and session
                    // id, not the typed password.
                    finishWithResult(this.getUserName(), this.getSessionId());
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // Only for this exception type is the auth-code field emptied, so the user
                // re-enters the code while every other field keeps its value.
                if(e instanceof YZMErrorException){
                    authCodeEdit.setText("");
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                closeProgressDialog();
            }
        }.execute();
    }

    /**
     * Empties the five text fields; the auth-code field and its image are left unchanged.
     */
    private void resetForm() {
        usernameEdit.setText("");
        nicknameEdit.setText("");
        password1Edit.setText("");
        password2Edit.setText("");
        emailEdit.setText("");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view drops its reference first, so the bitmap can be recycled without the ImageView
        // drawing it afterwards.
        authCodeImage.setImageBitmap(null);
        if(authCodeBitmap!=null&&!authCodeBitmap.isRecycled()){
            authCodeBitmap.recycle();
        }
        authCodeBitmap=null;
    }

    /**
     * Sets RESULT_OK with the two extras so the starting activity can read them, then closes this
     * screen.
     */
    private void finishWithResult(String uid, String pwd) {
        Intent intent = new Intent();
        intent.putExtra("uid", uid);
        intent.putExtra("pwd", pwd);
        setResult(Activity.RESULT_OK, intent);
        UserRegisterActivity.this.finish();
    }
}
