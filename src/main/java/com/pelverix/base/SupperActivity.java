/*
 * Base activity that sets up each subclass screen the same way and offers shared dialog, menu-view
 * and banner-ad helpers. onCreate optionally runs a device authorization check, registers the
 * activity with SupperApplication, styles the action bar and notifies the push agent; onResume
 * forces portrait and starts analytics for the page, which onPause ends and flushes. Instance
 * state such as popupWindow, vipPayDialog, updateDialog and adView belongs to the helper that
 * creates it, while cachedPadding is shared by all instances through styleActionBar. Static
 * helpers take a Context so code outside this hierarchy can show the same dialogs and views.
 */
package com.pelverix.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.BaseActivity;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.dialog.ProxyOnClickListener;
import com.core.sdk.dialog.ProxyOnDismissListener;
import com.core.sdk.ui.dialog.LightAlertDialog;
import com.core.sdk.utils.NetworkUtil;
import com.core.sdk.utils.ScreenUtil;
import com.pelverix.R;
import com.pelverix.activity.MainActivity;
import com.pelverix.activity.RechargeGoldCoinActivity;
import com.pelverix.activity.VIPZoneActivity;
import com.pelverix.fragment.BookShelfFragment;
import com.pelverix.pay.PAY_TYPE;
import com.pelverix.service.SettingService;
import com.pelverix.task.DeviceInfoTask;
import com.pelverix.util.KeyBoardManager;
import com.pelverix.util.PathUtil;
import com.pelverix.util.StatisticsAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import common.DeviceIdUtil;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

public abstract class SupperActivity extends BaseActivity {

    public final static int REQUEST_CODE = 3261;

    /**
     * Set false in onCreate and true in onDestroy; volatile so a background thread reading it sees
     * the latest lifecycle state.
     */
    protected volatile boolean destroyed = false;

    /**
     * Null until initInflater runs.
     */
    protected LayoutInflater layoutInflater = null;

    protected PopupWindow popupWindow = null;



    /**
     * Replaced on each loadBannerAd call by a new AdView that is added to the banner container.
     */
    AdView adView;
    /**
     * The prompt built by showDownloadPrompt; its button handlers dismiss it and reset this to
     * null.
     */
    private AlertDialog updateDialog;


    /**
     * Stores data under the SER_DATA key that getSerializableData reads back; a later call on the
     * same intent replaces the earlier value.
     */
    public static void putSerializableData(Intent intent, Serializable data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("SER_DATA", data);
        intent.putExtras(bundle);
    }

