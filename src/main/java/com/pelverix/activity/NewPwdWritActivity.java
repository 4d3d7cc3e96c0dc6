/*
 * Lets the user enter and confirm a password after phone verification, either to set one in
 * Register mode or to reset one in Set mode. The operate type and phone number come from the
 * intent built by createIntent. onActionBarCreate parses the type and picks the title, and
 * onCreate and submitPassword read it. A matching pair of passwords is sent with
 * BindTelVerificationCodeToBindTask; in Register mode, success also triggers a login with the
 * phone number and the new password.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.BaseApplication;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;
import com.pelverix.task.BindTelVerificationCodeToBindTask;

import roboguice.inject.InjectView;

public class NewPwdWritActivity extends SupperActivity implements View.OnClickListener {

    /**
     * The enum travels as its name so that onActionBarCreate can rebuild it with valueOf.
     */
    public static Intent createIntent(Context context, BindTelVerificationCodeToBindTask.Operate_Type operate_type, String phoneNum) {
        Intent intent = new Intent(context, NewPwdWritActivity.class);
        intent.putExtra("operate_type", operate_type.name());
        intent.putExtra("phoneNum", phoneNum);
        return intent;
    }


    @InjectView(R.id.edi_act_newpwd_writ_input)
    EditText pwdInput;

    @InjectView(R.id.edi_act_newpwd_writ_inputrepeat)
    EditText pwdRepeatInput;

    @InjectView(R.id.bt_act_newpwd_writ_complete)
    Button submitButton;

    private BindTelVerificationCodeToBindTask.Operate_Type operateType;

    @Override
    protected int getContentView() {
        return R.layout.act_newpwd_writ;
    }


    @Override
    protected ActionBarMenu onActionBarCreate() {
        ActionBarMenu actionBarMenu = null;
        // operateType is assigned only here. valueOf throws if the extra is missing or holds an
        // unknown name, and for any constant other than Register or Set the method returns null.
        operateType = BindTelVerificationCodeToBindTask.Operate_Type.valueOf(getIntent().getStringExtra("operate_type"));
        if (operateType == BindTelVerificationCodeToBindTask.Operate_Type.Register) {
            actionBarMenu = new ActionBarMenu("设置密码");
        } else if (operateType == BindTelVerificationCodeToBindTask.Operate_Type.Set) {
            actionBarMenu = new ActionBarMenu("重设密码");
        }
        return actionBarMenu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkAuthorization();
        // Register mode changes the first field's hint, while Set keeps the layout's hint.
        if (operateType == BindTelVerificationCodeToBindTask.Operate_Type.Register) {
            pwdInput.setHint("输入密码");
        }
    }

    /**
     * Only wires the submit button; no authorization is checked.
     */
    private void checkAuthorization() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            String password = pwdInput.getText().toString().trim();
            String repeatPassword = pwdRepeatInput.getText().toString().trim();

            // Both fields are trimmed first, so "abc " and "abc" count as equal. Empty fields are
            // reported before a mismatch, and only a non-empty matching pair is submitted.
            if (TextUtils.isEmpty(password)) {
                ToastUtil.show(this, "请输入密码");
            } else if (TextUtils.isEmpty(repeatPassword)) {
                ToastUtil.show(this, "请输入确认密码");
            } else if (!password.equals(repeatPassword)) {
                ToastUtil.show(this, "两次输入密码不一致");
            } else {
                // The phone number comes from the intent extra set by createIntent.
                submitPassword(password, getIntent().getStringExtra("phoneNum"));
            }
        }
    }

    private void submitPassword(String password, String telNumber) {
        // operateType sets the task's mode and, through getOperateType, decides which success and
        // failure messages are shown.
        new BindTelVerificationCodeToBindTask(this, password, operateType, telNumber) {
            @Override
            protected void onSuccess(Boolean aBoolean) throws Exception {
                super.onSuccess(aBoolean);
                // On a false result the progress dialog closes, a failure message is shown and the
                // screen stays; only true finishes the screen.
                if (aBoolean) {
                    closeProgressDialog();
                    if (getOperateType() == Operate_Type.Register) {
                        ToastUtil.show(getContext(), "设置密码成功!");
                        // Logs in with the number and the password just set, addressed to the
                        // login screen's location.
                        MainActivity.sendLoginEvent(BaseApplication.getDefaultMessageSender(), getLocation(), LoginActivity.createLocation(), getTelNumber(), getPassword());
                    } else {
                        ToastUtil.show(getContext(), "重置密码成功!");
                    }
                    finish();
                } else {
                    closeProgressDialog();
                    if (getOperateType() == Operate_Type.Register) {
                        ToastUtil.show(getContext(), "设置密码失败!");
                    } else {
                        ToastUtil.show(getContext(), "重置密码失败!");
                    }
                    submitButton.setEnabled(true);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // Shows the failure message for the current mode and re-enables the button so the
                // user can try again.
                super.onException(e);
                if (getOperateType() == Operate_Type.Register) {
                    ToastUtil.show(getContext(), "设置密码失败!");
                } else {
                    ToastUtil.show(getContext(), "重置密码失败!");
                }
                submitButton.setEnabled(true);
                closeProgressDialog();
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("正在处理...");
            }

        }.execute();
    }

}
