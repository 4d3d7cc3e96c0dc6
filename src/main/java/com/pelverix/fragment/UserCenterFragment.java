/*
 * Builds the current user's "my" page: a header with avatar, nickname and VIP badge above a list
 * of feature rows whose IDs drive navigation. refresh rebuilds the header and every row from
 * AppPreferences. It runs on resume, after a gold refresh task succeeds, on the SettingService
 * sync event and around logout. Row taps map back to rows by subtracting the header count, then
 * switch on the row's ID to open an activity. The exit-login row goes through a confirm dialog
 * into a two-step logout. Async callbacks check viewDestroyed before touching views.
 */
package com.pelverix.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.core.sdk.core.BaseEvent;
import com.core.sdk.dialog.ProxyOnClickListener;
import com.core.sdk.extra.task.ImageLoadTask;
import com.core.sdk.ui.imageview.CircleImageView;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.activity.BookSyncListActivity;
import com.pelverix.activity.BuyRecordListActivity;
import com.pelverix.activity.FeedbackActivity;
import com.pelverix.activity.LoginActivity;
import com.pelverix.activity.RechargeGoldCoinActivity;
import com.pelverix.activity.RechargeRecordActivity;
import com.pelverix.activity.SettingActivity;
import com.pelverix.activity.TaskCenterActivityNew;
import com.pelverix.activity.UserCloudBookShelfCategoryActivity;
import com.pelverix.activity.UserEditPersonalDataActivity;
import com.pelverix.activity.UserNotesListActivity;
import com.pelverix.activity.UserOwnBookListActivity;
import com.pelverix.activity.UserUploadListActivity;
import com.pelverix.activity.VipOpenActivity;
import com.pelverix.adapter.UserCenterAdapter;
import com.pelverix.base.SuperFragment;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.User;
import com.pelverix.model.UserCenterItem;
import com.pelverix.model.VipInfo;
import com.pelverix.pay.PAY_TYPE;
import com.pelverix.service.SettingService;
import com.pelverix.task.AccountNameTask;
import com.pelverix.task.CredentialLoginTask;
import com.pelverix.task.UserGoldRefreshTask;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.PathUtil;

import api2.ApiClient;
import roboguice.inject.InjectView;

/**
 * 主界面"我的"页: 头部是当前用户(未登录或临时用户时显示登录入口), 下面是金币、VIP 和各个个人功能。
 * 与 UserCenterActivity(查看他人) 共用布局 fg_user_center 和 UserCenterAdapter。
 */
