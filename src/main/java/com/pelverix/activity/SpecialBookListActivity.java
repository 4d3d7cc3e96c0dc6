/*
 * Shows the special book lists in a four-tab pager (热门, 收藏, 打赏, 最新), with pages from
 * FragmentSpecialBookListAdapterNew and tabs from ViewPagerIndicator, starting on the first tab.
 * The action bar's add icon logs the statistics event that starts list creation and opens
 * SpecialBookCreateActivity.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.core.sdk.core.ActionBarMenu;
import com.pelverix.R;
import com.pelverix.adapter.FragmentSpecialBookListAdapterNew;
import com.pelverix.base.SupperActivity;
import com.pelverix.widget.ViewPagerIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import roboguice.inject.InjectView;

public class SpecialBookListActivity extends SupperActivity {

    @InjectView(R.id.act_act_book_club_special_indicator)
    ViewPagerIndicator indicator;
    @InjectView(R.id.act_book_club_special_viewPager)
    ViewPager viewPager;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SpecialBookListActivity.class);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_book_club_special;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SupperActivity.styleActionBar(getActionBarMenu(),this);
        // A limit of 3 keeps up to three pages alive on each side of the current one, so all four
        // tabs stay loaded while switching.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new FragmentSpecialBookListAdapterNew(getSupportFragmentManager()));
        indicator.setIndicatorWidth(-1);
        // Titles are matched to pages by position, so the first title labels the adapter's first
        // page.
        indicator.setTabTitles(Arrays.asList("热门", "收藏", "打赏", "最新"));
        indicator.setViewPager(viewPager, 0);
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        ActionBarMenu actionBarMenu = new ActionBarMenu("书单");
        ActionBarMenu.ItemView item = new ActionBarMenu.ItemView(
                createIconView(this,R.drawable.add_blue));
        item.setClickable(true);
        List<ActionBarMenu.ItemView> list = new ArrayList<ActionBarMenu.ItemView>();
        list.add(item);
        actionBarMenu.setItems(list);
        return actionBarMenu;
    }

    @Override
    public void onActionBarClick(View view) {
        // Counts the start of a creation flow, which SpecialBookIssueActivity later closes with
        // its end and success events.
        MobclickAgent.onEventValue(this, "SPECIAL_BOOK_CREATE_STEP_START",
                new HashMap<String, String>(), 1);
        startActivity(SpecialBookCreateActivity.createIntent(this));
    }

}
