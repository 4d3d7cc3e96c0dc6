/*
 * Dialog for entering a whole number of gold coins as a reward and handing it to a listener.
 * onCreate inflates the layout, shows the stored user's balance when there is one, and routes four
 * clickable views to the single onClick dispatcher. Submit accepts the trimmed input only as a
 * positive int, then calls onSubmit and dismisses. The dice view fills in a random amount, and the
 * balance view opens the recharge screen with the alipay payment type.
 */
package com.pelverix.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.activity.RechargeGoldCoinActivity;
import com.pelverix.model.User;
import com.pelverix.pay.PAY_TYPE;
import com.pelverix.util.AppPreferences;

import java.util.Random;

public class RewardDialog extends AlertDialog implements View.OnClickListener{

    public interface RewardListener{
        void onCancel();
        void onSubmit(int reward);
    }

    private EditText amountInput;
    private TextView cancelButton;
    private TextView submitButton;
    private TextView balanceView;
    private View diceButton;
    private RewardListener listener;
    /**
     * Null until onCreate runs; super.show runs onCreate on the first show, so the check in show
     * passes after that.
     */
    View contentView=null;

    public RewardDialog(Context context) {
        super(context);
    }

    public void setListener(RewardListener listener){
        this.listener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_special_for_dialog, null);
        balanceView = (TextView) contentView.findViewById(R.id.layout_special_for_dialog_balance);
        User user=AppPreferences.getUser();
        if (user!=null) {
            // The balance is truncated to an int before the coin suffix is appended; with no
            // stored user the layout's own text stays.
            balanceView.setText(((int)user.getAndroidGoldNum())+"金币");
        }
        amountInput = (EditText) contentView.findViewById(R.id.layout_special_for_dialog_editNum);
        cancelButton = (TextView) contentView.findViewById(R.id.layout_special_for_dialog_cancel);
        submitButton = (TextView) contentView.findViewById(R.id.layout_special_for_dialog_submit);
        diceButton=contentView.findViewById(R.id.layout_special_for_dialog_dice);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        balanceView.setOnClickListener(this);
        diceButton.setOnClickListener(this);
        setContentView(contentView);
    }

    @Override
    public void show() {
        super.show();
        if (contentView!=null){
            // AlertDialog can set this flag when its content has no text editor at creation, which
            // keeps the soft keyboard from appearing; clearing it lets amountInput receive
            // keyboard input.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    @Override
    public void onClick(View view) {
        if (view==cancelButton){
            // With no listener set, cancel does nothing, not even dismiss; the same applies to a
            // valid submit below.
            if (listener!=null){
                listener.onCancel();
                dismiss();
            }
        }else if(view==submitButton){
            String reward = amountInput.getText().toString().trim();
            if(StringUtil.isEmpty(reward)){
                ToastUtil.show(getContext(), "请输入打赏金额");
            }else{
                int rewardNum;
                try {
                    // Decimals such as "3.5" or values beyond int range such as "99999999999"
                    // throw here and get the same prompt as empty input.
                    rewardNum = Integer.valueOf(reward);
                } catch (NumberFormatException e) {
                    ToastUtil.show(getContext(), "请输入打赏金额");
                    return;
                }
                // Zero and signed negatives such as "-5" parse successfully but are rejected here.
                if(rewardNum<=0){
                    ToastUtil.show(getContext(), "打赏金币数必须>0");
                }else{
                    if (listener!=null){
                        listener.onSubmit(rewardNum);
                        dismiss();
                    }
                }
            }
        }else if(view==balanceView){
            getContext().startActivity(RechargeGoldCoinActivity.createIntent(getContext(), PAY_TYPE.alipay));
        }else if(view==diceButton){
            Random random=new Random();
            // nextInt(191) yields 0..190, so the suggested amount is 10..200 inclusive.
            int amount=10+random.nextInt(191);
            amountInput.setText(String.valueOf(amount));
        }
    }
}
