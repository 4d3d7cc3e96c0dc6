/*
 * Runs a daily sign-in for the signed-in user to earn gold coins, and lists books below a header
 * that shows today's sign state. onCreate reads the user and the base reward, builds the header,
 * loads the books asynchronously and draws the header state. A tap on the header icon checks the
 * stored last sign time, works out a reward and submits it through UserAddGoldTask. The reward
 * carries a random bonus when the previous sign was yesterday. The sign time stored in
 * AppPreferences decides whether a tap is accepted, which bonus applies and which header text
 * shows.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.Location;
import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.utils.DateUtil;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.BookListAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.exception.UserRepeatSignException;
import com.pelverix.holder.BookListState;
import com.pelverix.model.Book;
import com.pelverix.model.User;
import com.pelverix.task.AccountBooksTask;
import com.pelverix.task.UserAddGoldTask;
import com.pelverix.util.AppPreferences;

import java.util.List;

import roboguice.inject.InjectView;

public class TaskCenterSignActivity extends SupperActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The header widgets are assigned in onInviteFriend and are null until it runs.
     */
    ImageView signImage;

    TextView statusText;

    TextView describeText;

    ProgressBar progressBar;

    @InjectView(R.id.act_tc_sign_list)
    ListView signList;

    BookListAdapter adapter;

    /**
     * Base reward taken from the launching intent; it is 0 when the extra is absent.
     */
    private int signGoldNum;

    private User user = null;

    View headerView = null;

    /**
     * Builds the launch intent carrying the base reward that onCreate reads back.
     */
    public static Intent createIntent(Context context, int signGoldNum) {
        Intent intent = new Intent();
        intent.putExtra("signGoldNum", signGoldNum);
        intent.setClass(context, TaskCenterSignActivity.class);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_tc_sign;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        return new ActionBarMenu("用户签到");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        user = AppPreferences.getUser();
        signGoldNum = getIntent().getIntExtra("signGoldNum", 0);

        adapter = new BookListAdapter(this);

        // Attaches the header before setAdapter, as older ListView versions require, and assigns
        // the widgets that checkAuthorization uses below.
        onInviteFriend();

        signList.setAdapter(adapter);
        signList.setOnItemClickListener(this);

        loadSignBooks(this);

        checkAuthorization();
    }

    private void checkAuthorization() {
        // With no signed-in user the header keeps its layout defaults.
        if (user != null) {
            // Compares calendar-date strings, so a sign at any hour today counts as signed.
            if (DateUtil.getDateStr(AppPreferences.getSignTime(user.getUserID())).equals(DateUtil.getDateStr(System.currentTimeMillis()))) {
                signImage.setImageResource(R.drawable.icon_sign_s);
                statusText.setText("已签到");
                describeText.setText("连续签到可以赚取更多金币");
            } else {
                signImage.setImageResource(R.drawable.icon_sign_n);
                statusText.setText("未签到");
                describeText.setText("成功签到+" + signGoldNum + "金币");
            }
        }
    }

    private void onInviteFriend() {
        headerView = LayoutInflater.from(this).inflate(R.layout.act_tc_sign_header, null);
        // A view inflated with a null parent normally has no layout params, so the first branch
        // creates full-width, wrap-content params.
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams)headerView.getLayoutParams();
        if (lp == null) {
            lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        } else {
            lp.height = AbsListView.LayoutParams.WRAP_CONTENT;
        }
        headerView.setLayoutParams(lp);
        signImage = (ImageView) headerView.findViewById(R.id.act_tc_sign_header_iv);
        signImage.setOnClickListener(this);
        statusText = (TextView) headerView.findViewById(R.id.act_tc_sign_header_status);
        describeText = (TextView) headerView.findViewById(R.id.act_tc_sign_header_describe);
        progressBar = (ProgressBar) headerView.findViewById(R.id.act_tc_sign_header_pro);
        signList.addHeaderView(headerView);
    }

    @Override
    public void onClick(View v) {
        if (v == signImage) {
            // Re-reads the user from preferences at tap time rather than using the field loaded in
            // onCreate.
            User user = AppPreferences.getUser();
            if (user != null) {
                if (!canSignToday(user.getUserID())) {
                    ToastUtil.show(this, "今日已签到");
                } else {
                    doSign(user);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header occupies position 0, so a tap at position n maps to adapter item n-1.
        if (adapter != null && adapter.getItems() != null && position != 0) {
            AdapterEntity data = adapter.getItem(position - 1).getData();
            if (data instanceof Book) {
                startActivity(BookDetailsActivity.createIntent(this, (Book)data));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.destory();
        }
    }

    private void loadSignBooks(Context context) {
        // The progress bar inside the header is shown before the request and hidden in onFinally
        // whatever the outcome.
        new AccountBooksTask(context) {
            @Override
            protected void onSuccess(Object result) throws Exception {
                handleBooks((List<Book>)result);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
            }

            protected void handleBooks(List<Book> result) throws Exception {
                // Calls the task's own onSuccess through super, because the overridden onSuccess
                // only forwards to this method.
                super.onSuccess(result);
                if (result != null && result.size() != 0) {
                    for (Book book : result) {
                        adapter.addItem(book, new BookListState(false, false));
                    }
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                progressBar.setVisibility(View.GONE);
                // The adapter is refreshed in onFinally, so the list redraws even after a failed
                // load.
                adapter.notifyDataSetChanged();
            }

        }.execute();
    }

    private void doSign(User user) {
        // Read before the request, so the yesterday check in the success toast uses the previous
        // sign time and not the one written on success.
        final long signTime = AppPreferences.getSignTime(user.getUserID());

        int gold = getSignGold(signTime);

        new UserAddGoldTask(this, gold, UserAddGoldTask.ProductId.sign) {

            @Override
            protected void onSuccess(Boolean result) throws Exception {
                handleSuccess((Boolean)result);
            }

            protected void handleSuccess(Boolean result) throws Exception {
                super.onSuccess(result);
                if(isYesterday(signTime)){
                    ToastUtil.show(getContext(), "连续签到金币+" + getGoldNum());
                }else {
                    ToastUtil.show(getContext(), "签到成功金币+" + getGoldNum());
                }
                // Stores now as the sign time, which makes canSignToday reject further taps today
                // and makes checkAuthorization show the signed state.
                AppPreferences.setSignTime(SupperApplication.getCurrentUserId(), System.currentTimeMillis());
                // Sends a simple event from this screen's location to Location.any once the
                // sign-in succeeds.
                MainActivity.sendSimpleEvent(TaskCenterSignActivity.this, TaskCenterSignActivity.this.getLocation(), Location.any);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                TaskCenterSignActivity.this.showProgressDialog("处理中...");
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // A repeat-sign error still stores a sign time, so the screen stops offering a
                // sign for today.
                if (e instanceof UserRepeatSignException) {
                    AppPreferences.setSignTime(getAccountName(), System.currentTimeMillis());
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                TaskCenterSignActivity.this.closeProgressDialog();
                // Redraws the header text after success and after failure alike.
                checkAuthorization();
            }

        }.execute();
    }

    private boolean canSignToday(String userID) {
        String last = DateUtil.getDateStr(AppPreferences.getSignTime(userID));
        String today = DateUtil.getDateStr(System.currentTimeMillis());
        // A sign is allowed only when the stored date string is non-empty and differs from
        // today's.
        return !StringUtil.isEmpty(last) && !last.equals(today);
    }

    private int getSignGold(long signTime){
        // Example: with signGoldNum 10 and a last sign yesterday the result is 15, 20 or 25;
        // otherwise it is exactly 10.
        int gold = signGoldNum;
        if(isYesterday(signTime)){
            return  randomGold(gold);
        }
        return gold;
    }

    private boolean isYesterday(long signTime){
        // Steps back 24 hours from now and compares date strings, so a last sign at any time on
        // that date counts as consecutive.
        String yesterday = DateUtil.getDateStr(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
        String last = DateUtil.getDateStr(signTime);
        // 连续签到
        return yesterday.equals(last);
    }

    // 连续签到随机加金币: 4% 加15, 10% 加10, 其余加5
    private int randomGold(int gold) {
        // p is uniform in [0, 100); e.g. p = 95 falls above 90 and adds 10, and p = 50 adds 5.
        double p = Math.random() * 100;
        if (p < 4) {
            return (gold + 15);
        } else if (p > 90) {
            return (gold + 10);
        } else {
            return (gold + 5);
        }
    }
}
