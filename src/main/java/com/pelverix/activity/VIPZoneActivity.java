/*
 * Shows the VIP zone, a list of book cards under a header that shows the user's VIP state, with
 * footer actions for keyword search and browsing by category. onCreate adds the header first, then
 * runs a card load task whose result is reordered and filtered before it fills the adapter. The
 * search box is a hidden container: the search footer fades it in, and a tap on the container
 * hides it and the keyboard. The keyboard's search key and the search icon share one path that
 * logs an event and opens the search results.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.VipCardAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.CardInfo;
import com.pelverix.model.VipInfo;
import com.pelverix.task.CardListTask;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.ViewAnimations;
import com.pelverix.widget.VipPermissionView;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class VIPZoneActivity extends SupperActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private VipCardAdapter vipZoneAdapter;

    private PullToRefreshListView listView;

    private View searchContainer;

    private EditText searchEditText;

    private ImageView searchIcon;

    private View searchFooter;

    private View classifyFooter;

    public static Intent getStartIntent(Context context) {
        Intent m = new Intent(context, VIPZoneActivity.class);
        return m;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_vip_zone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = (PullToRefreshListView) findViewById(R.id.act_vip_zone_list);
        searchContainer = findViewById(R.id.act_vip_zone_search_container);
        searchEditText = (EditText) findViewById(R.id.act_vip_zone_search_edittext);
        searchIcon = (ImageView) findViewById(R.id.act_vip_zone_search_iv);
        searchFooter = findViewById(R.id.act_vip_zone_footer_search_rl);
        classifyFooter = findViewById(R.id.act_vip_zone_footer_classify_rl);
        searchIcon.setOnClickListener(this);
        searchFooter.setOnClickListener(this);
        classifyFooter.setOnClickListener(this);
        searchContainer.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(this);
        vipZoneAdapter = new VipCardAdapter(this);
        listView.setAdapter(vipZoneAdapter);
        // The header is added before the cards load, so it sits above the first card.
        checkAuthorization();
        onInviteFriend();
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        return new ActionBarMenu("VIP专区");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vipZoneAdapter != null) {
            vipZoneAdapter.destory();
        }
    }

    private void checkAuthorization() {
        VipPermissionView headerView = new VipPermissionView(this);
        VipInfo vipInfo = AppPreferences.getVipInfo();
        // The header shows the VIP state only while a stored VipInfo reports a positive free time;
        // a missing record or a zero value counts as not VIP.
        if (vipInfo != null && vipInfo.getVipFreeTime() > 0) {
            headerView.setIsVip(true);
        } else {
            headerView.setIsVip(false);
        }

        // A tap on the header's VIP action opens VipOpenActivity.
        headerView.setOnVipClickListener(new VipPermissionView.VipClickListener() {
            @Override
            public void onVipClick() {
                startActivity(VipOpenActivity.createIntent(VIPZoneActivity.this));
            }
        });

        listView.addHeaderView(headerView);


    }

    private void onInviteFriend() {
        // Loads the VIP cards on a task, with a progress dialog shown from onPreExecute and closed
        // in onFinally.
        CardListTask task = new CardListTask(this) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                showCards((List) o);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("加载中...");
            }

            protected void showCards(List<CardInfo> list) throws Exception {
                // The base success step runs first; a null or empty list then leaves the adapter
                // unchanged.
                super.onSuccess(list);
                if (list == null || list.size() == 0) {
                    return;
                }
                // After reordering, only cards with more than three books are shown: a card with 3
                // books is dropped and one with 4 is kept. Items are added with no state.
                List<CardInfo> cls = sortCardsForVip(list);
                for (CardInfo cd : cls) {
                    if (cd.getBookList() != null && cd.getBookList().size() > 3) {
                        vipZoneAdapter.addItem(cd, null);
                    }
                }
                vipZoneAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                closeProgressDialog();
            }
        };

        task.execute();

    }

    @Override
    public void onClick(View view) {
        // Clicks are routed by view: the search footer fades in the search box, the classify
        // footer logs an event and opens the category grid, the search icon logs an event and
        // searches, and a tap on the search container hides it.
        if (view == searchFooter) {
            searchContainer.setVisibility(View.VISIBLE);
            ViewAnimations.fadeIn(searchContainer, null);
        } else if (view == classifyFooter) {
            MobclickAgent.onEventValue(this, "PV_VIP_BY_CATEGORY", new HashMap<String, String>(), 1);
            startActivity(VIPExclusiveCategoryActivity.getStartIntent(this));
        } else if (view == searchIcon) {
            MobclickAgent.onEventValue(this, "PV_VIP_BY_SEARCH", new HashMap<String, String>(), 1);
            doSearch();

        } else if (view == searchContainer) {
            showDownloadPrompt(view);
        }
    }

    private void doSearch() {
        // The keyword is trimmed, so blank input shows only a prompt. Otherwise the book list
        // opens under the search title with the keyword prefixed by K, as the category screen
        // prefixes category ids with C.
        String s = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            ToastUtil.show(this, "请输入关键字");
            return;
        }
        startActivity(BookListActivity.createVipIntent(this, "K" + s, "搜索"));
    }

    /**
     * 隐藏搜索Container，并尝试关闭键盘
     */
    private void showDownloadPrompt(View view) {
        // The keyboard is hidden using the window token of the tapped view.
        searchContainer.setVisibility(View.GONE);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private List<CardInfo> sortCardsForVip(List<CardInfo> list) {
        // A null list or a one-card list is returned as it is. Otherwise the cards are sorted by
        // their natural order, and the card whose hobby id equals the last sent hobby tag id moves
        // to the front; if several match, the last one in sorted order is moved. Example: sorted
        // A, B, C with B matching gives B, A, C.
        if (list != null && list.size() != 1) {
            Collections.sort(list);
            int hobbyId = AppPreferences.getHobbyLastSendTagId();
            CardInfo temp = null;
            for (CardInfo c : list) {
                if (c.getHobbyIdByName() == hobbyId) {
                    temp = c;
                }
            }
            if (temp != null) {
                list.remove(temp);
                list.add(0, temp);
            }
        }
        return list;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's search action clicks the search icon, so the same logging and search run;
        // true is returned for every action, which consumes it.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchIcon.performClick();
        }
        return true;
    }
}