public class UserCenterFragment extends SuperFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    /**
     * Row IDs are stored in each UserCenterItem and matched in onItemClick, so they must stay
     * distinct. Gold and VIP are public, the rest private.
     */
    public static final int ID_GOLD_COIN = 1;
    public static final int ID_VIP = 2;
    private static final int ID_TASK_CENTER = 3;
    private static final int ID_CLOUD_SHELF = 4;
    private static final int ID_SYNC = 5;
    private static final int ID_BOOK_LIST = 6;
    private static final int ID_UPLOAD = 7;
    private static final int ID_NOTES = 8;
    private static final int ID_RECHARGE_RECORD = 9;
    private static final int ID_BUY_RECORD = 10;
    private static final int ID_SETTING = 11;
    private static final int ID_FEEDBACK = 12;

    @InjectView(R.id.fg_user_center_list_view)
    ListView listView;

    UserCenterAdapter adapter = null;

    /**
     * Header views are found in onViewCreated and reused by refresh, loadIcon and onClick, which
     * compares against them to tell which header view was tapped.
     */
    CircleImageView headIcon;
    TextView nickNameText;
    ImageView vipIcon;
    View loginLayout;
    View editView;

    /**
     * URL of the avatar last requested, used to skip reloading the same image; null when none is
     * loaded or the last load failed.
     */
    private String iconUrl = null;

    @Override
    protected int getContentView() {
        return R.layout.fg_user_center;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflating with listView as parent and attach set to false gives the header list layout
        // params without adding it yet.
        View header = getActivity().getLayoutInflater().inflate(R.layout.layout_user_center_header, listView, false);
        headIcon = (CircleImageView) header.findViewById(R.id.fg_usre_center_head_view);
        nickNameText = (TextView) header.findViewById(R.id.fg_user_center_tv_intro);
        vipIcon = (ImageView) header.findViewById(R.id.fg_user_center_iv_vip);
        loginLayout = header.findViewById(R.id.fg_user_center_click_login_layout);
        editView = header.findViewById(R.id.fg_user_center_edit_user_info);
        header.findViewById(R.id.fg_user_center_click_login).setOnClickListener(this);
        editView.setOnClickListener(this);
        headIcon.setOnClickListener(this);
        vipIcon.setOnClickListener(this);
        // 头部须在 setAdapter 之前加入
        listView.addHeaderView(header);
        adapter = new UserCenterAdapter(getActivity());
        listView.setAdapter(adapter);
        // Taps on the header and on rows alike arrive at onItemClick, with positions that count
        // the header.
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the cached user data at once; the task below may then update it.
        refresh();
        User user = AppPreferences.getUser();
        // No gold refresh runs for a missing user or one without an ID.
        if (user != null && StringUtil.isNotEmpty(user.getUserID())) {
            new UserGoldRefreshTask(getActivity(), user.getUserID()) {
                @Override
                protected void onSuccess(User u) throws Exception {
                    super.onSuccess(u);
                    // The task can finish after the view is gone, so refresh only while the view
                    // exists.
                    if (!viewDestroyed) {
                        refresh();
                    }
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                }
            }.execute();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.destory();
    }

    @Override
    public void executeEvent(BaseEvent event) {
        super.executeEvent(event);
        // 金币、登录状态变化后(如签到、充值、登录)刷新
        if (event.getWhat() == SettingService.EVENT_SYNC_ID_1 && !viewDestroyed && listView != null) {
            refresh();
        }
    }

    private boolean isLoggedIn(User user) {
        // A temp user counts as logged out, so the header shows the login entry and no exit row is
        // added.
        return user != null && !user.isTempUser();
    }

    private void refresh() {
        User user = AppPreferences.getUser();
        VipInfo vipInfo = AppPreferences.getVipInfo();
        // The VIP badge depends only on a positive vipFreeTime: 0 or a missing VipInfo shows the
        // normal icon.
        boolean isVip = vipInfo != null && vipInfo.getVipFreeTime() > 0;
        vipIcon.setImageResource(isVip ? R.drawable.user_vip_high : R.drawable.user_vip_normal);
        if (isLoggedIn(user)) {
            loginLayout.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);
            // Logged-in users see their nickname and the edit entry instead of the login entry.
            nickNameText.setText(user.getNickName());
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            editView.setVisibility(View.GONE);
            // With no user the nickname is blank; a temp user shows its temporary nickname.
            nickNameText.setText(user == null ? "" : user.getTempNickNameBy());
        }
        loadIcon(user);

        // The whole list is cleared and rebuilt each time, so the gold count and the exit row
        // always match current preferences.
        adapter.clearItems();
        UserCenterItem gold = new UserCenterItem(UserCenterItem.Item_Type.normal, R.drawable.ic_user_chrage,
                R.drawable.arrow_right_black, "我的金币", ID_GOLD_COIN);
        gold.setViewType(1);
        // Gold is narrowed to int before display; no user shows 0金币.
        gold.setRightText((user == null ? 0 : (int) user.getAndroidGoldNum()) + "金币");
        adapter.addItem(gold, null);
        UserCenterItem vip = new UserCenterItem(UserCenterItem.Item_Type.normal, R.drawable.ic_user_center_vip,
                R.drawable.arrow_right_black, "VIP会员", ID_VIP);
        vip.setViewType(1);
        adapter.addItem(vip, null);
        // Items from getEmptyLineItem occupy list positions like any other row.
        adapter.addItem(UserCenterItem.getEmptyLineItem(), null);
        addItem(R.drawable.ic_user_taskcenter, "任务中心", ID_TASK_CENTER);
        adapter.addItem(UserCenterItem.getEmptyLineItem(), null);
        addItem(R.drawable.ic_user_cloud_bf, "我的云书架", ID_CLOUD_SHELF);
        addItem(R.drawable.ic_user_sync, "我的同步", ID_SYNC);
        addItem(R.drawable.ic_special_book, "我的书单", ID_BOOK_LIST);
        addItem(R.drawable.ic_uc_upload, "我的上传", ID_UPLOAD);
        addItem(R.drawable.ic_special_book, "我的笔记", ID_NOTES);
        adapter.addItem(UserCenterItem.getEmptyLineItem(), null);
        addItem(R.drawable.ic_user_chrage, "充值记录", ID_RECHARGE_RECORD);
        addItem(R.drawable.ic_user_chrage, "消费记录", ID_BUY_RECORD);
        adapter.addItem(UserCenterItem.getEmptyLineItem(), null);
        addItem(R.drawable.ic_user_center_setting, "设置", ID_SETTING);
        addItem(R.drawable.ic_user_center_feed_back, "意见反馈", ID_FEEDBACK);
        // The exit-login spacer and row are appended only for a logged-in user, always last.
        if (isLoggedIn(user)) {
            adapter.addItem(UserCenterItem.getEmptyLineItemForExitLogin(), null);
            adapter.addItem(UserCenterItem.getExitLoginItem(), null);
        }
        // One notify after all the adds, so the list redraws once.
        adapter.notifyDataSetChanged();
    }

    private void addItem(int icon, String text, int id) {
        adapter.addItem(new UserCenterItem(UserCenterItem.Item_Type.normal, icon, R.drawable.arrow_right_black, text, id), null);
    }

    private void loadIcon(User user) {
        String url = user == null ? null : user.getUserIconURL();
        // An empty URL shows the default image and clears iconUrl, so a later real URL is loaded.
        if (StringUtil.isEmpty(url)) {
            iconUrl = null;
            headIcon.setImageResource(R.drawable.ic_user_default);
            return;
        }
        // The built URL is what gets compared and cached in iconUrl.
        url = ApiClient.buildUrl(url);
        // 同一头像只加载一次
        if (url.equals(iconUrl)) {
            return;
        }
        // Set before the load finishes, so refreshes during the load don't start a second one.
        iconUrl = url;
        new ImageLoadTask(getActivity(), url, PathUtil.getUserPath(user)) {
            @Override
            protected void onSuccess(Bitmap bitmap) throws Exception {
                if (!viewDestroyed) {
                    headIcon.setImageBitmap(bitmap);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // Clearing on failure lets the next refresh retry the same URL.
                iconUrl = null;
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        User user = AppPreferences.getUser();
        // The VIP badge opens the VIP page for everyone. The other header views (login button,
        // edit entry, avatar) open profile editing when logged in and the login page otherwise.
        if (v == vipIcon) {
            startActivity(VipOpenActivity.createIntent(getActivity()));
        } else if (isLoggedIn(user)) {
            startActivity(UserEditPersonalDataActivity.createIntent(getActivity()));
        } else {
            startActivity(LoginActivity.createLoginIntent(getActivity()));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions include header rows: with one header, tapping position 1 gives index
        // 0, the gold row. Tapping the header gives -1, which the check below ignores.
        int i = position - listView.getHeaderViewsCount();
        if (i < 0 || i >= adapter.getCount()) {
            return;
        }
        // Each adapter entry wraps a UserCenterItem, taken out via getData.
        UserCenterItem item = (UserCenterItem) adapter.getItem(i).getData();
        // The exit-login row is recognized by its type, before the ID switch.
        if (item.getItemType() == UserCenterItem.Item_Type.exit_login) {
            confirmExitLogin();
            return;
        }
        switch (item.getItemId()) {
            case ID_GOLD_COIN:
                startActivity(RechargeGoldCoinActivity.createIntent(getActivity(), PAY_TYPE.alipay));
                break;
            case ID_VIP:
                startActivity(VipOpenActivity.createIntent(getActivity()));
                break;
            case ID_TASK_CENTER:
                startActivity(TaskCenterActivityNew.createIntent(getActivity()));
                break;
            case ID_CLOUD_SHELF:
                startActivity(UserCloudBookShelfCategoryActivity.newIntent(getActivity()));
                break;
            case ID_SYNC:
                startActivity(BookSyncListActivity.newIntent(getActivity()));
                break;
            case ID_BOOK_LIST:
                startActivity(UserOwnBookListActivity.createIntent(getActivity()));
                break;
            case ID_UPLOAD:
                startActivity(UserUploadListActivity.createIntent(getActivity()));
                break;
            case ID_NOTES:
                startActivity(UserNotesListActivity.createIntent(getActivity()));
                break;
            case ID_RECHARGE_RECORD:
                startActivity(RechargeRecordActivity.newIntent(getActivity()));
                break;
            case ID_BUY_RECORD:
                startActivity(BuyRecordListActivity.newIntent(getActivity()));
                break;
            case ID_SETTING:
                startActivity(SettingActivity.newIntent(getActivity()));
                break;
            case ID_FEEDBACK:
                startActivity(FeedbackActivity.newIntent(getActivity()));
                break;
            // Any ID not listed does nothing.
            default:
                break;
        }
    }

    private void confirmExitLogin() {
        // onOK starts logout; cancel does nothing.
        SupperActivity.showConfirmDialog(getActivity(), "提示", "确定退出登录？", null, new ProxyOnClickListener.DialogCallBack() {
            @Override
            public void onOK(Bundle data) {
                exitLogin();
            }

            @Override
            public void onCancel(Bundle data) {
            }
        }, "取消", "退出");
    }

    /**
     * 移除当前账号后以临时账号登录, 与设置页"切换为临时账号"相同
     */
    private void exitLogin() {
        // The second task starts only from the first one's onSuccess, so if the first step fails
        // neither the refresh nor the login task runs.
        new AccountNameTask(getActivity()) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                super.onSuccess(o);
                refresh();
                sendBookShelfEvent();
                new CredentialLoginTask(getContext(), "", "") {
                    @Override
                    protected void onFinally() throws RuntimeException {
                        // onFinally refreshes after success or failure, but only while the view
                        // exists.
                        super.onFinally();
                        if (!viewDestroyed) {
                            refresh();
                        }
                    }
                }.execute();
            }
        }.execute();
    }
}
