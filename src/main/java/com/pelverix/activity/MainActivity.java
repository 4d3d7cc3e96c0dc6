/*
 * Hosts the app's five-tab home screen and serves as the hub for startup and background work.
 * onCreate verifies the device and sets up push and the tabs. It also starts the update, style,
 * layout and config tasks, and posts delayed messages that executeMessage later turns into a
 * silent login and a coin-reward prompt. Login requests arrive as BaseEvents built by the static
 * send*Event helpers and go through executeEvent into loginWithCredentials. Each resume runs
 * periodicCheck, which spaces out progress sync, note upload and book upload by network type and
 * stored timestamps. Static state (tab listener list, red-point map, login flag, last check time,
 * push and feedback agents) outlives a single instance, so onCreate and onDestroy clear the
 * listener collections.
 */
package com.pelverix.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.core.sdk.core.BaseActivity;
import com.core.sdk.core.BaseApplication;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.DefaultMessageSenderListenerImpl;
import com.core.sdk.core.Location;
import com.core.sdk.core.LogUtil;
import com.core.sdk.core.MessageSendListener;
import com.core.sdk.core.UITask;
import com.core.sdk.dialog.ProxyOnClickListener;
import com.core.sdk.extra.task.DownloadFileTask;
import com.core.sdk.task.IWatcherCallback;
import com.core.sdk.task.TaskType;
import com.core.sdk.ui.TabAcitivty;
import com.core.sdk.ui.dialog.LightAlertDialog;
import com.core.sdk.utils.APKUtil;
import com.core.sdk.utils.DateUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.NetworkUtil;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.google.inject.Inject;
import com.pelverix.R;
import com.pelverix.account.AccountUtils;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.core.ReaderStyle;
import com.pelverix.exception.UserRepeatGetBindTelGoldException;
import com.pelverix.fragment.BookHotFragmentTab;
import com.pelverix.fragment.BookLibraryFragment;
import com.pelverix.fragment.BookSearchFragment;
import com.pelverix.fragment.BookShelfFragment;
import com.pelverix.fragment.UserCenterFragment;
import com.pelverix.model.Book;
import com.pelverix.model.CloundInfo;
import com.pelverix.model.CoinAct;
import com.pelverix.model.UpdateProgressParam;
import com.pelverix.model.User;
import com.pelverix.nanohttpd.WifiUploadService;
import com.pelverix.service.SettingService;
import com.pelverix.task.BookUploadRoboTask;
import com.pelverix.task.UserAddGoldTask;
import com.pelverix.task.DeviceInfoTask;
import com.pelverix.task.UpdateChannelTask;
import com.pelverix.task.RecommendTask;
import com.pelverix.task.CloudInfoTask;
import com.pelverix.task.BookUploadCheckTask;
import com.pelverix.task.ReaderStyleLoadTask;
import com.pelverix.task.ServerConfigRefreshTask;
import com.pelverix.task.UmengConfigTask;
import com.pelverix.task.CoinActTask;
import com.pelverix.task.HotLayoutTask;
import com.pelverix.task.ReadProgressSyncTask;
import com.pelverix.task.PushProgressTask;
import com.pelverix.task.PullProgressTask;
import com.pelverix.task.CredentialLoginTask;
import com.pelverix.task.NoteUploadTask;
import com.pelverix.util.PathUtil;
import com.pelverix.util.AppSettings;
import com.pelverix.util.GlobalBackgroundWindow;
import com.pelverix.util.StatisticsAgent;
import com.pelverix.util.BookFileParser;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.osgi.framework.BundleContext;

public class MainActivity extends TabAcitivty {

