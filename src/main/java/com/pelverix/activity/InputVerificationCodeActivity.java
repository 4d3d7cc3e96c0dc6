/*
 * Drives the SMS verification step for a phone number passed in by intent, with a 60-second
 * countdown that is replaced by a resend control when it ends. Submitting sends the typed code
 * through RequestVerifyTask. handleVerifyResult then uses the returned request type to bind the
 * phone to the stored user, to log in, or to open NewPwdWritActivity. Resending goes either
 * through the SMS SDK, whose callback comes back as a tagged Message to executeMessage, or through
 * the server's VerifyPhoneTask; on success both paths reach restartCountdown. countdownTimer is
 * replaced on every restart and cancelled in onDestroy.
 */
package com.pelverix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.BaseActivity;
import com.core.sdk.core.BaseApplication;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.dialog.ProxyOnDismissListener;
import com.core.sdk.utils.MD5Util;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.exception.UserTelRepeatException;
import com.pelverix.model.User;
import com.pelverix.service.SettingService;
import com.pelverix.task.BindTelVerificationCodeToBindTask;
import com.pelverix.task.RequestVerifyTask;
import com.pelverix.task.VerifyPhoneTask;
import com.pelverix.util.AppPreferences;

import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

public class InputVerificationCodeActivity extends SupperActivity implements
		View.OnClickListener {

	@InjectView(R.id.txt_act_verification_code_title)
	TextView titleText;

	@InjectView(R.id.txt_act_verification_code_tel)
	TextView telText;

	@InjectView(R.id.et_act_verification_code_num)
	EditText codeInput;

	@InjectView(R.id.tv_act_verification_code_countdown)
	TextView countdownText;

	@InjectView(R.id.tv_act_verification_code_repeat)
	TextView repeatButton;

	@InjectView(R.id.bt_act_verification_code_communit)
	Button submitButton;

	private CountdownTimerHelper countdownTimer;

	private int intentType;

	private String country = "86";

	private String phoneNum;

	/**
	 * The extra keys "country", "phoneNum" and "mIntentType" must match what onCreate reads back;
	 * intentType 0 labels the button for binding, and 1 or 2 for continuing.
	 */
	public static Intent createIntent(Context context, String country, String phoneNum, int intentType) {
		Intent intent = new Intent(context, InputVerificationCodeActivity.class);
		intent.putExtra("country", country);
		intent.putExtra("phoneNum", phoneNum);
		intent.putExtra("mIntentType", intentType);
		return intent;
	}

	@Override
	protected int getContentView() {
		return R.layout.act_verificationcode;
	}

	@Override
	protected ActionBarMenu onActionBarCreate() {
		return new ActionBarMenu("手机验证");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SupperApplication.initSmsSdk(this);
		repeatButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// The timer starts before the extras are read; with a 60000 ms span and 1000 ms ticks the
		// label counts down whole seconds until onFinish swaps it for the resend control.
		countdownTimer = new CountdownTimerHelper(60 * 1000, 1000, countdownText, repeatButton);
		countdownTimer.start();
		// If the extra is absent, country becomes null, which makes the resend check in onClick
		// take the SMS SDK path.
		country = getIntent().getStringExtra("country");
		phoneNum = getIntent().getStringExtra("phoneNum");
		intentType = getIntent().getIntExtra("mIntentType", 0);


		telText.setText(phoneNum);
		titleText.append(buildHighlightedTip("我们已发送验证码短信到这个号码:"));

		// Any value other than 0, 1 or 2 leaves the button text from the layout.
		switch (getIntent().getIntExtra("mIntentType", 0)) {
			case 0:
				submitButton.setText("绑定手机");
				break;
			case 1:
				submitButton.setText("下一步");
				break;
			case 2:
				submitButton.setText("下一步");
				break;
		}
	}


	@Override
	public void onClick(android.view.View v) {
		if (v == submitButton) {
			String code = codeInput.getText().toString();
			if (TextUtils.isEmpty(code)) {
				ToastUtil.show(this, "请输入验证码");
			} else {
				verifyCode(code,intentType);
			}
		} else if (v == repeatButton) {
			// The SMS SDK route is used when its preference is on or for any country code other
			// than "86"; only "86" with the preference off goes through the server task.
			if(AppPreferences.isShareSmsEnabled() || !"86".equals(country)) {
				requestSmsCode(country, phoneNum);
			}else {
				resendCode(phoneNum);
			}
		}
	}

	/**
	 * Colours characters 5 to 7 green, since end index 8 is exclusive; baseTip must be at least 8
	 * characters long or setSpan throws IndexOutOfBoundsException.
	 */
	private SpannableString buildHighlightedTip(String baseTip) {
		SpannableString result = new SpannableString(baseTip);
		result.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.col_green)), 5, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return result;
	}

	/**
	 * i is the intentType forwarded to the task, and the phone number is read from the intent
	 * again. The button is disabled for the request and re-enabled either in handleVerifyResult or
	 * on failure.
	 */
	private void verifyCode(String code,int i) {
		new RequestVerifyTask(this, country, getIntent().getStringExtra("phoneNum"), code,i) {

			@Override
			protected void onSuccess(Boolean aBoolean) throws Exception {
				super.onSuccess(aBoolean);
				// getRequestType comes from the task, not from intentType, and selects the branch
				// taken in handleVerifyResult.
				handleVerifyResult(getRequestType(), getContext(), getExtendInfo());
			}

			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				showProgressDialog("正在验证...");
				submitButton.setEnabled(false);
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				submitButton.setEnabled(true);
				closeProgressDialog();
				ToastUtil.show(getContext(), "验证码输入错误,请重新输入");
			}
		}.execute();
	}

	/**
	 * Called from checkAuthorization with the stored user's ID as the password argument. On a true
	 * result the user is logged in again with the bound number, TaskCenterActivityNew is notified,
	 * and the screen closes; a false result only closes the dialog through onFinally.
	 */
	private void bindPhone(String password ,String telNumber) {
		new BindTelVerificationCodeToBindTask(this, password, telNumber) {

			@Override
			protected void onSuccess(Boolean aBoolean) throws Exception {
				super.onSuccess(aBoolean);
				if (aBoolean) {
					ToastUtil.show(getContext(), "绑定手机成功...");
					User user = AppPreferences.getUser();
					if (user != null) {
						String pwd=getPassword();
						// An empty password or a temporary user falls back to the MD5 of the user
						// ID as the login password.
						if(StringUtil.isEmpty(pwd)||user.isTempUser()){
							pwd= MD5Util.toMd5_2(user.getUserID());
						}
						MainActivity.sendPasswordLoginEvent(BaseApplication.getDefaultMessageSender(),
								getLocation(), getTelNumber(), pwd);
					}

					//发送事件
					BaseEvent baseEvent = new BaseEvent(getLocation(), BaseActivity.findLocation(TaskCenterActivityNew.class));
					// The event is addressed to TaskCenterActivityNew's location and carries the
					// bound number under "bindTel".
					baseEvent.setWhat(SettingService.EVENT_SYNC_ID_12);
					HashMap<String, String> extra = new HashMap<>();
					extra.put("bindTel", getTelNumber());
					baseEvent.setExtra(extra);
					sendEvent(baseEvent);

					finish();
				}
			}

			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				showProgressDialog("正在绑定手机...");
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				// A duplicate-number error shows a dialog with the server message and closes the
				// screen when the dialog is dismissed; any other error only shows a toast and
				// leaves the screen open.
				if (e instanceof UserTelRepeatException) {
					SupperActivity.showMessageDialog(getContext(), "提示", e.getMessage(), null, new ProxyOnDismissListener.DialogCloseCallBack() {
						@Override
						public void onDismiss(Context context, Bundle extData) {
							if (context instanceof Activity) {
								Activity activity = (Activity) context;
								activity.finish();
							}
						}
					}, null);
				} else {
					ToastUtil.show(getContext(), "绑定手机失败,请重试!");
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
	 * Server-side resend, used for "86" numbers when the SMS SDK preference is off; the repeat
	 * button is disabled while the request runs and is re-enabled in onFinally whatever the
	 * outcome.
	 */
	private void resendCode(String phoneNum) {
		new VerifyPhoneTask(this, phoneNum,getAppChannel(this)) {

			@Override
			protected void onSuccess(Boolean aBoolean) throws Exception {
				super.onSuccess(aBoolean);
				// A false result leaves the countdown and the resend control as they are.
				if (aBoolean) {
					InputVerificationCodeActivity.this.restartCountdown(SupperApplication.getAppContext());
				}
			}

			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				repeatButton.setEnabled(false);
				showProgressDialog("正在重新发送...");
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				repeatButton.setEnabled(true);
				closeProgressDialog();

			}
		}.execute();
	}

	/**
	 * Tag shared by requestSmsCode and executeMessage; executeMessage acts only on messages with
	 * this what value.
	 */
	private final int resendMessageWhat = 133;

	@Override
	public void executeMessage(Message msg) {
		if (msg.what == resendMessageWhat) {
			// Re-enabled before the result is checked, so the control is usable again after both
			// success and failure.
			repeatButton.setEnabled(true);
			// arg1 holds the SMSSDK event code and arg2 its result; event 2 without an error is
			// read as a successful send and restarts the countdown, anything else shows a
			// failure toast.
			if (msg.arg1 == 2 && msg.arg2 != SMSSDK.RESULT_ERROR) {
				restartCountdown(SupperApplication.getAppContext());
			} else {
				ToastUtil.show(this, "操作失败,稍后重试！");
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from touching views after the screen is gone, and
		// unregistering stops SMS SDK callbacks from posting to it; an exception from the SDK is
		// only printed.
		if (countdownTimer != null)
			countdownTimer.cancel();
		try {
			SMSSDK.unregisterAllEventHandler();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestSmsCode(String country, String phone) {
		// Copies the SDK event and result into arg1 and arg2 of a Message tagged resendMessageWhat
		// and hands it to sendMessage, for executeMessage to handle.
		EventHandler eventHandler = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.what = resendMessageWhat;
				msg.arg1 = event;
				msg.arg2 = result;
				InputVerificationCodeActivity.this.sendMessage(msg);
			}
		};
		// Removing all handlers first keeps repeated resend taps from stacking handlers, so only
		// this one stays registered.
		SMSSDK.unregisterAllEventHandler();
		SMSSDK.registerEventHandler(eventHandler); // 注册短信回调
		showProgressDialog("正在重新发送...");
		SMSSDK.getVerificationCode(country, phone);//发送短信
	}

	/**
	 * Binding needs a stored user; without one, a login prompt toast is shown and nothing is sent.
	 */
	private void checkAuthorization() {

		User user = AppPreferences.getUser();

		if (user == null) {
			ToastUtil.show(this, "请先登录");
		} else {
			bindPhone(user.getUserID(), phoneNum);
		}
	}

	/**
	 * isValid is the task's request type. 0 binds the phone to the stored user. 1 logs in with the
	 * "userTick" value when extra data came back, or otherwise opens password setup in Register
	 * mode. 2 opens password setup in Set mode. Branches 1 and 2 finish this screen, and any other
	 * value shows a toast. The button and dialog are reset first in every case.
	 */
	private void handleVerifyResult(int isValid, Context context, Map<String, String> data) {
		submitButton.setEnabled(true);
		closeProgressDialog();
		if (isValid == 0) {
			checkAuthorization();
		} else if (isValid == 1) {
			if (data != null && data.size() >= 1) {
				// This is null if the map has entries but no "userTick" key, and it is passed on
				// as is.
				String ticket = data.get("userTick");
				MainActivity.sendLoginEvent(BaseApplication.getDefaultMessageSender(),
						getLocation(), LoginActivity.createLocation(), phoneNum, ticket);
			}else{
				startActivity(NewPwdWritActivity.createIntent(context, BindTelVerificationCodeToBindTask.Operate_Type.Register, phoneNum));
			}
			finish();
		} else if (isValid == 2) {
			startActivity(NewPwdWritActivity.createIntent(context, BindTelVerificationCodeToBindTask.Operate_Type.Set, phoneNum));
			finish();
		} else {
			ToastUtil.show(context, "no hander for isValid=" + isValid);
		}
	}

	/**
	 * Cancels the running timer before starting a new one, so two timers never update the same
	 * label.
	 */
	private void restartCountdown(Context context) {
		ToastUtil.show(context, "验证码已发送成功,请注意查收");
		try {
			if (countdownTimer != null)
				countdownTimer.cancel();
			countdownTimer = new CountdownTimerHelper(60 * 1000, 1000, countdownText, repeatButton);
			countdownTimer.start();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			countdownText.setVisibility(View.VISIBLE);
			repeatButton.setVisibility(View.GONE);
			repeatButton.setEnabled(true);
			closeProgressDialog();
		}
	}

	/**
	 * Non-static inner timer that writes the remaining whole seconds into countdownText; for
	 * example, 45300 ms left shows 45. On finish it hides that label and shows the resend control,
	 * and restartCountdown does the reverse.
	 */
	class CountdownTimerHelper extends CountDownTimer {

		private TextView countdownText;
		private TextView repeatText;

		public CountdownTimerHelper(long millisInFuture, long countDownInterval, TextView countdownText, TextView repeatText) {
			super(millisInFuture, countDownInterval);
			this.countdownText = countdownText;
			this.repeatText = repeatText;
		}

		@Override
		public void onFinish() {
			countdownText.setVisibility(View.GONE);
			repeatText.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			countdownText.setText("接受短信大约需要 " + millisUntilFinished / 1000 + "秒");
		}
	}

}
