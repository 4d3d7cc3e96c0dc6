/*
 * Settings screen that wires each row to its action: opening other screens, cleaning the cache, a
 * forced update check, the store page, account login and a switch to a temporary account. The
 * visibility of several rows is decided at start. The about row depends on the app type, the
 * change-account row on a stored user, and the temporary-account row on an async task. The
 * download-directory row depends on an event this screen sends to itself, which leads to a
 * storage-volume count and then a message. The push checkbox is saved and applied on each change
 * and again in onPause.
 */
package com.pelverix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.User;
import com.pelverix.service.SettingService;
import com.pelverix.task.AccountNameTask;
import com.pelverix.task.AccountTempTask;
import com.pelverix.task.CacheCleanTask;
import com.pelverix.task.CredentialLoginTask;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.PathUtil;
import com.pelverix.util.StorageLocator;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.List;

import roboguice.inject.InjectView;

public class SettingActivity extends SupperActivity implements View.OnClickListener,View.OnLongClickListener, CompoundButton.OnCheckedChangeListener, UmengUpdateListener {

    @InjectView(R.id.act_setting_about)
    View aboutView;
    @InjectView(R.id.act_setting_clear_cache)
    TextView clearCacheView;
    @InjectView(R.id.act_setting_feedback)
    TextView feedbackView;

    @InjectView(R.id.act_setting_check_update)
    TextView checkUpdateView;
    @InjectView(R.id.act_setting_tu_chao)
    View tuChaoView;
    @InjectView(R.id.act_setting_book_download_dir)
    View downloadDirView;

    @InjectView(R.id.act_setting_push_enable_cb)
    CheckBox pushEnableCheckBox;

    @InjectView(R.id.act_setting_change_account)
    View changeAccountView;

    @InjectView(R.id.act_setting_book_change_to_tmp_account)
    View tmpAccountView;

    @InjectView(R.id.act_setting_change_user_hobby)
    View hobbyView;

    @InjectView(R.id.act_setting_about_tv_id)
    TextView aboutVersionView;

    /**
     * Request code used to match the login result in onActivityResult.
     */
    private final int loginRequestCode = 1000;

    public static Intent newIntent(Context context){
        Intent intent = new Intent(context,SettingActivity.class);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_setting;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        return new ActionBarMenu("设置");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aboutView.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        checkUpdateView.setOnClickListener(this);
        tuChaoView.setOnClickListener(this);
        downloadDirView.setOnClickListener(this);

        boolean flag = AppPreferences.isOpenUmengPush();
        // The stored state is set before the listener is attached, so restoring it doesn't trigger
        // a push enable or disable.
        pushEnableCheckBox.setChecked(flag);
        pushEnableCheckBox.setOnCheckedChangeListener(this);

        // The about row is hidden only for the market_other app type and shown for every other
        // type.
        if(PathUtil.getAppType()== PathUtil.AppType.market_other){
            aboutView.setVisibility(View.GONE);
        }else {
            aboutView.setVisibility(View.VISIBLE);
        }

        changeAccountView.setOnClickListener(this);

        // Sends an event from this screen's own location. executeEvent answers it only when both
        // the id and the sender match, and that decides whether the download-directory row is
        // shown.
        sendEvent(new BaseEvent(getLocation(), SettingService.EVENT_SYNC_ID_16));

        // Changing account is offered only when a user is stored.
        if(AppPreferences.getUser()!=null){
            changeAccountView.setVisibility(View.VISIBLE);
        }else{
            changeAccountView.setVisibility(View.GONE);
        }

        tmpAccountView.setOnClickListener(this);

        aboutView.setOnLongClickListener(this);

        // The temporary-account row is shown or hidden later, when the task reports back.
        refreshTmpAccountVisibility();

        hobbyView.setOnClickListener(this);

        aboutVersionView.setText("关于");
    }

    @Override
    public void onClick(View view) {
        if(view == aboutView){
            startActivity(AboutActivity.createIntent(this));
        }else if(view == clearCacheView){
            // The cache-clean row runs checkAuthorization, which starts the cache clean task.
            checkAuthorization();
        }else if(view == feedbackView){
            startActivity(FeedbackActivity.newIntent(this));
        }else if(view == checkUpdateView){
            // The check-update row calls onInviteFriend, which forces an update check.
            onInviteFriend();
        }else if(view == tuChaoView){
            openMarket();
        }else if(view == downloadDirView){
            startActivity(ChoiceDevInfoActivity.newIntent(this));
        }else if(view == changeAccountView){
            // Login is started for a result so that onActivityResult can close this screen after a
            // successful login.
            startActivityForResult(LoginActivity.createLoginIntent(this), loginRequestCode);
        }else if(tmpAccountView == view){
            switchToTmpAccount();
        }else if(view == hobbyView){

            startActivity(PreferenceChoiceActivity.createIntent(this,getLocation()));
        }
    }