    /**
     * Plain launch intent; with no tab_index extra, onCreate falls back to tab 0.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        return intent;
    }

    /**
     * Stores the tab under the tab_index key that both onCreate and onNewIntent read.
     */
    public static Intent createTabIntent(Context context, int tabIndex) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tab_index", tabIndex);
        return intent;
    }

    /**
     * Combines FLAG_ACTIVITY_CLEAR_TOP with tab_index 1; the EVENT_SYNC_ID_20 branch of
     * executeEvent reuses it and overwrites tab_index with the requested tab.
     */
    public static Intent createClearTopIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tab_index", 1);
        return intent;
    }

    /**
     * Lets a screen intercept the back key before the double-press exit logic; returning true from
     * onKeyDown2 consumes the key.
     */
    public interface KeyEventListener {

        boolean onKeyDown2(int keyCode, KeyEvent event);

    }

    /**
     * Time of the first back press in the exit sequence; 0 means no press is pending.
     */
    private long lastBackPressTime = 0;

    /**
     * Static so getFeedbackAgent can hand out an agent without an instance; onCreate replaces it
     * with one built on the application.
     */
    private static FeedbackAgent feedbackAgent = null;
    private static PushAgent pushAgent = null;

    /**
     * Static, so it survives across activity instances; onCreate and onDestroy clear it so
     * listeners from an earlier instance are not called.
     */
    private static List<OnTabChangedListener> tabChangeListeners = new ArrayList<OnTabChangedListener>();

    /**
     * Set while a loginIfNeeded task runs and reset in its onFinally, so repeated tab changes do
     * not start overlapping login tasks.
     */
    private static volatile boolean isAuthorizing = false;

    /**
     * Tab ids that currently show a red point; rebuilt by buildShowReadPointMap and emptied entry
     * by entry in onTabChanged(String).
     */
    private static Map<String, String> redPointMap = new HashMap<String, String>();

    public interface OnTabChangedListener {
        void onTabSelected(int tabIndex);
    }

    /**
     * Creates the shared agent lazily when onCreate has not set one; later calls return the same
     * instance.
     */
    public static FeedbackAgent getFeedbackAgent(Context context) {
        if (feedbackAgent == null) {
            feedbackAgent = new FeedbackAgent(context);
        }
        return feedbackAgent;
    }

    /**
     * LinkedHashMap keeps listeners in registration order, so onKeyDown offers the back key to the
     * earliest registered first; re-adding an existing key replaces the listener but keeps its
     * original position.
     */
    private final LinkedHashMap<String, KeyEventListener> keyEventListeners = new LinkedHashMap<String, MainActivity.KeyEventListener>();

    /**
     * Injected; executeEvent falls back to AccountManager.get when it is still null.
     */
    @Inject
    volatile AccountManager accountManager;

    /**
     * Copies the app database to PathUtil.dbPath; backupDatabase runs it on its own thread so the
     * file copy stays off the UI thread during onDestroy.
     */
    private class DatabaseBackupTask implements Runnable {
        private Context context = null;

        public DatabaseBackupTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            String dbFromPath = context.getDatabasePath("ireader.db")
                    .getAbsolutePath();
            File dbFile = new File(dbFromPath);
            File dbDestFile = new File(PathUtil.dbPath);
            boolean result = false;
            // Skips the copy when the database is missing or empty, leaving result false so the
            // log shows that no backup happened.
            if (dbFile.exists() && dbFile.length() > 0) {
                result = IOUtil.copyFile(dbDestFile.getAbsolutePath(),
                        dbFromPath);
            }
            LogUtil.d(tag, "database backup=" + result);
        }

    }

    /**
     * Order matters: initPush must run before updatePushState, which uses the static pushAgent,
     * and the tabs must exist before setTabIndex selects one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the device check asynchronously; if it reports false the whole app exits, but the
        // rest of onCreate keeps running meanwhile.
        verifyUserOrExit();
        SupperApplication.recordScreenSize(this);
        // Drops listeners registered by an earlier instance, since the list is static.
        clearTabChangeListeners();
        initPush();
        addTab("书架", R.drawable.sl_tab_nav_item_bookshelf_res, R.color.tab_nav_item_bg_bottom, BookShelfFragment.class);
        addTab("精选", R.drawable.sl_tab_nav_item_hot_res, R.color.tab_nav_item_bg_bottom, BookHotFragmentTab.class);
        addTab("书库", R.drawable.sl_tab_nav_item_recommand_res, R.color.tab_nav_item_bg_bottom, BookLibraryFragment.class);
        addTab("发现", R.drawable.sl_tab_nav_item_znz_res, R.color.tab_nav_item_bg_bottom, BookSearchFragment.class);
        addTab("我的", R.drawable.sl_tab_nav_item_usercenter_res, R.color.tab_nav_item_bg_bottom, UserCenterFragment.class);
        // Replaces any agent created earlier by getFeedbackAgent with one bound to the
        // application, then syncs it.
        feedbackAgent = new FeedbackAgent(getBaseApplication());
        feedbackAgent.sync();
        //首选检查更新
         checkUpdateType();
        // 关闭友盟的自动页面统计
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        checkCloudVersion();
        // A saved tabIndex from a recreated instance wins over the launch extra; with neither
        // present, tab 0 is shown.
        int tabIndex = getIntent().getIntExtra("tab_index", 0);
        if (savedInstanceState != null) {
            tabIndex = savedInstanceState.getInt("tabIndex", 0);
        }
        setTabIndex(tabIndex);
        updatePushState();
        // Loads the reader style and hands it to BookReadingActivityNew so reading screens opened
        // later use it.
        new ReaderStyleLoadTask(this) {
            @Override
            protected void onSuccess(ReaderStyle readerStyle) throws Exception {
                applyStyle(readerStyle);
            }

            protected void applyStyle(ReaderStyle style) throws Exception {
                BookReadingActivityNew.setReaderStyle(style);
            }

        }.execute();
        // Comes back through executeMessage after 1500 ms to fetch a coin activity and prompt the
        // user with it.
        sendEmptyMessageDelayed(SettingService.EVENT_SYNC_ID_21, 1500);
        new HotLayoutTask(this) {

        }.execute();

        // Comes back through executeMessage after 1000 ms to run loginIfNeeded, so a login is
        // attempted even if the user never switches tabs.
        sendEmptyMessageDelayed(SettingService.EVENT_SYNC_ID_18, 1000);

        new UmengConfigTask(this) {

        }.execute();
        new ServerConfigRefreshTask(this).execute();

    }

    /**
     * When the newly chosen tab has a pending red point, it is recorded as seen through
     * AppSettings.markRedPoint and removed, so this session does not show it again.
     */
    @Override
    public void onTabChanged(String tabId) {
        super.onTabChanged(tabId);
        if (redPointMap != null && redPointMap.size() > 0
                && redPointMap.containsKey(tabId)) {
            AppSettings.markRedPoint(tabId);
            redPointMap.remove(tabId);
            hideCurrentRedPoint();
        }
        // Any Wi-Fi upload server is stopped on every tab switch; failures are ignored so they
        // cannot block the switch.
        try {
            WifiUploadService.stop(this);
        } catch (Exception e) {
        }
        reportTabChange();
        // Each tab switch retries login while no user is stored.
        loginIfNeeded(this);
    }

    /**
     * Counts tab switches along with the channel and version code; exceptions are swallowed so
     * analytics never break tab switching.
     */
    private void reportTabChange() {
        Map<String, String> statisticsMap = new HashMap<String, String>();
        statisticsMap.put("channel_id",
                SupperApplication.getAnalyticsChannel());
        statisticsMap.put("version_code",
                SettingService.getVersionCode() + "");
        try {
            MobclickAgent.onEventValue(SupperApplication.getInstance(),
                    "STAT_MAIN_TAB_CHANGE_COUNT", statisticsMap, 1);
        } catch (Exception e) {
        }
    }

    /**
     * 调用主动回调接口
     */
    @Override
    protected void onTabChanged(int tabIndex) {
        // Notifies every registered listener after the base class has switched; null entries are
        // skipped.
        super.onTabChanged(tabIndex);
        for (OnTabChangedListener tabListener : tabChangeListeners) {
            if (tabListener != null) {
                tabListener.onTabSelected(tabIndex);
            }
        }
    }

    /**
     * 获取当前选中的tab
     */
    public int getCurrentTab() {
        return mTabHost.getCurrentTab();
    }



    private void checkUmengUpdate() {
        UmengUpdateAgent.setAppkey(null);
        UmengUpdateAgent.setChannel(null);
        UmengUpdateAgent.update(MainActivity.this);
    }

    /**
     * Asks the server for update info and shows the update dialog only when both CurrentVerDesc
     * and CurrentVerURL are present; errors stay silent.
     */
    private void checkAppUpdate() {
        new RecommendTask(this) {
            @Override
            protected void onSuccess(HashMap<String, String> updateInfoMap) throws Exception {
                handleResult(updateInfoMap);
            }

            protected void handleResult(HashMap<String, String> updateInfoMap) throws Exception {
                if (updateInfoMap == null || updateInfoMap.size() == 0) {
                    return;
                }
                String desc = updateInfoMap.get("CurrentVerDesc");
                String url = updateInfoMap.get("CurrentVerURL");
                if (desc != null && url != null) {
                    MainActivity.this.showUpdateDialog(MainActivity.this, desc, url);
                }
            }

            @Override
            protected boolean shouldShowErrorDialog() {
                return false;
            }
        }.execute();
    }

    /**
     * Picks the update path from the server's answer: 2 uses UmengUpdateAgent through
     * checkUmengUpdate, 1 uses checkAppUpdate, and any other value skips update checks.
     */
    private void checkUpdateType() {
        new UpdateChannelTask(this) {
            @Override
            protected void onSuccess(Integer type) throws Exception {
                handleResult(type);
            }

            protected void handleResult(Integer updateChannel) throws Exception {
                if (updateChannel == 2) {
                    MainActivity.this.checkUmengUpdate();
                } else if (updateChannel == 1) {
                    MainActivity.this.checkAppUpdate();
                }
            }

            @Override
            protected boolean shouldShowErrorDialog() {
                return false;
            }
        }.execute();
    }

    // ///////////////////////////// 推送部分 ///////////////////////////////
    private void initPush() {
        // Kept in the static field so updatePushState and getPushAgent can reach it.
        pushAgent = PushAgent.getInstance(this);
        pushAgent.enable();
        String deviceToken = UmengRegistrar.getRegistrationId(this);
        LogUtil.d(tag, "device_token=" + deviceToken);
        pushAgent.onAppStart();
        // 当前时间大于等于22：00，或者小于08:00，不接收推送
        pushAgent.setNoDisturbMode(22, 0, 8, 0);
    }

    /**
     * Returns the agent set by initPush, or creates one when called before any MainActivity was
     * created.
     */
    public static PushAgent getPushAgent(Context context) {
        if (pushAgent == null) {
            pushAgent = PushAgent.getInstance(context);
        }
        return pushAgent;
    }

    /**
     * Applies the user's push setting after initPush has enabled push unconditionally; it relies
     * on initPush having set pushAgent first.
     */
    private void updatePushState() {
        boolean isOpen = AppSettings.isOpenUmengPush();
        if (isOpen) {
            pushAgent.enable();
        }else {
            pushAgent.disable();
        }
    }

    @Override
    protected Fragment_Animation_Type getAnimationType() {
        return Fragment_Animation_Type.none;
    }

    /**
     * Runs a reading-progress sync with error dialogs suppressed and only logs when it completes.
     */
    private void autoSync() {

        new ReadProgressSyncTask(MainActivity.this) {
            @Override
            protected boolean shouldShowErrorDialog() {
                return false;
            }

            @Override
            protected void onSuccess(List<UpdateProgressParam> updateProgressParams) throws Exception {
                handleSyncResult(updateProgressParams);
            }

            protected void handleSyncResult(List<UpdateProgressParam> updateProgressParams) throws Exception {
                LogUtil.d(tag, "自动同步任务已完成");
            }
        }.execute();
    }

    @Override
    protected boolean getNeedDestoryOnTabChanged() {
        return false;
    }

    @Override
    protected ColorStateList getTextColorStateList() {
        return getResources().getColorStateList(R.color.sl_tab_nav_item_all_text_color);
    }

    public void selectTab(int index) {
        setTabIndex(index);
    }

    /**
     * Fetches cloud info, parses the server and local version names as floats, and only logs the
     * pair.
     */
    private void checkCloudVersion() {
        new CloudInfoTask(MainActivity.this) {
            @Override
            protected void onSuccess(CloundInfo cloudInfo) throws Exception {
                handleCloudInfo(cloudInfo);
            }

            protected void handleCloudInfo(CloundInfo cloudInfo) throws Exception {
                if (cloudInfo != null) {
                    float bestNewVersion = Float
                            .parseFloat(cloudInfo.getCurrentVer());
                    float currentVersion = Float.parseFloat(SettingService
                            .getVersionName(getContext()));
                    LogUtil.d(tag, "currentVersion=" + currentVersion
                            + " bestNewVersion=" + bestNewVersion);
                }
            }
        }.execute();

    }


    /**
     * Static helper that shows a one-button dialog whose button just dismisses it.
     */
    public static void showAlertDialog(String title, String content, Context context) {
        AlertDialog dialog = LightAlertDialog.create(context);
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dia, int which) {
                dia.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The download URL travels in the extras Bundle so onOK reads it back; confirming downloads it
     * as reader_new.apk.
     */
    public void showUpdateDialog(Context context, String description, String url) {
        Bundle extras = new Bundle();
        extras.putString("url", url);
        SupperActivity.showConfirmDialog(context, "软件更新", description, extras, new ProxyOnClickListener.DialogCallBack() {

            @Override
            public void onOK(Bundle extras) {
                String url = extras.getString("url");
                String fileName = "reader_new.apk";
                downloadApk(url, fileName);
            }

            @Override
            public void onCancel(Bundle extras) {
            }
        }, "退出", "更新");
    }

    /**
     * The save path is the config directory joined to fileName by plain concatenation, so the
     * directory string must supply the separator.
     */
    public static void downloadApk(String url, String fileName) {
        String apkFileSavePath = PathUtil.getConfDir() + fileName;
        Bundle extras = new Bundle();
        extras.putString("url", url);
        extras.putString("file_name", fileName);
        extras.putString("save_path", apkFileSavePath);
        downloadFile(url, new File(apkFileSavePath), extras);
    }

    /**
     * Does nothing when saveFile is null or has no parent, or when no default message sender
     * exists; callers get no error in those cases.
     */
    public static void downloadFile(String url, File saveFile, Bundle extras) {
        if (saveFile == null) {
            return;
        }
        File parentFile = saveFile.getParentFile();
        if (parentFile == null) {
            return;
        }
        // Creates missing parent directories before the path goes to the download task.
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        String fileSaveFullPath = saveFile.getAbsolutePath();
        DefaultMessageSenderListenerImpl listener = BaseApplication.getDefaultMessageSender();
        if (listener != null) {
            if (extras == null) {
                extras = new Bundle();
            } else {
                // The url, file_name and save_path keys are always rewritten from the arguments;
                // other keys, such as a Book under ACTION_DOWNLOAD_COMPLETED, pass through to
                // DownloadWatcher.
                extras.remove("url");
                extras.remove("file_name");
                extras.remove("save_path");
            }
            extras.putString("url", url);
            extras.putString("file_name", saveFile.getName());
            extras.putString("save_path", fileSaveFullPath);
            DownloadFileTask.createTask(listener, new DownloadWatcher(extras), url, fileSaveFullPath);
        }
    }

    /**
     * Receives download task callbacks; what it does on success depends on whether the extras
     * carry a Book.
     */
    private static class DownloadWatcher implements IWatcherCallback {
        private final String logTag = DownloadWatcher.class.getSimpleName();
        private final Bundle extras;

        public DownloadWatcher(Bundle extras) {
            // Falls back to an empty Bundle so the later getString and getSerializable calls
            // always have a bundle to read.
            this.extras = (extras == null) ? new Bundle() : extras;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public void onStatusChanged(String taskKey, com.core.sdk.task.Task task,
                com.core.sdk.task.Task.Status oldStatus, com.core.sdk.task.Task.Status newStatus) {
        }

        @Override
        public void onSuccess(String taskKey, Object result) {
            // The task's result is the full path of the saved file.
            String fileFullPathFileName = (String) result;
            handleDownloaded(taskKey, fileFullPathFileName);
        }

        /**
         * Ignores empty paths and missing or zero-length files. A Book in the extras means the
         * file is installed as a plugin through the framework's system BundleContext. Otherwise
         * only files whose suffix is .apk, compared case-insensitively, are installed as apps, and
         * any other file is left alone.
         */
        public void handleDownloaded(String taskKey, String fileFullPathFileName) {
            if (StringUtil.isEmpty(fileFullPathFileName)) {
                return;
            }
            File savedFile = new File(fileFullPathFileName);
            if (!savedFile.exists() || savedFile.length() <= 0) {
                return;
            }
            Serializable bookInfoObject = this.extras.getSerializable("ACTION_DOWNLOAD_COMPLETED");
            if (bookInfoObject != null && bookInfoObject instanceof Book) {
                try {
                    BundleContext bx = SupperApplication.getFrameworkInstance().getSystemBundleContext();
                    Book bookInfo = (Book) bookInfoObject;
                    BookFileParser.installPlugin(SupperApplication.getInstance(), bx, fileFullPathFileName, bookInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String format = IOUtil.getFileSuffix(savedFile);
                if (format != null && format.equalsIgnoreCase(".apk")) {
                    APKUtil.installApk(savedFile, SupperApplication.getInstance());
                }
            }
        }


        @Override
        public boolean isDisabled() {
            return false;
        }

        /**
         * Shows a failure toast naming the file from the extras, posted through postRunOnUi so it
         * runs on the UI thread.
         */
        @Override
        public void onError(String arg0, Throwable arg1) {

            UITask uiTask = new UITask(SupperApplication.getInstance(), extras) {
                @Override
                public void run() {
                    String fileName = DownloadWatcher.this.extras.getString("file_name");
                    ToastUtil.show(this.getContext(), fileName + "下载失败", 1);
                }
            };
            SupperApplication.getInstance().postRunOnUi(uiTask);
        }

        @Override
        public void onProgressUpdate(String taskKey, com.core.sdk.task.Task.Progress progress) {
        }

        @Override
        public TaskType getTaskType() {
            return TaskType.download;
        }

        /**
         * Announces that the task was queued, copying the task name into a fresh Bundle for the UI
         * task to read.
         */
        @Override
        public void onCreated(com.core.sdk.task.Task task) {
            if (task != null) {
                LogUtil.i(logTag, "task id=" + task.getId() + "created");
                final Bundle extras_ = new Bundle();
                extras_.putString("task_name", task.getName());
                UITask uiTask = new UITask(null, extras_) {
                    @Override
                    public void run() {
                        String name = this.getExtra().getString("task_name");
                        ToastUtil.show(SupperApplication.getInstance(),
                                name + "已加入到下载列表", 1);
                    }
                };
                SupperApplication.getInstance().postRunOnUi(uiTask);
            }
        }

        @Override
        public void onCanceled(String taskKey) {
        }
    }

    /**
     * When getRequestedOrientation returns anything other than Configuration.ORIENTATION_PORTRAIT,
     * it forces portrait and re-records the screen size. It then resumes analytics and runs the
     * throttled periodicCheck.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int orientation = getRequestedOrientation();
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            SupperApplication.recordScreenSize(MainActivity.this);
        }

        MobclickAgent.onResume(this);
        StatisticsAgent.onResume(this);

        periodicCheck();
    }

    /**
     * Flushes StatisticsAgent data on every pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        StatisticsAgent.flush(this);
    }


    // ////////////////////////退出方法开始///////////////////////////////////////////
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first KEYCODE_BACK event counts; auto-repeats and other keys fall through to
        // the base class, and registered listeners get the first chance to consume it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (keyEventListeners.size() > 0) {
                for (KeyEventListener listener : keyEventListeners.values()) {
                    if (listener.onKeyDown2(keyCode, event)) {
                        return true;
                    }
                }
            }
            // Two presses within 3500 ms exit. A press at 10000 ms shows the toast and stores
            // 10000. A second press at 12000 ms (gap 2000) broadcasts and exits, while one at
            // 14000 ms (gap 4000) only shows the toast again and restarts the window.
            if (lastBackPressTime == 0 || (System.currentTimeMillis() - lastBackPressTime) > 3500) {
                ToastUtil.show(this, "再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // Broadcasts the action before exiting and resets the timer, so a later sequence
                // starts fresh.
                Intent intent = new Intent("com.pelverix.HOBBYTAGIDCHANGED");
                sendBroadcast(intent);
                lastBackPressTime = 0;
                sendExitEvent();
            }
            // The back key is always consumed here, so the base class never handles it directly.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unregisters this activity from the application before super.onDestroy. It then clears both
     * listener collections and starts the database backup thread.
     */
    @Override
    protected void onDestroy() {
        getBaseApplication().unRegisterTtListener(this);
        super.onDestroy();
        clearKeyEventListeners();
        clearTabChangeListeners();
        backupDatabase();
        try {
            GlobalBackgroundWindow.hide();
            // Reports how long the background window was shown, and only when that duration is
            // positive; any failure is printed and does not stop destruction.
            long gbwOnlineDuration = GlobalBackgroundWindow.getShownDuration();
            if (gbwOnlineDuration > 0) {
                Map<String, String> statisticsValue = new HashMap<String, String>();
                statisticsValue.put("version_code", SettingService.getVersionCode() + "");
                statisticsValue.put("time", gbwOnlineDuration + "");
                MobclickAgent.onEventValue(SupperApplication.getInstance(), "EYE_COUNT_BY_USED_TIME", statisticsValue, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * A listener added under an existing key replaces the previous one.
     */
    public void addKeyEventListener(String key, KeyEventListener keyEventListener) {
        this.keyEventListeners.put(key, keyEventListener);
    }



    public void removeKeyEventListener(String key) {
        this.keyEventListeners.remove(key);
    }

    private void clearKeyEventListeners() {
        this.keyEventListeners.clear();
    }

    /**
     * Uses the application context so the background copy does not hold on to the destroyed
     * activity.
     */
    private void backupDatabase() {
        DatabaseBackupTask task = new DatabaseBackupTask(getApplicationContext());
        new Thread(task).start();
    }

    /**
     * Targets MainActivity with EVENT_SYNC_ID_14 and no credentials; executeEvent then reads the
     * first stored account.
     */
    public static void sendAutoLoginEvent(MessageSendListener listener, Location act) {
        BaseEvent event = new BaseEvent(act, findLocation(MainActivity.class));
        event.setWhat(SettingService.EVENT_SYNC_ID_14);
        listener.sendEvent(event);
    }

    /**
     * EVENT_SYNC_ID_13 carries uid and pwd in the extra map and goes to the given tag location,
     * which need not be MainActivity.
     */
    public static void sendLoginEvent(MessageSendListener listener, Location act, Location tag, String loginName, String pass) {
        BaseEvent event = new BaseEvent(act, tag);
        event.setWhat(SettingService.EVENT_SYNC_ID_13);
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("uid", loginName);
        extra.put("pwd", pass);
        event.setExtra(extra);
        listener.sendEvent(event);
    }

    /**
     * Same payload as sendLoginEvent, but with EVENT_SYNC_ID_15 and always addressed to
     * MainActivity; executeEvent treats both ids alike.
     */
    public static void sendPasswordLoginEvent(MessageSendListener listener, Location act, String loginName, String pass) {
        BaseEvent event = new BaseEvent(act, findLocation(MainActivity.class));
        event.setWhat(SettingService.EVENT_SYNC_ID_15);
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("uid", loginName);
        extra.put("pwd", pass);
        event.setExtra(extra);
        listener.sendEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Dispatches login and tab events by id after the base class has seen them. Each branch
     * catches its own exceptions, so a malformed event only prints a stack trace.
     */
    @Override
    public void executeEvent(BaseEvent event) {
        super.executeEvent(event);
        if (event.getWhat() == SettingService.EVENT_SYNC_ID_14) {
            try {
                if (accountManager == null) {
                    accountManager = AccountManager.get(this);
                }
                // Only the first account is used; with none, nothing happens.
                Account[] accounts = AccountUtils.getAccounts(accountManager);
                Account account = null;
                if (accounts != null && accounts.length > 0) {
                    account = accounts[0];
                }
                if (account != null) {
                    String uid = account.name;
                    String pwd = accountManager.getPassword(account);
                    // When the account password is blank, the pwd user-data entry is tried
                    // instead; login runs only when both uid and password are non-blank after
                    // trimming.
                    if (pwd == null || pwd.trim().length() == 0) {
                        pwd = accountManager.getUserData(account, "pwd");
                    }
                    if (uid != null && uid.trim().length() > 0 && pwd != null
                            && pwd.trim().length() > 0) {
                        loginWithCredentials(uid, pwd);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event.getWhat() == SettingService.EVENT_SYNC_ID_13) {
            try {
                String uid = (String) event.getExtra().get("uid");
                String pwd = (String) event.getExtra().get("pwd");
                if (uid != null && uid.trim().length() > 0 && pwd != null
                        && pwd.trim().length() > 0) {
                    loginWithCredentials(uid, pwd);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event.getWhat() == SettingService.EVENT_SYNC_ID_15) {
            try {
                String uid = (String) event.getExtra().get("uid");
                String pwd = (String) event.getExtra().get("pwd");
                if (uid != null && uid.trim().length() > 0 && pwd != null
                        && pwd.trim().length() > 0) {
                    loginWithCredentials(uid, pwd);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event.getWhat() == SettingService.EVENT_SYNC_ID_20) {
            try {
                // The event data must be an integer string; a non-numeric or null value throws and
                // is caught below, so no navigation happens.
                int tabIndex = Integer.parseInt(event.getData().toString());
                Bundle extras = new Bundle();
                extras.putInt("tab", tabIndex);
                // Starts a clear-top intent on the UI thread with tab_index set to the requested
                // tab, replacing the 1 that createClearTopIntent puts in.
                UITask uiTask = new UITask(this, extras) {
                    @Override
                    public void run() {
                        Intent intent = MainActivity
                                .createClearTopIntent(getContext());
                        intent.putExtra("tab_index", this.getExtra().getInt("tab"));
                        startActivity(intent);
                    }
                };
                postRunOnUi(uiTask);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Selects tab_index first, defaulting to 0. For ACTION_VIEW intents a tab query parameter then
     * overrides it, so a URI ending in ?tab=3 selects tab 3. A missing URI or a non-numeric tab is
     * caught and leaves the extra's choice in place.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setTabIndex(intent.getIntExtra("tab_index", 0));
        String actionView = Intent.ACTION_VIEW;
        if (actionView.equalsIgnoreCase(intent.getAction())) {
            try {
                Uri data = intent.getData();
                String tab = data.getQueryParameter("tab");
                if (!StringUtil.isEmpty(tab)) {
                    setTabIndex(Integer.valueOf(tab));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * EVENT_SYNC_ID_18 retries login. EVENT_SYNC_ID_21 fetches a coin activity and, when one is
     * returned, shows a confirm dialog whose buttons go to CoinRewardCallback with the current
     * user key.
     */
    @Override
    public void executeMessage(Message message) {
        super.executeMessage(message);
        if (message.what == SettingService.EVENT_SYNC_ID_18) {
            loginIfNeeded(MainActivity.this);
        }else if(message.what == SettingService.EVENT_SYNC_ID_21){
            new CoinActTask(MainActivity.this){
                @Override
                protected void onSuccess(CoinAct act) throws Exception {
                    handleCoinAct(act);
                }

                protected void handleCoinAct(CoinAct act) throws Exception {
                    if(act!=null){
                        SupperActivity.showConfirmDialog(
                                getContext(), act.getTitle(), act.getMsg(),
                                null, new CoinRewardCallback(act,getUserKey()));
                    }
                }
            }.execute();
        }
    }

    /**
     * Runs the login task with its error dialog suppressed.
     */
    private void loginWithCredentials(String loginName, String pass) {
        new CredentialLoginTask(this, loginName, pass) {
            @Override
            protected boolean shouldShowErrorDialog() {
                return false;
            }
        }.execute();


    }

    /**
     * Sends EVENT_SYNC_ID_1 with no payload; executeEvent here handles that id only through the
     * base class.
     */
    public static void sendSimpleEvent(MessageSendListener listener, Location act, Location tag) {
        BaseEvent event = new BaseEvent(act, tag);
        event.setWhat(SettingService.EVENT_SYNC_ID_1);
        listener.sendEvent(event);
    }

    /**
     * Only one listener is kept this way, because earlier listeners are dropped before the new one
     * is added; null is ignored.
     */
    public static void setTabChangeListener(OnTabChangedListener listener) {
        if (listener != null) {
            tabChangeListeners.clear();
            tabChangeListeners.add(listener);
        }
    }

    public static void removeTabChangeListener(OnTabChangedListener listener) {
        if (listener != null) {
            tabChangeListeners.remove(listener);
        }
    }

    public static void clearTabChangeListeners() {
        tabChangeListeners.clear();
    }





    /**
     * Starts a login task only when no user is stored and none is already running. The flag is
     * cleared in onFinally, so a failed attempt is retried on the next tab change or
     * EVENT_SYNC_ID_18 message.
     */
    public static void loginIfNeeded(final Activity activity) {
       User user= AppSettings.getUser();
        if (user==null&& (! isAuthorizing)) {
            isAuthorizing=true;
            new CredentialLoginTask(activity,"","") {
                @Override
                protected boolean shouldShowErrorDialog() {
                    return false;
                }

                @Override
                protected void onFinally() throws RuntimeException {
                    isAuthorizing=false;
                }
            }.execute();
        }
    }


    /**
     * Cancel, a successful claim and a repeated claim all call AppSettings.setCoinAlertFlag for
     * this user; other failures leave the flag unset.
     */
    private class CoinRewardCallback implements ProxyOnClickListener.DialogCallBack {

        private final CoinAct coinAct;

        private final String userId;

        public CoinRewardCallback(CoinAct coinAct,String userId){
            this.coinAct=coinAct;
            this.userId=userId;
        }

        @Override
        public void onOK(Bundle extras) {
            // Claims the activity's coin amount under ProductId.ca.
            new UserAddGoldTask(MainActivity.this, coinAct.getCoin(), UserAddGoldTask.ProductId.ca){
                @Override
                protected void onSuccess(Boolean result) throws Exception {
                    handleResult(result);
                }

                protected void handleResult(Boolean result) throws Exception {
                    // Keeps the base task's success handling, then sets the flag; the toast
                    // appears only when a positive gold count came back.
                    super.onSuccess(result);
                    if (result) {
                        AppSettings.setCoinAlertFlag(userId);
                        if (getGoldNum() > 0) {
                            ToastUtil.show(getContext(),
                                    "恭喜你，获得" + getGoldNum() + "个金币", 1);
                        }
                    }
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    // A repeat claim is handled like a finished one: the flag is set and the
                    // exception's message is shown instead of the base error handling.
                    if (e instanceof UserRepeatGetBindTelGoldException) {
                        AppSettings.setCoinAlertFlag(userId);
                        ToastUtil.show(getContext(), e.getMessage());
                    } else {
                        super.onException(e);
                    }
                }

                // Runs whether the claim succeeded or failed. It opens the activity web page only
                // when a URL exists and the current time lies between the start and end times,
                // both inclusive; with start 1000 and end 2000, now 2000 opens it and now 2001
                // does not.
                @Override
                protected void onFinally() throws RuntimeException {
                    super.onFinally();
                    long now=System.currentTimeMillis();
                    if(coinAct.getActUrl()!=null){
                        if(now>=coinAct.getActStartTime()&&now<=coinAct.getActEndTime()){
                            MainActivity.this.startActivity(WebViewActivity.createIntent(getContext(), "赢取大礼包", coinAct.getActUrl(), true));
                        }
                    }
                }
            }.execute();
        }

        @Override
        public void onCancel(Bundle extras) {
            AppSettings.setCoinAlertFlag(userId);
        }
    }

    /**
     * Asks the server about this device; a false result exits every activity through
     * BaseActivity.exit.
     */
    private void verifyUserOrExit() {
        new DeviceInfoTask(this) {
            @Override
            protected void onSuccess(Boolean b) throws Exception {
                handleResult(b);
            }

            protected void handleResult(Boolean b) throws Exception {
                super.onSuccess(b);
                if (!b) {
                    BaseActivity.exit();
                }
            }

        }.execute();
    }

    /**
     * Rebuilds the static map on each call. The BookHotFragmentTab entry is added when today's
     * yyyyMMdd string differs from the date stored for that tab, so the red point returns once the
     * stored date is from an earlier day.
     */
    @Override
    protected Map<String, String> buildShowReadPointMap() {
        redPointMap.clear();
        String tabId = BookHotFragmentTab.class.getSimpleName();
        String dateNow = DateUtil.formatDate(System.currentTimeMillis(),
                "yyyyMMdd");
        String lastTime = AppSettings.getRedPointDate(tabId);
        if (!dateNow.equals(lastTime)) {
            redPointMap.put(tabId, "");
        }
        return redPointMap;
    }

    /**
     * Page tracking is keyed by the fragment's simple class name, and onFragmentHide ends the same
     * key.
     */
    @Override
    protected void onFragmentShow(Fragment f) {
        String tag = f.getClass().getSimpleName();
        MobclickAgent.onPageStart(tag);
        StatisticsAgent.setChannel(this, tag);
    }

    @Override
    protected void onFragmentHide(Fragment f) {
        String tag = f.getClass().getSimpleName();
        MobclickAgent.onPageEnd(tag);
        StatisticsAgent.onEventLabel(this, tag);
    }


    /**
     * Pulls progress when the last sync is at least 2 hours old on Wi-Fi or 4 hours old on other
     * networks, then pushes local progress. For a sync 3 hours ago, the 10800000 ms gap passes the
     * Wi-Fi threshold but not the 14400000 ms one.
     */
    protected void syncLocalDataIfDue() {
        long uploadTime = AppSettings.getUserSyncTime();
        long currentTime = System.currentTimeMillis();
        long dLong = currentTime - uploadTime;
        boolean isConnWifi = NetworkUtil.isWifi(this);
        if (isConnWifi) {
            if (dLong >= 7200000) {
                new PullProgressTask(this) {

                    @Override
                    protected void onSuccess(List<UpdateProgressParam> result) throws Exception {
                        handleSyncResult(result);
                    }

                    // The sync time is saved only after a successful pull, so a failure is retried
                    // at the next periodicCheck.
                    protected void handleSyncResult(List<UpdateProgressParam> result) throws Exception {
                        super.onSuccess(result);
                        AppSettings.saveUserSyncTime();
                        LogUtil.d(tag, "Wifi两小时，移动网络4小时同步完成");
                        refreshLocalData();
                    }
                }.execute();
            }
        } else {
            if (dLong >= 14400000) {
                new PullProgressTask(this) {

                    @Override
                    protected void onSuccess(List<UpdateProgressParam> result) throws Exception {
                        handleSyncResult(result);
                    }

                    protected void handleSyncResult(List<UpdateProgressParam> result) throws Exception {
                        super.onSuccess(result);
                        AppSettings.saveUserSyncTime();
                        LogUtil.d(tag, "Wifi两小时，移动网络4小时同步完成");
                        refreshLocalData();
                    }
                }.execute();
            }
        }
    }


    /**
     * Runs after a successful pull in syncLocalDataIfDue and logs only when the task reports true;
     * a null result counts as failure.
     */
    private void refreshLocalData() {
        new PushProgressTask(this) {
            @Override
            protected void onSuccess(Boolean result) throws Exception {
                handleResult(result);
            }

            protected void handleResult(Boolean result) throws Exception {
                super.onSuccess(result);
                if (result != null && result) {
                    LogUtil.d(tag, "本地数据刷新成功!");
                }
            }
        }.execute();
    }



    /**
     * Uploads notes under the same thresholds, 2 hours on Wi-Fi and 4 hours otherwise, measured
     * from the last saved notes upload time.
     */
    protected void updateIfDue() {
        long uploadTime = AppSettings.getUserUploadNotesLastTime();
        long currentTime = System.currentTimeMillis();
        long dLong = currentTime - uploadTime;
        boolean isConnWifi = NetworkUtil.isWifi(this);
        if (isConnWifi) {
            if (dLong < 7200000) {
                return;
            }
        } else {
            if (dLong < 14400000) {
                return;
            }
        }

        new NoteUploadTask(this) {
            @Override
            protected void onSuccess(Boolean result) throws Exception {
                handleResult(result);
            }

            protected void handleResult(Boolean result) throws Exception {
                super.onSuccess(result);
                // The time is saved only on success, so a failed upload is retried at the next
                // check.
                AppSettings.saveUserUploadNotesTime();
            }

        }.execute();
    }

    /**
     * Requires a stored non-temporary user, Wi-Fi and auto-upload enabled, and then checks for
     * books to upload at most every 2 hours.
     */
    protected void uploadBooksIfDue() {
        User user = AppSettings.getUser();
        if (user == null || user.isTempUser()) {
            return;
        }
        boolean isAutoUpload = AppSettings.isAutoUpload();
        long uploadTime = AppSettings.getUserUploadLastTime();
        boolean isConnWifi = NetworkUtil.isWifi(this);
        if (!isConnWifi || !isAutoUpload) {
            return;
        }
        if (System.currentTimeMillis() - uploadTime >= 7200000) {
            new BookUploadCheckTask(this) {
                @Override
                protected void onSuccess(List<Book> books) throws Exception {
                    handleBooks(books);
                }

                protected void handleBooks(List<Book> books) throws Exception {
                    super.onSuccess(books);
                    // The timestamp is saved before books are queued, even when none are returned,
                    // so an empty check still waits 2 hours.
                    AppSettings.saveUserUploadTime();
                    if (books != null && books.size() > 0) {
                        for (Book bookInfo : books) {
                            // Each book is queued separately through the default message sender.
                            BookUploadRoboTask.enqueueUpload(SupperApplication.getDefaultMessageSender(), null, bookInfo);
                        }
                        LogUtil.d(tag, "共" + books.size() + "本书加入上传列表");
                    } else {
                        LogUtil.d(tag, "暂无可上传书籍!");
                    }

                }
            }.execute();
        }
    }

    /**
     * Static, so the 20-minute throttle applies across activity instances within the process.
     */
    private static long lastSyncCheckTime=0;

    // 距上次检查不足20分钟则跳过
    protected void periodicCheck() {
        long currentTime=System.currentTimeMillis();
        if(currentTime-lastSyncCheckTime<1200000L){
            return;
        }
        // The timestamp is stored before the user check, so a missing or temporary user still
        // starts a new 20-minute wait.
        lastSyncCheckTime=currentTime;
        User user = AppSettings.getUser();
        if (user == null || user.isTempUser()) {
            return;
        }
        // The three checks start independent async tasks and do not wait for each other.
        syncLocalDataIfDue();
        updateIfDue();
        uploadBooksIfDue();
    }
}
