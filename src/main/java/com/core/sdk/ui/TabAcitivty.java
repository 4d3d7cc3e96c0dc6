/*
 * Switches fragments inside one container as the bottom tabs change. addTab builds a tab view,
 * records the fragment class and registers a TabHost tab whose content is an empty placeholder.
 * The host's change callback, onTabChanged(String), hides or detaches the other tabs' fragments
 * and adds, attaches or shows the chosen one. Fragments are found again by a tag equal to their
 * class's simple name. currentIndex records which tab's fragment is on screen, and it can lag
 * behind the host's current tab until setTabIndex runs.
 */
package com.core.sdk.ui;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.core.sdk.R;
import com.core.sdk.core.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen of tabs at the bottom, each showing one fragment above them. mTabHost keeps the current
 * tab; the tab bar is made of item_tab views in act_tabhost_bottom_layout. A tab's id is the simple
 * name of its fragment class; a tab whose id is in buildShowReadPointMap() shows a red point.
 */
public abstract class TabAcitivty extends BaseActivity implements TabHost.OnTabChangeListener {

    public enum Fragment_Animation_Type {
        none, slide
    }

    protected TabHost mTabHost;
    private LinearLayout bottomLayout;

    private final List<Class<? extends Fragment>> fragmentClasses = new ArrayList<Class<? extends Fragment>>();
    private final List<View> tabViews = new ArrayList<View>();
    private Map<String, String> redPointMap;
    /**
     * Index of the tab whose fragment was last shown; -1 before the first show, which also turns
     * off the slide animation for that show.
     */
    private int currentIndex = -1;

    @Override
    protected int getContentView() {
        return R.layout.act_tabhost;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // TabHost needs setup() before any addTab when it is not hosted by a TabActivity.
        mTabHost.setup();
        mTabHost.setOnTabChangedListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.act_tabhost_bottom_layout);
        // Read only once, here; addTab must therefore come after super.onCreate, since it needs
        // mTabHost, bottomLayout and this map.
        redPointMap = buildShowReadPointMap();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tabIndex", mTabHost.getCurrentTab());
    }

    protected void addTab(String title, int iconRes, int colorRes, Class<? extends Fragment> fragmentClass) {
        String tabId = fragmentClass.getSimpleName();
        // Captured before the lists grow, so it equals the new tab's position: the first tab gets
        // 0, the next 1.
        final int index = tabViews.size();
        View tabView = LayoutInflater.from(this).inflate(R.layout.item_tab, bottomLayout, false);
        tabView.findViewById(R.id.item_tab_body_layout).setBackgroundResource(colorRes);
        ((ImageView) tabView.findViewById(R.id.iv_tab)).setImageResource(iconRes);
        TextView titleView = (TextView) tabView.findViewById(R.id.tv_tab);
        titleView.setText(title);
        ColorStateList colors = getTextColorStateList();
        if (colors != null) {
            titleView.setTextColor(colors);
        }
        // Only the key is looked up; the map's values are never read.
        boolean redPoint = redPointMap != null && redPointMap.containsKey(tabId);
        tabView.findViewById(R.id.item_tab_red_point).setVisibility(redPoint ? View.VISIBLE : View.GONE);
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabIndex(index);
            }
        });
        // Width 0 with weight 1 gives every tab an equal share of the bar's width.
        bottomLayout.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // Both lists are filled before mTabHost.addTab, so if the host reports a change for this
        // tab at once, onTabChanged finds its class and view at index.
        fragmentClasses.add(fragmentClass);
        tabViews.add(tabView);
        mTabHost.addTab(mTabHost.newTabSpec(tabId).setIndicator(title).setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                // The host only tracks which tab is current; the visible content is the fragment
                // placed in act_tabhost_viewpager.
                return new View(TabAcitivty.this);
            }
        }));
    }

    /** Shows the tab; the first tab is current from its addTab on, but shown here if not yet. */
    public void setTabIndex(int index) {
        if (index == currentIndex) {
            return;
        }
        // Setting the host to the tab it already has reports no change, so a tab that is current
        // in the host but never shown is shown directly. For example, after the first addTab
        // currentIndex is -1, and setTabIndex(0) lands here.
        if (mTabHost.getCurrentTab() == index) {
            onTabChanged(mTabHost.getCurrentTabTag());
        } else {
            mTabHost.setCurrentTab(index);
        }
    }

    protected void hideCurrentRedPoint() {
        int index = mTabHost.getCurrentTab();
        // getCurrentTab is -1 before any tab is added, and this check skips that case.
        if (index >= 0 && index < tabViews.size()) {
            tabViews.get(index).findViewById(R.id.item_tab_red_point).setVisibility(View.GONE);
        }
    }

    /** Shows the fragment of the tab, making it the first time, and hides (or detaches) the others. */
    @Override
    public void onTabChanged(String tabId) {
        int index = mTabHost.getCurrentTab();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Moving to a higher index slides content left and a lower one slides it right; the first
        // show has no animation.
        if (getAnimationType() == Fragment_Animation_Type.slide && currentIndex >= 0) {
            if (index > currentIndex) {
                ft.setCustomAnimations(R.anim.slideleft_in, R.anim.slideleft_out);
            } else {
                ft.setCustomAnimations(R.anim.slideright_in, R.anim.slideright_out);
            }
        }
        for (int i = 0; i < fragmentClasses.size(); i++) {
            Fragment f = fm.findFragmentByTag(fragmentClasses.get(i).getSimpleName());
            // Fragments never created, already hidden or already detached are skipped, so
            // onFragmentHide runs once per fragment leaving the screen.
            if (i == index || f == null || f.isHidden() || f.isDetached()) {
                continue;
            }
            if (getNeedDestoryOnTabChanged()) {
                ft.detach(f);
            } else {
                ft.hide(f);
            }
            onFragmentHide(f);
        }
        // tabId is the simple class name set in addTab, the same tag used when the fragment was
        // added.
        Fragment fragment = fm.findFragmentByTag(tabId);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, fragmentClasses.get(index).getName());
            ft.add(R.id.act_tabhost_viewpager, fragment, tabId);
        } else if (fragment.isDetached()) {
            ft.attach(fragment);
        } else {
            ft.show(fragment);
        }
        // Allowing state loss lets a switch after onSaveInstanceState go through instead of
        // throwing. The pending work then runs at once, so the fragment is attached when
        // onFragmentShow is called.
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
        // Updated only after the transaction, so the animation choice above still compared against
        // the previous tab.
        currentIndex = index;
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == index);
        }
        onFragmentShow(fragment);
        onTabChanged(index);
    }

    /**
     * Called after every switch with the index of the shown tab; empty by default.
     */
    protected void onTabChanged(int tabIndex) {
    }

    /** Ids of the tabs that show a red point; none by default. */
    protected Map<String, String> buildShowReadPointMap() {
        return null;
    }

    protected Fragment_Animation_Type getAnimationType() {
        return Fragment_Animation_Type.slide;
    }

    /** True to detach the fragment of the tab that is left, false to only hide it. */
    protected boolean getNeedDestoryOnTabChanged() {
        return false;
    }

    /** Colours of the tab titles; null keeps the layout's. */
    protected ColorStateList getTextColorStateList() {
        return null;
    }

    protected void onFragmentShow(Fragment f) {
    }

    protected void onFragmentHide(Fragment f) {
    }
}
