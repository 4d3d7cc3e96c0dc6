/*
 * Shows the recharge payment options in a grid and hands the chosen one to the screen that
 * launched this activity. onCreate fills the adapter through checkAuthorization and then listens
 * for taps. onItemClick sends SMS payment through a phone-number dialog and every other type
 * straight to startPayment. startPayment reuses the incoming Intent, points it at the class named
 * by its "from" extra, adds the pay type and an optional phone number, and finishes this screen.
 */
package com.pelverix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.ui.gridview.ScrollbarGridView;
import com.core.sdk.utils.PhoneNumberUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.PayTypeAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.PayType;
import com.pelverix.pay.PAY_TYPE;
import com.pelverix.util.AppPreferences;

import roboguice.inject.InjectView;

/**
 * 支付方式选择界面
 */
public class PayTypeListActivity extends SupperActivity implements AdapterView.OnItemClickListener {

    @InjectView(R.id.act_pay_type_lv)
    ScrollbarGridView listView;

    /**
     * Filled in checkAuthorization and read by onItemClick, so it must be set before any tap can
     * arrive.
     */
    PayTypeAdapter adapter = null;

    @Override
    protected int getContentView() {
        return R.layout.act_pay_type;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        return new ActionBarMenu("选择充值方式");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkAuthorization();
        listView.setOnItemClickListener(this);
    }

    private void checkAuthorization() {
        adapter = new PayTypeAdapter(this);
        adapter.addItem(new PayType(PAY_TYPE.alipay, "支付宝", R.drawable.pay_alipay), null);
        adapter.addItem(new PayType(PAY_TYPE.msgpay, "短信", R.drawable.pay_sms), null);
        // Calling equals on the literal means a null preference just hides PayPal; any value other
        // than "1" hides it.
        if("1".equals(AppPreferences.getPayPalSwitch())){
            adapter.addItem(new PayType(PAY_TYPE.paypal, "PayPal", R.drawable.pay_paypal), null);
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the order of addItem calls: 0 is Alipay, 1 is SMS, and 2 is PayPal only
        // when the switch is on.
        PayType data = (PayType) adapter.getItem(position).getData();
        PAY_TYPE type = data.getType();
        if (type == PAY_TYPE.msgpay) {
            showSmsDialog(this);
        } else {
            startPayment(type, null);
        }
    }

    private void startPayment(PAY_TYPE type, String phoneNumber) {
        try {
            // "from" must hold a fully qualified class name; it is removed so the forwarded Intent
            // no longer carries it.
            String from = getIntent().getStringExtra("from");
            Intent intent = getIntent();
            intent.removeExtra("from");
            // If "from" is null or names no loadable class, the exception is caught and printed,
            // and finish() still runs, so the screen closes without opening a payment page.
            intent.setClass(this, Class.forName(from));
            // The enum constant's name is sent, for example "alipay", so the receiver can rebuild
            // the value with PAY_TYPE.valueOf.
            intent.putExtra("pay_type", type.name());
            if (phoneNumber != null && phoneNumber.trim().length() > 0) {
                intent.putExtra("phone_number", phoneNumber);
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on both the success and the failure path, so this screen never stays open after a
        // choice.
        finish();
    }

    /** 短信充值弹出框 **/
    private void showSmsDialog(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_task_center_update_nick, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(((Activity) context).getLayoutInflater().inflate(R.layout.dialog_task_center_update_nick, null));
        dialog.show();
        // The content is replaced after show(). The widgets looked up below come from view, which
        // is the layout actually displayed.
        dialog.getWindow().setContentView(view);
        TextView title = (TextView) (view.findViewById(R.id.dialog_task_center_update_nick_title));
        title.setText("短信充值");
        final EditText smsNumberEdit = (EditText) (view.findViewById(R.id.dialog_task_center_update_nick_edi));
        smsNumberEdit.setHint("请输入你的手机号码");
        Button okBtn = (Button) view.findViewById(R.id.btn_dialog_bindcode_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = smsNumberEdit.getText().toString();
                if (phoneNumber == null || phoneNumber.trim().length() == 0) {
                    ToastUtil.show(context, "请输入手机号码");
                    return;
                }
                // The trimmed number is the one that is both validated and forwarded.
                phoneNumber = phoneNumber.trim();
                // 校验手机号码
                PhoneNumberUtil.Phone_Type phoneType = PhoneNumberUtil.isValidPhoneNumber(phoneNumber);
                // There are three outcomes: invalid and unknown ranges only show a toast and keep
                // the dialog open, and any other type proceeds.
                if (phoneType == PhoneNumberUtil.Phone_Type.invalid) {
                    ToastUtil.show(context, "请输入正确的手机号码");
                } else if (phoneType == PhoneNumberUtil.Phone_Type.unknow) {
                    ToastUtil.show(context, "未识别到的手机号段");
                } else {
                    // startPayment finishes the activity, so the dialog goes away with it.
                    startPayment(PAY_TYPE.msgpay, phoneNumber);
                }
            }
        });
        Button escBtn = (Button) view.findViewById(R.id.btn_dialog_bindcode_esc);
        escBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
