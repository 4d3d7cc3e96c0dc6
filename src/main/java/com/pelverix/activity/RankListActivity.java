/*
 * Shows one ranking in three tabs, weekly, monthly and overall, in a ViewPager linked to a tab
 * indicator. The ranking's id and title come from the starting intent, with RankPagerAdapter
 * building a page for each tab from that id.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.adapter.RankPagerAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.widget.ViewPagerIndicator;

import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

/***
 * 排行榜界面
 */
public class RankListActivity extends SupperActivity {

    @InjectView(R.id.act_rank_list_page_indicator)
    ViewPagerIndicator tabIndicator;
    @InjectView(R.id.act_rank_list_viewPager)
    ViewPager viewPager;

    private RankPagerAdapter pagerAdapter;

    /**
     * The order here must match the page order of RankPagerAdapter, since the indicator labels
     * pages by position.
     */
    private List<String> tabTitles = Arrays.asList("周榜", "月榜", "总榜");

    public static Intent createIntent(Context context, String rankId, String rankName) {
        Intent intent = new Intent(context, RankListActivity.class);
        intent.putExtra("rankID", rankId);
        intent.putExtra("rankName", rankName);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_rank_list;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        String rankName = getIntent().getStringExtra("rankName");
        // A missing or empty name falls back to a generic title.
        if (StringUtil.isEmpty(rankName)) {
            rankName = "其他";
        }
        return new ActionBarMenu(rankName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With three pages, a limit of 2 keeps every page alive while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        String rankId = getIntent().getStringExtra("rankID");
        pagerAdapter = new RankPagerAdapter(this.getSupportFragmentManager(), rankId);
        tabIndicator.setTabTitles(tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // Binds the indicator to the pager and starts on the first tab, the weekly one.
        tabIndicator.setViewPager(viewPager, 0);
    }
}