    /**
     * Returns null when the intent has no extras, an empty bundle or no SER_DATA entry; otherwise
     * the value is cast unchecked, so a caller expecting the wrong type gets a ClassCastException
     * where the result is assigned.
     */
    protected <T> T getSerializableData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null || bundle.size() == 0) {
            return null;
        }
        return (T) bundle.getSerializable("SER_DATA");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The authorization check starts before registration and styling; its outcome is handled
        // in the task's onSuccess.
        if (shouldCheckAuthorization()) {
            checkAuthorization();
        }
        SupperApplication.setupActivity(this);
        this.destroyed = false;
        // A null menu makes styleActionBar return without changes.
        styleActionBar(getActionBarMenu(), this);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
    }

    /**
     * Pixel value of 10dip, computed from the first context passed to styleActionBar and reused by
     * every activity; 0 means not yet computed.
     */
    private static int cachedPadding = 0;

    public static void styleActionBar(ActionBarMenu menu,Context context) {
        if (menu == null) {
            return;
        }
        int iconResId = menu.getIcon();
        // With no icon set, the icon view is made visible with a back arrow and 10dip top and
        // bottom padding; a set icon is left as it is.
        if (iconResId <= 0) {
            ImageView iconView = menu.getIconView();
            if(iconView!=null)
            {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.back_arrow_ffffff);
                if(SupperActivity.cachedPadding==0)
                {
                    SupperActivity.cachedPadding = ScreenUtil.dip2px(context, 10f);
                }
                iconView.setPadding(0, SupperActivity.cachedPadding, 0, SupperActivity.cachedPadding);
            }

        }

        // Title color, 18dip text size, bar background and left-area background are applied
        // whether or not an icon was set.
        menu.getTitleView().setTextColor(context.getResources().getColor(R.color.col_565656));
        menu.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        menu.getViewGroup().setBackgroundColor(context.getResources().getColor(R.color.col_EEEEEE));
        menu.getLeftLayout().setBackgroundResource(R.drawable.sl_back_bg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Portrait is forced on each resume; only when it had to be changed is the activity
        // registered with SupperApplication again.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            SupperApplication.setupActivity(this);
        }
        // umeng
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        // Paired with onPageEnd and onPause in onPause, keyed by the activity's simple class name.
        MobclickAgent.onResume(this);


        StatisticsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        //umeng
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);

        // Pairs with the StatisticsAgent.onResume call so each pause flushes what the agent holds.
        StatisticsAgent.flush(this);

    }


    protected void initInflater() {
        if (this.layoutInflater == null) {
            // Created once per activity and reused by later calls.
            this.layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
    }

    protected void dismissPopup() {
        if (this.popupWindow != null) {
            if (this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
            }
        }
        // Cleared even when the popup was not showing, so repeated calls only reset the field.
        this.popupWindow = null;
    }


    protected void showKeyboard(EditText etSearch) {
        // Both keyboard helpers go through the KeyBoardManager instance obtained for this
        // activity.
        KeyBoardManager.getInstance(this).showSoftInput(etSearch);
    }

    protected void hideKeyboard(IBinder windowToken) {
        KeyBoardManager.getInstance(this).hideSoftInputFromWindow(windowToken);
    }

    protected final void sendBookShelfEvent() {
        // Addresses a refresh event to BookShelfFragment's location and sends it through the base
        // activity's event mechanism.
        BaseEvent refreshEvent = new BaseEvent(findLocation(BookShelfFragment.class), SettingService.EVENT_BOOK_REFRESH);
        sendEvent(refreshEvent);
    }

    public static final String getAppChannel(Context context) {
        // The context argument is not used; the channel comes from DeviceIdUtil.
        return DeviceIdUtil.getChannel();
    }

    public static void showConfirmDialog(Context context, String title, String message, Bundle bundle, final ProxyOnClickListener.DialogCallBack callBack, String... buttonText) {
        AlertDialog dialog = LightAlertDialog.create(context);
        dialog.setTitle(title);
        dialog.setMessage(message);

        String negativeButton = "取消", positiveButton = "确定";

        // Up to two labels are read: the first replaces the negative label, the second the
        // positive; showRechargeDialog passes two, and further entries are ignored.
        if (buttonText != null && buttonText.length > 0) {
            negativeButton = buttonText[0];
            if (buttonText.length >= 2) {
                positiveButton = buttonText[1];
            }
        }

        // Negative is reported to the callback with 0 and positive with 1, each with the same
        // bundle.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButton, new ProxyOnClickListener(callBack, 0, bundle));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButton, new ProxyOnClickListener(callBack, 1, bundle));
        dialog.show();
    }

    public static void showMessageDialog(Context context, String title, String message, String buttonName, ProxyOnDismissListener.DialogCloseCallBack callBack, Bundle bundle) {
        AlertDialog dialog = LightAlertDialog.create(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // A null or whitespace-only name falls back to the default confirm label.
        if (buttonName == null || buttonName.trim().length() == 0) {
            buttonName = "确定";
        }
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The callback runs from the dismiss listener, so it fires however the dialog closes, not
        // only from the button.
        dialog.setOnDismissListener(new ProxyOnDismissListener(context, callBack, bundle));
        dialog.show();
    }

    AlertDialog vipPayDialog = null;

    public void showVipPayDialog(final Context context, String title, final int price, final int discountPrice, final int balance, final ProxyOnClickListener.DialogCallBack callback, final Bundle bundle) {
        // One VIP dialog is kept at a time; an open one is dismissed before the new one is built.
        if (vipPayDialog != null) {
            vipPayDialog.dismiss();
        }
		// This instance receives every listener and text set below and becomes the window content
		// after show().
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_vip_pay, null);
        vipPayDialog = new AlertDialog.Builder(context).create();
        // The dialog gets a separate inflation of the same layout here; the window content is
        // later replaced by view.
        vipPayDialog.setView(((Activity) context).getLayoutInflater().inflate(R.layout.dialog_vip_pay, null));
		final TextView titleTV = (TextView) view.findViewById(R.id.dialog_vip_pay_title);
		final TextView priceTV = (TextView) view.findViewById(R.id.dialog_vip_pay_price);
		final TextView priceCutLineTV = (TextView) view.findViewById(R.id.dialog_vip_pay_price_cut_line);
		final TextView balanceTV = (TextView) view.findViewById(R.id.dialog_vip_pay_balance);
		final TextView discountPriceTV = (TextView) view.findViewById(R.id.dialog_vip_pay_discount_price);
		final LinearLayout vipPriceLayout = (LinearLayout) view.findViewById(R.id.dialog_vip_pay_vip_price_layout);
		final TextView vipMsg = (TextView) view.findViewById(R.id.dialog_vip_pay_vip_msg);
		Button okBT = (Button) view.findViewById(R.id.btn_dialog_vip_pay_ok);
		// The button label switches to recharge when the balance cannot cover the price that
		// applies: the full price without a discount, else the discounted one. Example: price 100,
		// discount 80, balance 90 keeps the layout's label; balance 70 shows recharge.
		if (discountPrice == price) {
			if (balance < price) {
				okBT.setText("充值");
			}
		} else {
			if (balance < discountPrice) {
				okBT.setText("充值");
			}
		}

		// The OK handler calls onOK whatever the label says, so the callback decides between
		// paying and recharging.
		okBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				vipPayDialog.dismiss();
				callback.onOK(bundle);
			}
		});
		Button cancelBT = (Button) view.findViewById(R.id.btn_dialog_vip_pay_esc);
		cancelBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				vipPayDialog.dismiss();
				callback.onCancel(bundle);
			}
		});

        // Tapping the VIP message leaves the dialog for the VIP zone without calling either
        // callback method.
        vipMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipPayDialog.dismiss();
                context.startActivity(VIPZoneActivity.getStartIntent(context));
            }
        });


		vipPayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// The identity check keeps a newer dialog's reference when an older dialog's
				// dismiss notification arrives after the field was reassigned.
				if (vipPayDialog == dialogInterface) {
					vipPayDialog = null;
				}
			}
		});

		titleTV.setText(title);
		// Amounts are shown as the integer followed by the coin suffix, e.g. 100 becomes 100金币.
		priceTV.setText(String.format("%s金币", price));
		balanceTV.setText(String.format("%s金币", balance));
        // Without a discount the VIP message is shown and the strike line and discounted row
        // hidden; with one, the original price is greyed and struck through and the discounted
        // price shown.
        if (discountPrice == price) {
            vipMsg.setVisibility(View.VISIBLE);
            priceCutLineTV.setVisibility(View.GONE);
            priceTV.setTextColor(Color.parseColor("#949494"));
            vipPriceLayout.setVisibility(View.GONE);
        } else {
            vipMsg.setVisibility(View.GONE);
            priceCutLineTV.setVisibility(View.VISIBLE);
            priceTV.setTextColor(Color.parseColor("#d8d8d8"));
            vipPriceLayout.setVisibility(View.VISIBLE);
            discountPriceTV.setText(String.format("%s金币", discountPrice));
        }
		vipPayDialog.show();
		// Called after show() so the configured view replaces the content the dialog installed
		// while showing.
		vipPayDialog.getWindow().setContentView(view);

    }


    protected void adjustActionBarLayout() {
        // Stretches the left area and title to the full bar width and centres the title text;
        // nothing happens without an action bar menu.
        if (getActionBarMenu() != null) {
            android.widget.LinearLayout linearLayout = getActionBarMenu().getLeftLayout();
            ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
            layoutParams.width = android.widget.LinearLayout.LayoutParams.MATCH_PARENT;
            linearLayout.setLayoutParams(layoutParams);

            TextView titleTV = getActionBarMenu().getTitleView();
            titleTV.setGravity(Gravity.CENTER);
            layoutParams = titleTV.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            titleTV.setLayoutParams(layoutParams);
        }
    }

    /**
     * Activity 启动是否检查下 授权
     */
    protected boolean shouldCheckAuthorization() {
        // Default is false, so checkAuthorization runs only in subclasses that override this.
        return false;
    }

    private void checkAuthorization() {
        DeviceInfoTask deviceInfoTask = new DeviceInfoTask(SupperActivity.this) {
            @Override
            protected void onSuccess(Boolean obj) throws Exception {
                // The Boolean result goes to onResult, which passes it to the base onSuccess first
                // and then calls BaseActivity.exit when the device is reported not in use.
                boolean inUse = (Boolean) obj;
                onResult(inUse);
            }

            protected void onResult(boolean inUse) throws Exception {
                super.onSuccess(inUse);
                if (inUse == false) {
                    BaseActivity.exit();
                }
            }
        };
        deviceInfoTask.execute();
    }

    protected void showRechargeDialog() {
        // No bundle is passed; OK opens recharge with the alipay pay type using the application
        // context, and cancel does nothing.
        showConfirmDialog(this, "温馨提示", "余额不足是否前往充值？", null, new ProxyOnClickListener.DialogCallBack() {
            @Override
            public void onOK(Bundle bundle) {
                SupperActivity.this.startActivity(RechargeGoldCoinActivity.createIntent(SupperApplication.getInstance(), PAY_TYPE.alipay));
            }

            @Override
            public void onCancel(Bundle bundle) {

            }
        }, "取消", "去充值");

    }


    protected TextView createMenuTextView(String title, int fontSize) {
        // Same styled view as the static helper, with this activity as context.
        return createStyledTextView(title, fontSize, this);
    }

    public static TextView createStyledTextView(String title, int fontSize, Activity context) {
        // Inflated without a parent, so layout params are set explicitly below.
        final TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.menu_edit_book_list, null);
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        // padding is 5dip in pixels: the view is six times that tall (30dip) with twice that as
        // right margin (10dip).
        int padding = ScreenUtil.dip2px(context, 5f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, padding * 6);
        layoutParams.rightMargin = padding * 2;
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    public static ImageView createIconView(Activity context, int drawableResId) {
        ImageView imageButton = new ImageView(context);
        int size = ScreenUtil.dip2px(context, 40);
        // Padding is a fifth of the 40dip size on each side; e.g. 120 px gives 24 px padding and a
        // 72 px image area, with integer division rounding down.
        int padding = size / 5;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size, size);
        imageButton.setPadding(padding, padding, padding, padding);
        imageButton.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageButton.setLayoutParams(layoutParams);
        imageButton.setImageResource(drawableResId);

        return imageButton;
    }

    /**
     * Same 40dip, one-fifth padding recipe as createIconView with the collect drawable;
     * createShareIcon repeats it with the share drawable.
     */
    protected ImageView createCollectIcon() {
        ImageView imageButton = new ImageView(this);
        int size = ScreenUtil.dip2px(this, 40);
        int padding = size / 5;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size, size);
        imageButton.setPadding(padding, padding, padding, padding);
        imageButton.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageButton.setLayoutParams(layoutParams);
        imageButton.setImageResource(R.drawable.ic_book_collect);
        return imageButton;
    }

    protected ImageView createShareIcon() {
        ImageView imageButton = new ImageView(this);
        int size = ScreenUtil.dip2px(this, 40);
        int padding = size / 5;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size, size);
        imageButton.setPadding(padding, padding, padding, padding);
        imageButton.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageButton.setLayoutParams(layoutParams);
        imageButton.setImageResource(R.drawable.ic_share_small);
        return imageButton;
    }



    protected void loadBannerAd(final ViewGroup bannerContainer) {
        // Without a network the banner is hidden and no AdView is created.
        if(!NetworkUtil.isAvailable(this))
        {
            bannerContainer.setVisibility(View.GONE);
            return;
        }
        // The container is expected to hold a FrameLayout at index 0 for the ad and the close
        // control at index 1.
        FrameLayout adBarLayout = (FrameLayout) bannerContainer.getChildAt(0);
        final View closeView = bannerContainer.getChildAt(1);

        adView = new AdView(this);
        adView.setListener(new AdViewListener() {
            public void onAdSwitch() {
            }

            public void onAdShow(JSONObject arg0) {
            }

            public void onAdReady(AdView arg0) {

            }

            public void onAdFailed(String arg0) {
                // runOnUiThread runs the hide directly on the UI thread and posts it otherwise, so
                // the banner can be hidden from whichever thread reports failure.
                SupperActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bannerContainer.setVisibility(View.GONE);
                    }
                });
            }

            public void onAdClick(JSONObject arg0) {
            }

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoFinish() {
            }

            @Override
            public void onVideoError() {
            }

            @Override
            public void onVideoClickReplay() {
            }

            @Override
            public void onVideoClickClose() {
            }

            @Override
            public void onVideoClickAd() {
            }

        });
        adBarLayout.addView(adView);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the package check succeeds the banner is just hidden; otherwise the
                // download prompt is shown, and its buttons hide the banner.
                if (!onInviteFriend()) {
                    showDownloadPrompt(bannerContainer);
                } else {
                    bannerContainer.setVisibility(View.GONE);
                }

            }
        });

    }


    private void showDownloadPrompt(final View container) {
        // Both buttons hide the banner container; only the positive one starts the download to
        // PathUtil's reader apk path.
        LightAlertDialog.Builder builder = LightAlertDialog.Builder.create(SupperActivity.this);
        builder.setTitle("提醒")
                .setMessage("书香云集无广告、更恰意，立即下载吧！")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        container.setVisibility(View.GONE);
                        // updateDialog is the dialog built below; it is dismissed and cleared only
                        // while it is still showing.
                        if (updateDialog.isShowing()) {
                            updateDialog.dismiss();
                            updateDialog = null;
                        }
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        container.setVisibility(View.GONE);
                        MainActivity.downloadFile("https://downloads.example/app.apk", new File(PathUtil.getReaderApkPath()), null);
                        if (updateDialog.isShowing()) {
                            updateDialog.dismiss();
                            updateDialog = null;
                        }
                        return;
                    }
                });

        // Stored so the button handlers can reach the dialog they belong to.
        updateDialog = builder.create();
        updateDialog.show();
    }


    /**
     * True when the "com.pelverix" package info can be read, including uninstalled packages
     * with data kept; any lookup failure counts as not installed.
     */
    private boolean onInviteFriend() {
        boolean appInstalled = false;
        try {
            getPackageManager().getApplicationInfo("com.pelverix", PackageManager.GET_UNINSTALLED_PACKAGES);
            appInstalled = true;
        } catch (Exception e) {
        }
        if (appInstalled) {
            return true;
        } else {
            return false;
        }
    }
}