    @Override
    public void executeEvent(BaseEvent event) {
        super.executeEvent(event);
        // The sender's URI is compared, ignoring case, with this screen's own, so events with the
        // same id from other screens don't act here.
        if(event.getWhat()==SettingService.EVENT_SYNC_ID_16&&event.getFrom().getUri().equalsIgnoreCase(getLocation().getUri())){
            try {
                List<StorageLocator.StorageVolume> list = StorageLocator.getInstance().getAllVolumes(this);
                // With at least two storage volumes, message 1 is sent to show the
                // download-directory row. With fewer volumes, a null list or an exception, the row
                // is left unchanged.
                if(list!=null&&list.size()>=2){
                    sendEmptyMessage(1);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void executeMessage(Message msg) {
        super.executeMessage(msg);
        if(msg.what==1){
           downloadDirView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Each toggle saves the choice first and then enables or disables the push agent to match.
        AppPreferences.setOpenUmengPush(b);
        if(b){
            MainActivity.getPushAgent(this).enable();
        }else {
            MainActivity.getPushAgent(this).disable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On leaving the screen, the checkbox state is applied and saved again, so the preference
        // and the push agent match what the box shows.
        boolean flag = pushEnableCheckBox.isChecked();
        if(flag){
            MainActivity.getPushAgent(this).enable();
        }else {
            MainActivity.getPushAgent(this).disable();
        }
        AppPreferences.setOpenUmengPush(flag);
    }

    private void checkAuthorization(){

        // The dialog opens before the task starts and is closed in its finally step, whether the
        // clean succeeds or fails.
        this.showProgressDialog("清理中...");
        new CacheCleanTask(this){
            @Override
            protected void onSuccess(Object o) throws Exception {
                onCacheCleared((Boolean) o);
            }

            protected void onCacheCleared(Boolean pResult) throws Exception {
                ToastUtil.show(SettingActivity.this.getApplicationContext(), "清理完成");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                SettingActivity.this.closeProgressDialog();
            }
        }.execute();
    }

    private void onInviteFriend() {
        // The listener is set right after the forced check and receives its result in
        // onUpdateReturned.
        UmengUpdateAgent.forceUpdate(this);
        UmengUpdateAgent.setUpdateListener(this);
    }

    private void openMarket() {
        // Builds a market details URI from this app's package name for a store app to open.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }

    @Override
    public void onUpdateReturned(int updateStatus,
                                 UpdateResponse updateInfo) {
        // Statuses other than 0 to 3 are ignored without any message.
        switch (updateStatus) {
            case 0: // has update
                com.umeng.update.UmengUpdateAgent.showUpdateDialog(this, updateInfo);
                break;
            case 1: // has no update
                ToastUtil.show(this, "当前版本已是最新");
                break;
            case 2: // none wifi
                ToastUtil.show(this, "没有wifi连接， 只在wifi下更新");
                break;
            case 3: // time out
                ToastUtil.show(this, "超时");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener set in onInviteFriend, so the update agent no longer points at this
        // screen.
        UmengUpdateAgent.setUpdateListener(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result of the login started here closes the screen; the toast is shown
        // with the application instance before the screen finishes.
        if(requestCode == loginRequestCode && resultCode== Activity.RESULT_OK){
            ToastUtil.show(SupperApplication.getInstance(),"登录成功");
            finish();
        }
    }

    private void refreshTmpAccountVisibility(){
        new AccountTempTask(this){
            @Override
            protected void onSuccess(Object o) throws Exception {
                applyTmpAccountVisibility((Boolean)o);
            }


            protected void applyTmpAccountVisibility(Boolean pIsTempAccount) throws Exception{
                super.onSuccess(pIsTempAccount);
                // The result is unboxed directly: true shows the row and false hides it.
                if(pIsTempAccount){
                    tmpAccountView.setVisibility(View.VISIBLE);
                }else{
                    tmpAccountView.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Set while a temporary login is running and cleared in its finally step, so repeated taps
     * don't start a second login.
     */
    private boolean loggingIn = false;

    // Runs the account task first; on success a temporary account is logged in.
    private void switchToTmpAccount(){
        new AccountNameTask(this){
            @Override
            protected void onSuccess(Object o) throws Exception {
                onTempAccountPrepared((Boolean) o);
            }

            protected void onTempAccountPrepared(Boolean result) throws Exception {
                super.onSuccess(result);
                loginTempAccount();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // Error code 001 marks a failure in the account task, before any login is tried.
                ToastUtil.show(SupperApplication.getInstance(),"切换失败[001]");
            }
        }.execute();
    }

    private void loginTempAccount(){
        // A temporary login runs only when no user is stored and none is already in progress;
        // otherwise the call does nothing.
        if(AppPreferences.getUser()==null&&loggingIn==false){
            loggingIn = true;
            // Started with two empty strings as its credentials.
            new CredentialLoginTask(this,"",""){
                @Override
                protected void onSuccess(Object o) throws Exception {
                    showLoginToast((User)o);
                }

                @Override
                protected void onFinally() throws RuntimeException {
                    // Reset on success and on failure alike, so a later switch can try again.
                    loggingIn = false;
                }

                @Override
                protected void showLoginToast(User user) throws Exception {
                    super.showLoginToast(user);
                    // After the base class handles the logged-in user, the settings screen closes.
                    finish();
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    // Error code 002 marks a failure of the login itself. This toast replaces the
                    // base exception handling rather than adding to it.
                    ToastUtil.show(SupperApplication.getInstance(),"切换失败[002]");
                }
            }.execute();
        }

    }

    @Override
    public boolean onLongClick(View view) {
        // A long press on the about row shows the stored user ID and the device ID in a dialog.
        // The press is consumed only when a user is stored; otherwise false leaves the event
        // unhandled.
        if(view==aboutView){

            User user=AppPreferences.getUser();
            if(user!=null){
                StringBuffer sb=new StringBuffer();
                sb.append("用户ID:\n").append(user.getUserID()).append("\n");
                sb.append("设备ID:\n").append(SettingService.getDeviceUuid());
                SupperActivity.showMessageDialog(this,"用户信息",sb.toString(),"确定",null,null);
                return true;
            }
        }
        return false;
    }
}
