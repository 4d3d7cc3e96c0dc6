/*
 * Shows the reward ranking for one special book list. The screen has a paged list of grants, the
 * total gold, the number of people who rewarded, and the creator's name and avatar. The Special
 * comes in as serializable intent data and is read in onActionBarCreate; every later request uses
 * its series ID. loadPage pages through GrantListTask, guarded by the loading flag, and keeps the
 * last page that returned rows in page; onInviteFriend fills the totals through ExtraInfoTask. A
 * reward submitted from RewardDialog is sent by RewardBookTask, and on success page 1 and the
 * totals are loaded again.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.Location;
import com.core.sdk.ui.imageview.CircleImageView;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.GrantAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.Grant;
import com.pelverix.model.Special;
import com.pelverix.model.SpecialBookExtraInfo;
import com.pelverix.model.User;
import com.pelverix.service.SettingService;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.ImageLoaderUtil;
import com.pelverix.widget.RewardDialog;

import api2.ApiClient;

import java.util.ArrayList;
import java.util.List;

import special.RewardBookTask;
import special.GrantListTask;
import special.ExtraInfoTask;

import roboguice.inject.InjectView;

/**
 * 特定的打赏榜界面
 */
public class SpecialBookGrantedListActivity extends SupperActivity implements View.OnClickListener,
        PullToRefreshListView.OnRefreshListener {
    @InjectView(R.id.act_special_bla_listView)
    PullToRefreshListView listView;
    @InjectView(R.id.act_special_granted_total_gold_num)
    TextView totalGoldNumView;
    @InjectView(R.id.act_special_granted_total_people_count)
    TextView totalPeopleCountView;
    @InjectView(R.id.act_special_granted_user_nick_name)
    TextView userNickNameView;
    @InjectView(R.id.item_special_appreciate_words)
    CircleImageView userIconView;
    @InjectView(R.id.fg_book_list_all_retry)
    View retryView;//重试的按钮
    /**
     * Created in onCreate and released with destory in onDestroy.
     */
    private GrantAdapter adapter;
    /**
     * Assigned only in onActionBarCreate; onCreate, loadPage, reward and onInviteFriend use it
     * without a null check.
     */
    private Special special;
    /**
     * Last page that returned at least one grant. It starts at 1 and is not changed by empty or
     * failed loads, so the next bottom refresh asks for the same following page again.
     */
    private int page = 1;
    /**
     * True from a list task's onPreExecute until its onFinally; a loadPage call in that window
     * returns without starting a request.
     */
    private boolean loading = false;


    /**
     * Stores the Special in the intent; the screen reads it back with getSerializableData in
     * onActionBarCreate.
     */
    public static Intent createIntent(Context context, Special special) {
        Intent intent = new Intent(context, SpecialBookGrantedListActivity.class);
        putSerializableData(intent, special);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_special_book_granted;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new GrantAdapter(SpecialBookGrantedListActivity.this, 2);
        listView.setAdapter(adapter);

        // special is assigned only in onActionBarCreate, so this line relies on that method having
        // already run inside super.onCreate.
        String nickName = special.getCreateNickName();
        if (StringUtil.isNotEmpty(nickName)) {
            userNickNameView.setText(nickName);
        } else {
            userNickNameView.setText("");
        }
        // The first page is loaded behind a progress dialog, and the totals request starts right
        // after it without waiting for it.
        loadPage(1, true);
        onInviteFriend();
    }

    @Override
    public void onClick(View v) {
        if(v==retryView){
            // Retries the last page that returned rows, which is still 1 when nothing has loaded
            // yet.
            loadPage(this.page,true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the creator's avatar is requested again each time the screen
        // returns to the front.
        if (special != null && userIconView != null) {
            ImageLoaderUtil.displayOtherUserAvatar(ApiClient.buildSubdomainUrl(
                    special.getUserIconUrl()), userIconView);
        }
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        ActionBarMenu actionBarMenu = new ActionBarMenu("打赏榜");
        ActionBarMenu.ItemView item = null;
        User user = AppPreferences.getUser();
        // The Special is read here, not in onCreate, and every later use depends on this
        // assignment.
        special = (Special) getSerializableData();
        if (user != null && special != null) {
            String userId = StringUtil.toLowerCase(user.getUserID());
            String createUserId = StringUtil.toLowerCase(special
                    .getCreateUserID());

            // Both IDs are lower-cased before comparing, so IDs that differ only in letter case
            // count as the same user. The creator gets no reward button, and no button is added
            // when the stored user or the special is null.
            if (!userId.equals(createUserId)) {
                item = new ActionBarMenu.ItemView(
                        createMenuTextView("打赏", 16));
                item.setClickable(true);
                List<ActionBarMenu.ItemView> list = new ArrayList<ActionBarMenu.ItemView>();
                list.add(item);
                actionBarMenu.setItems(list);
            }
        }

        return actionBarMenu;
    }

    @Override
    public void onActionBarClick(View view) {
        // Every action bar click opens the reward dialog after the base handling; the reward text
        // is the only item this screen adds.
        super.onActionBarClick(view);
        showRewardDialog(SpecialBookGrantedListActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.destory();
        }
    }

    @Override
    public void onTopRefresh() {
        // Pull-down reloads page 1 without a progress dialog; a successful page 1 replaces the
        // rows.
        loadPage(1, false);
    }

    @Override
    public boolean onBottomRefresh() {
        // Pull-up asks for the page after the last non-empty one.
        loadPage(page + 1, false);
        return true;
    }

    private void loadPage(int index, boolean needProgress) {
        if (loading) {
            return;
        }
        if (needProgress) {
            showProgressDialog("加载中...");
        }
        new GrantListTask(this, special.getSeriesID(), index, 0) {
            @Override
            protected void onSuccess(Object object) throws Exception {
                // The task returns a plain Object, which is cast to the grant list here.
                handleGrants((List<Grant>) object);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                loading = true;
            }

            protected void handleGrants(List<Grant> grants) throws Exception {
                // Passes the result on to the base onSuccess before updating the list.
                super.onSuccess(grants);
                // Rows are cleared only when page 1 succeeds, so a failed pull-down keeps the old
                // rows on screen.
                if (getPage() == 1) {
                    adapter.clearItems();
                }
                retryView.setVisibility(View.GONE);
                // An empty page adds nothing and leaves page unchanged. For example, with page 3
                // loaded, an empty page 4 keeps page at 3, so the next pull-up asks for 4 again.
                if (grants != null && grants.size() > 0) {
                    adapter.addItems(grants, null);
                    page = getPage();// 保存当前页数
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Runs after success and failure alike: it clears the guard, closes the dialog,
                // redraws, and ends whichever refresh indicator matches the requested page.
                loading = false;
                closeProgressDialog();
                adapter.notifyDataSetChanged();
                if (getPage() == 1) {
                    listView.setTopRefreshComplete();
                } else {
                    listView.setBottomRefreshComplete();
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // The retry view appears only when page 1 fails; a failed later page keeps the
                // loaded rows and shows no retry view.
                if(getPage()==1){
                    retryView.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    private void showRewardDialog(Context context) {
        RewardDialog rewardDialog = new RewardDialog(context);
        rewardDialog.setListener(new RewardDialog.RewardListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSubmit(int goldNum) {
                reward(goldNum);
            }
        });

        rewardDialog.show();

    }

    private void reward(int goldNum) {
        User user = AppPreferences.getUser();
        if (user != null) {
            // Checks the locally stored balance first. With 5 gold and a reward of 10, the
            // recharge dialog opens and nothing is sent; with no stored user the check is skipped
            // and the request goes out.
            if (user.getAndroidGoldNum() < goldNum) {
                showRechargeDialog();
                return;
            }
        }
        new RewardBookTask(SpecialBookGrantedListActivity.this, goldNum, special.getSeriesID()) {

            @Override
            protected void onSuccess(Object object) throws Exception {
                handleResult((Boolean) object);
            }

            protected void handleResult(Boolean isOk) throws Exception {
                super.onSuccess(isOk);
                ToastUtil.show(SupperApplication.getInstance(), "打赏成功");
                // After a successful reward, posts EVENT_SYNC_ID_23 to Location.any.
                BaseEvent event = new BaseEvent(Location.any,
                        SettingService.EVENT_SYNC_ID_23);
                sendEvent(event);
                // Reloads page 1 behind a progress dialog and fetches the totals again, so the new
                // reward appears in both.
                checkAuthorization();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
            }
        }.execute();
    }

    private void checkAuthorization() {
        loadPage(1, true);
        onInviteFriend();
    }

    private void onInviteFriend() {
        new ExtraInfoTask(SpecialBookGrantedListActivity.this, special.getSeriesID()) {
            @Override
            protected void onSuccess(Object object) throws Exception {
                showExtraInfo((SpecialBookExtraInfo) object);
            }

            protected void showExtraInfo(SpecialBookExtraInfo extraInfo) throws Exception {
                super.onSuccess(extraInfo);
                // Both start at 0, so a null result shows "0" and "0人打赏".
                int gold = 0;
                int count = 0;
                if (extraInfo != null) {
                    gold = extraInfo.getExceptionalGoldNum();
                    count = extraInfo.getExceptionalPepleNum();
                }
                totalGoldNumView.setText(gold + "");
                totalPeopleCountView.setText(count + "人打赏");
            }
        }.execute();
    }

}
