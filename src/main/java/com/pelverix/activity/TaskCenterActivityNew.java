/*
 * Task center screen that shows the daily, newcomer and bounty gold-coin tasks in one list, with
 * an auto-scrolling advert banner on top. Startup is a chain of async tasks: TaskGoldConfigTask
 * fetches the per-task reward amounts, then AdvertLocationLoadTask fetches banners, and when that
 * finishes the list gets its adapter and rows. Clicks are routed by row type to sign-in, share,
 * phone binding, recharge, invitation or install-app flows, each backed by its own task.
 * rewardCounts, signJumpAct and taskAdapter are shared by those flows. The banner runnable
 * reschedules itself on a Handler until onDestroy removes it.
 */
package com.pelverix.activity;

import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.Location;
import com.core.sdk.core.UITask;
import com.core.sdk.ui.BaseViewPager;
import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.ImageAdapter;
import com.pelverix.adapter.TaskCenterAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.exception.UserRepeatGetBindTelGoldException;
import com.pelverix.model.AdvertLocation;
import com.pelverix.model.AdvertLocationItem;
import com.pelverix.model.FocusMapClickStatistics;
import com.pelverix.model.InstallAppItem;
import com.pelverix.model.ShareInfo;
import com.pelverix.model.StringItem;
import com.pelverix.model.TaskCenterItem;
import com.pelverix.model.User;
import com.pelverix.service.SettingService;
import com.pelverix.task.AccountCheckTask;
import com.pelverix.task.AccountEmailTask;
import com.pelverix.task.AdvertLocationLoadTask;
import com.pelverix.task.BindRewardTask;
import com.pelverix.task.InstallAppSubmitTask;
import com.pelverix.task.InstallAppsTask;
import com.pelverix.task.InviteUrlTask;
import com.pelverix.task.TaskGoldConfigTask;
import com.pelverix.task.UmengConfigTask;
import com.pelverix.task.UserAddGoldTask;
import com.pelverix.util.AppSettings;
import com.pelverix.util.PathUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import bookfile.BookFileUtil;

import roboguice.inject.InjectView;

/**
 * 任务中心聚合页
 */
public class TaskCenterActivityNew extends SupperActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Builds a plain explicit intent for this screen, with no extras.
     */
    public static Intent createIntent(Context context) {
        Intent it = new Intent(context, TaskCenterActivityNew.class);
        return it;
    }

    /**
     * Keys into rewardCounts, the reward map returned by TaskGoldConfigTask; each key supplies the
     * coin amount shown on, and claimed by, one task row.
     */
    private static final String SIGN_IN_KEY = "sign_in";
    private static final String SHARE_KEY = "share_new";
    private static final String BIND_CEL_KEY = "bind_cel";
    private static final String RECHARGE_KEY = "recharge";
    private static final String FOLLOW_WEIXIN_KEY = "follow_wexin";

    @InjectView(R.id.act_tc_new_list)
    ListView taskListView;
    /**
     * Stays null unless showBannerAds received at least one advert item, because only
     * setupBannerHeader assigns it.
     */
    BaseViewPager bannerPager;
    View bannerHeaderView;

    private TaskCenterAdapter taskAdapter;

    /**
     * Stays null until TaskGoldConfigTask succeeds; every later reader runs inside that success
     * chain.
     */
    private Map<String, Integer> rewardCounts = null;
    /**
     * Chooses the sign-in flow: 0 opens TaskCenterSignActivity and shows the reward amount, 1
     * opens PunchOutActivity and shows the seven-day text; other values keep the default text and
     * do nothing on click.
     */
    private int signJumpAct = 1;

    @Override
    protected int getContentView() {
        return R.layout.act_task_center_new;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        return new ActionBarMenu("任务中心");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created now but only attached to the list in loadAdvertLocations'
        // onFinally, after any banner header has been added.
        taskAdapter = new TaskCenterAdapter(this);
        taskListView.setOnItemClickListener(this);
        // Starts the load chain; if the reward config task does not succeed, no adverts or task
        // rows are loaded.
        checkAuthorization();
        // Comes from cached config, so it needs no network round trip; onInviteFriend and
        // handleTaskClick both read it.
        signJumpAct = UmengConfigTask.getCachedUmengConfig().getSignJumpAct();
    }

    /**
     * Fetches the reward amounts and, on success only, stores them and moves on to loading
     * adverts.
     */
    private void checkAuthorization() {
        new TaskGoldConfigTask(this) {
            @Override
            protected void onSuccess(Map<String, Integer> rewards) throws Exception {
                super.onSuccess(rewards);
                rewardCounts = rewards;
                loadAdvertLocations();
            }
        }.execute();
    }

    /**
     * Fills the adapter with the fixed sections: section headers are StringItem rows that
     * onItemClick ignores, and task rows carry the type used for routing. Reward text is built
     * from rewardCounts, e.g. a share reward of 10 gives "+10金币/次".
     */
    private void onInviteFriend() {

        String signText = "连续签到7天抽大奖";
        if (signJumpAct == 1) {
            signText = "连续签到7天抽大奖";
        } else if (signJumpAct == 0) {
            signText = "+" + String.valueOf(rewardCounts.get(SIGN_IN_KEY))
                    + "金币";
        }

        taskAdapter.addItem(new StringItem("每日任务"), null);
        taskAdapter.addItem(new TaskCenterItem(R.drawable.icon_tc_sign, "每日签到",
                signText, TaskCenterItem.TCItem_Type.sign), null);
        taskAdapter.addItem(new TaskCenterItem(R.drawable.icon_tc_share,
                "每日分享", "+" + String.valueOf(rewardCounts.get(SHARE_KEY)) + "金币/次",
                TaskCenterItem.TCItem_Type.share), null);

        taskAdapter.addItem(new StringItem("新手任务"), null);
        taskAdapter.addItem(
                new TaskCenterItem(R.drawable.icon_tc_recharge, "首充奖励",
                        "+" + String.valueOf(rewardCounts.get(RECHARGE_KEY))
                                + "金币", TaskCenterItem.TCItem_Type.recharge),
                null);
        taskAdapter.addItem(
                new TaskCenterItem(R.drawable.icon_tc_save, "绑定手机",
                        "+" + String.valueOf(rewardCounts.get(BIND_CEL_KEY))
                                + "金币", TaskCenterItem.TCItem_Type.bind), null);
        taskAdapter.addItem(
                new TaskCenterItem(R.drawable.icon_tc_wexin, "关注微信公众号",
                        "+" + String.valueOf(rewardCounts.get(FOLLOW_WEIXIN_KEY))
                                + "金币", TaskCenterItem.TCItem_Type.follow_wexin), null);
        taskAdapter.addItem(new StringItem("赏金任务"), null);
        taskAdapter.addItem(
                new TaskCenterItem(R.drawable.icon_tc_invite, "邀请好友",
                        "邀请成功，即送金币",
                        TaskCenterItem.TCItem_Type.invitation), null);

        // Install tasks load asynchronously and are appended after the fixed rows; their own
        // onFinally refreshes the list again.
        if (UmengConfigTask.getCachedUmengConfig().getShowInstallTask() == 1) {
            loadInstallTasks(this);
        }

        taskAdapter.notifyDataSetChanged();

    }

    // 广告图来回往复自动轮播，用户拖动时不切换
    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            int ic = bannerAdapter.getCount();
            // With zero or one page there is nothing to rotate, so the runnable stops rescheduling
            // itself.
            if (ic <= 1) {
                handler.removeCallbacks(this);
            } else {
                int ci = bannerPager.getCurrentItem();
                if (scrollDirection == TEMP_ORI.TO_UP) {
                    ci++;
                } else {
                    ci--;
                }

                if (ci >= ic) {
                    ci = ic - 2;
                    scrollDirection = TEMP_ORI.TO_DOWN;
                }

                if (ci < 0) {
                    ci = 0;
                    scrollDirection = TEMP_ORI.TO_UP;
                }

                // While the user is dragging, the page is not changed, but the runnable is still
                // rescheduled so rotation resumes afterwards.
                if (pageScrollState != ViewPager.SCROLL_STATE_DRAGGING) {
                    bannerPager.setCurrentItem(ci);
                }

                // Removing before posting keeps at most one pending copy of this runnable in the
                // queue.
                handler.removeCallbacks(this);
                handler.postDelayed(this, autoScrollDelay);
            }
        }
    };

    private final int autoScrollDelay = 5 * 1000;

    /**
     * Inflates the banner header and sizes it to the screen width at a 640:260 ratio, then adds it
     * as a list header.
     */
    private void setupBannerHeader() {
        bannerHeaderView = LayoutInflater.from(this).inflate(
                R.layout.layout_hot_header, null);
        bannerPager = (BaseViewPager) bannerHeaderView
                .findViewById(R.id.layout_hot_header_view_pager);
        // Passes 500 to the custom BaseViewPager's setDuration before the page-change listener is
        // attached.
        bannerPager.setDuration(500);
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Records the drag state that autoScrollTask checks before moving pages.
                pageScrollState = state;
            }
        });

        int bw = SupperApplication.getScreenWidth();

        // Height keeps the 640x260 banner ratio; e.g. a 1080 px wide screen gives
        // round(260*1080/640) = round(438.75) = 439 px.
        int bh = Math.round(260 * bw * 1.0f / 640);

        android.view.ViewGroup.LayoutParams layoutParams = bannerPager
                .getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new android.view.ViewGroup.LayoutParams(bw, bh);
        } else {
            layoutParams.width = bw;
            layoutParams.height = bh;
        }
        bannerPager.setLayoutParams(layoutParams);
        // The header is added before setAdapter runs in onFinally; on older platform versions
        // ListView rejects addHeaderView after an adapter is set.
        taskListView.addHeaderView(bannerHeaderView);
    }

    /**
     * Loads the advert slots; banners come from the "task" slot, tagged for click statistics.
     */
    private void loadAdvertLocations() {
        new AdvertLocationLoadTask(this) {
            @Override
            protected void onSuccess(AdvertLocation advertLocations)
                    throws Exception {
                super.onSuccess(advertLocations);
                showBannerAds(attachStatistics("task",
                        advertLocations.getTask()));
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Runs whether the advert load succeeded or failed, so the task list always
                // appears once reward amounts are known.
                taskListView.setAdapter(taskAdapter);
                onInviteFriend();
            }
        }.execute();
    }

    ImageAdapter bannerAdapter = null;

    /**
     * An empty or null list leaves no header at all, and header-count offsets in onItemClick then
     * stay zero.
     */
    private void showBannerAds(List<AdvertLocationItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }

        setupBannerHeader();

        bannerAdapter = new ImageAdapter(items, this);
        bannerPager.setAdapter(bannerAdapter);
        startBannerAutoScroll();
    }

    Handler handler = new Handler();

    /**
     * Clears any pending run first so repeated calls never stack timers; a single-page adapter
     * still posts once, and the runnable then stops itself.
     */
    private void startBannerAutoScroll() {
        handler.removeCallbacks(autoScrollTask);
        if (bannerAdapter == null || bannerAdapter.getCount() < 1) {
            return;
        }
        handler.postDelayed(autoScrollTask, autoScrollDelay);
    }

    enum TEMP_ORI {
        TO_UP, TO_DOWN
    }

    TEMP_ORI scrollDirection = TEMP_ORI.TO_UP;

    /**
     * Volatile, default SETTLING: written by the pager listener and read in autoScrollTask; any
     * value other than DRAGGING lets rotation proceed.
     */
    private volatile int pageScrollState = ViewPager.SCROLL_STATE_SETTLING;

    /**
     * Tags each item in place with the slot name and its 1-based position, e.g. three items get 1,
     * 2 and 3, and returns the same list; null or empty input is returned untouched.
     */
    private List<AdvertLocationItem> attachStatistics(String position,
                                                      List<AdvertLocationItem> advertLocationItems) {

        if (advertLocationItems != null && advertLocationItems.size() > 0) {
            for (int i = 0; i < advertLocationItems.size(); i++) {
                advertLocationItems
                        .get(i)
                        .setFmcs(
                                new FocusMapClickStatistics(position,
                                        (i + 1)));
            }
        }

        return advertLocationItems;
    }

    @Override
    public void executeEvent(BaseEvent event) {
        super.executeEvent(event);

        // A phone-binding sync event triggers a redraw on the UI thread, so the bind row reflects
        // the new state.
        if (event.getWhat() == SettingService.EVENT_SYNC_ID_12) {
            final String bindTel = (String) event.getExtra().get("bindTel");

            this.postRunOnUi(new UITask(this, bindTel) {

                @Override
                public void run() {
                    if (null != taskAdapter) {
                        taskAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Header taps are ignored, and the header count is subtracted so list positions map to
        // adapter indexes; e.g. with a banner, list position 1 is adapter item 0.
        if (taskAdapter == null || position < taskListView.getHeaderViewsCount()) {
            return;
        }

        AdapterEntity adapterEntity = (AdapterEntity) taskAdapter.getItem(
                position - taskListView.getHeaderViewsCount()).getData();

        if (adapterEntity == null || adapterEntity instanceof StringItem) {
            return;
        }

        // Install-app rows are submitted directly, without the login check used for task rows.
        if (adapterEntity instanceof InstallAppItem) {
            handleInstallApp(this, (InstallAppItem)adapterEntity);
        }

        if (adapterEntity instanceof TaskCenterItem) {
            TaskCenterItem tci = (TaskCenterItem) adapterEntity;

            // The follow row only opens a help web page and never goes through the login or reward
            // flow.
            if (tci.getItemType() == TaskCenterItem.TCItem_Type.follow_wexin) {
                startActivity(WebViewActivity.createIntent(this, "关注流程", "http://help.example/StaticPages/wxhaohelp.html", false));
            } else {
                handleTaskClick(tci);
            }

        }

    }

    /**
     * Requires a logged-in user, otherwise it prompts and opens login, then dispatches on the row
     * type; each branch returns so exactly one flow runs.
     */
    private void handleTaskClick(TaskCenterItem taskCenterItem) {
        final User user = AppSettings.getUser();

        if (user == null || taskCenterItem == null) {
            ToastUtil.show(this, "请先登录!");
            startActivity(LoginActivity.createLoginIntent(this));
            return;
        }

        TaskCenterItem.TCItem_Type tcItem_type = taskCenterItem.getItemType();

        if (tcItem_type == TaskCenterItem.TCItem_Type.sign) {

            if (signJumpAct == 0) {
                startActivity(TaskCenterSignActivity.createIntent(this,
                        rewardCounts.get(SIGN_IN_KEY)));
            } else if (signJumpAct == 1) {
                startActivity(PunchOutActivity.createIntent(this, true));
            }
            return;
        }

        if (tcItem_type == TaskCenterItem.TCItem_Type.share) {
            // Remaining shares = configured max minus today's count; e.g. max 3 with 1 share done
            // shows 剩余2次. The dialog is informational only; sharing elsewhere earns the coins.
            int cc = getTodayShareCount();
            SupperActivity
                    .showMessageDialog(
                            this,
                            "分享提示",
                            "在应用中分享到任意平台即可领取金币,剩余"
                                    + (UmengConfigTask.getCachedUmengConfig().getMaxShareCount() - cc)
                                    + "次", "确定", null, null);
            return;
        }

        if (tcItem_type == TaskCenterItem.TCItem_Type.bind) {
            // Three cases: no phone yet opens the bind dialog, a locally recorded claim shows
            // "already claimed", otherwise the bind reward is requested for the existing phone.
            if (StringUtil.isEmpty(user.getTel())) {
                showBindTelDialog(user);
            } else if (isTelRewardClaimed(user)) {
                ToastUtil.show(this, "领取过了");
            } else {
                String tel = user.getTel();
                claimBindTelGold(rewardCounts.get(BIND_CEL_KEY), tel);
            }
            return;
        }

        if (tcItem_type == TaskCenterItem.TCItem_Type.invitation) {
            loadInvitationShare(this);
            return;
        }

        if (tcItem_type == TaskCenterItem.TCItem_Type.recharge) {
            handleRechargeReward(user);
            return;
        }

    }

    /**
     * The local recharged flag short-circuits before any network call; only an unset flag reaches
     * the server check.
     */
    private void handleRechargeReward(User user) {
        if (AppSettings.isRecharged(user.getUserID())) {
            ToastUtil.show(this, "领取过了");
            return;
        }

        claimRechargeReward();

    }

    /**
     * The server status decides the path: "2" means already claimed and sets the local flag, "0"
     * means no recharge yet and opens the recharge screen, and "1" means eligible and grants the
     * gold through UserAddGoldTask. Empty or other values do nothing.
     */
    private void claimRechargeReward() {
        new AccountEmailTask(this) {
            @Override
            protected void onSuccess(String status) throws Exception {
                super.onSuccess(status);

                if (StringUtil.isEmpty(status)) {
                    return;
                }

                if (status.equals("2")) {
                    ToastUtil.show(getContext(), "已经领取过了!");
                    AppSettings.setRecharged(getAccountName(), true);
                    taskAdapter.notifyDataSetChanged();
                } else if (status.equals("0")) {
                    startActivity(new Intent(getContext(),
                            RechargeGoldCoinActivity.class));
                    ToastUtil.show(getContext(), "充值即可领取奖励!");
                } else if (status.equals("1")) {
                    new UserAddGoldTask(getContext(), rewardCounts
                            .get(RECHARGE_KEY),
                            UserAddGoldTask.ProductId.fr) {
                        @Override
                        protected void onSuccess(Boolean aBoolean)
                                throws Exception {
                            super.onSuccess(aBoolean);

                            // Notifies other screens that gold changed, then marks the claim
                            // locally so later taps stop at handleRechargeReward.
                            MainActivity.sendSimpleEvent(
                                    TaskCenterActivityNew.this, TaskCenterActivityNew.this.getLocation(),
                                    Location.any);

                            AppSettings.setRecharged(getAccountName(), true);

                            taskAdapter.notifyDataSetChanged();

                            ToastUtil.show(getContext(), "领取成功!");

                        }
                    }.execute();

                }
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                TaskCenterActivityNew.this.showProgressDialog("正在处理...");
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {

                // A cancelled account operation is reported as not logged in, before the base
                // class handles the exception.
                if (e instanceof OperationCanceledException) {
                    ToastUtil.show(getContext(), "请先登录!");
                }

                super.onException(e);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Closing in onFinally dismisses the dialog on success and failure alike.
                TaskCenterActivityNew.this.closeProgressDialog();
            }
        }.execute();
    }

    /**
     * Fetches the personal invitation URL and opens the share screen with it; nothing opens if the
     * fetch fails.
     */
    private void loadInvitationShare(Context context) {
        new InviteUrlTask(context) {
            @Override
            protected void onSuccess(String ivitationUrl) throws Exception {
                super.onSuccess(ivitationUrl);
                startActivity(TaskCenterInvitationShareActivity.createIntent(
                        getContext(), ivitationUrl));
            }
        }.execute();
    }

    /**
     * Reads only the locally stored bound flag, so a claim made on another device is detected only
     * through the repeat-claim exception in claimBindTelGold.
     */
    private boolean isTelRewardClaimed(User user) {
        return AppSettings.isBound(user.getUserID());
    }

    private void claimBindTelGold(int gold, final String tel) {
        new BindRewardTask(this, tel, gold) {
            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // A repeat-claim error means the server already paid out, so the row is marked
                // claimed; any other error clears the flag so the user can retry.
                if (e instanceof UserRepeatGetBindTelGoldException) {
                    AppSettings.setBound(getAccountName(), true);
                } else {
                    ToastUtil.show(getContext(), "领取金币失败");
                    AppSettings.setBound(getAccountName(), false);
                }
            }

            @Override
            protected void onPreExecute() throws Exception {
                TaskCenterActivityNew.this.showProgressDialog("正在处理...");
            }

            @Override
            protected void onSuccess(Boolean aBoolean) throws Exception {
                super.onSuccess(aBoolean);
                ToastUtil.show(getContext(),
                        "领取成功,金币+" + String.valueOf(rewardCounts.get(BIND_CEL_KEY)));
                AppSettings.setBound(getAccountName(), true);
                // Notifies other screens that the gold balance changed.
                MainActivity.sendSimpleEvent(TaskCenterActivityNew.this,
                        TaskCenterActivityNew.this.getLocation(), Location.any);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                TaskCenterActivityNew.this.closeProgressDialog();
                // Refreshes the rows after every outcome so the bind row matches the flag just
                // written.
                if (taskAdapter != null) {
                    taskAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    /**
     * Runs the account check first; the bind-phone dialog opens only if the user still has no
     * phone number when the check succeeds.
     */
    private void showBindTelDialog(final User user) {
        new AccountCheckTask(this, false) {
            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                if (user != null && StringUtil.isEmpty(user.getTel())) {
                    startActivityForAnimation(BindTelDialogThemeActivity
                                    .buildIntent(SupperApplication.getInstance(), null),
                            R.anim.slide_bottom_to_top_enter_2, 0);
                }
            }
        }.execute();
    }

    /**
     * Returns 0 when no share info has been stored yet.
     */
    private int getTodayShareCount() {
        ShareInfo shareInfo = AppSettings.getShareInfo();
        if (shareInfo == null)
            return 0;
        return shareInfo.getShareCountForToday();
    }


    /**
     * Appends an "活动任务" section plus one row per installable app, only when the task returns a
     * non-empty list.
     */
    private void loadInstallTasks(Context context) {
        new InstallAppsTask(context) {
            @Override
            protected void onSuccess(List<InstallAppItem> installAppItems) throws Exception {
                super.onSuccess(installAppItems);
                if (taskAdapter != null && installAppItems != null && installAppItems.size() != 0) {
                    taskAdapter.addItem(new StringItem("活动任务"), null);
                    for (InstallAppItem installAppItem : installAppItems) {
                        taskAdapter.addItem(installAppItem, null);
                    }
                }
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // The rows were added after onInviteFriend's refresh, so the list is refreshed
                // again here.
                if (taskAdapter != null) {
                    taskAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    private void handleInstallApp(Context context, InstallAppItem installAppItem) {
        requestInstallReward(context, installAppItem);
    }

    /**
     * Server status decides the outcome: "-2" means the promotion quota is used up, "1" starts the
     * download of the item the task holds, and anything else is shown raw.
     */
    private void requestInstallReward(Context context, InstallAppItem installAppItem) {
        new InstallAppSubmitTask(context, installAppItem) {
            @Override
            protected void onSuccess(String status) throws Exception {
                super.onSuccess(status);
                if (status.equals("-2")) {
                    ToastUtil.show(getContext(), "投放份数已用完!");
                } else if (status.equals("1")) {
                    downloadInstallApp(getContext(), getAppItem());
                } else {
                    ToastUtil.show(getContext(), "error,status:" + status);
                }
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                TaskCenterActivityNew.this.showProgressDialog("正在处理...");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                TaskCenterActivityNew.this.closeProgressDialog();
            }
        }.execute();
    }

    /**
     * Derives the local file name from the download URL and hands the transfer to MainActivity; an
     * empty URL only shows an error toast.
     */
    private void downloadInstallApp(Context context, InstallAppItem installAppItem) {
        String downloadUrl = installAppItem.getApp_href();
        if (StringUtil.isEmpty(downloadUrl)) {
            ToastUtil.show(context, "获取下载路径失败!");
        } else {
            String fileName = BookFileUtil.getFileName(installAppItem.getApp_href());
            MainActivity.downloadFile(downloadUrl, new File(PathUtil.getFilePath(fileName)), null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending banner runnable so it stops rescheduling itself and touching views
        // after the screen is gone.
        handler.removeCallbacks(autoScrollTask);
        if (taskAdapter != null) {
            taskAdapter.destory();
        }
    }

}
