/*
 * Hosts the hot-books tabs as a pager of four BookHotFragmentChild pages, each given the hobby
 * that hobbyForPosition maps to its index. Selecting a page stores that hobby id and logs an
 * analytics event; on view creation the stored id picks the starting page. The action bar holds a
 * search icon that opens book search. broadcastTabSwitch sends an event to the main activity and,
 * if this fragment is registered for messages, a second event that executeEvent turns into
 * selecting the last tab on the UI thread.
 */
package com.pelverix.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.ActionBarMenu.ItemView;
import com.core.sdk.core.BaseApplication;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.Location;
import com.core.sdk.core.UITask;
import com.core.sdk.ui.adapter.BaseTabPagerAdapter;
import com.core.sdk.utils.ScreenUtil;
import com.pelverix.R;
import com.pelverix.activity.BookSearchActivity;
import com.pelverix.activity.MainActivity;
import com.pelverix.base.SuperFragment;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.BookHobby;
import com.pelverix.service.SettingService;
import com.pelverix.util.AppSettings;
import com.pelverix.widget.ViewPagerIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class BookHotFragmentTab extends SuperFragment implements
        OnPageChangeListener {

    @InjectView(R.id.fg_book_hot_tab_indicator) ViewPagerIndicator tabIndicator;
    @InjectView(R.id.fg_book_hot_tab_viewPager) ViewPager tabViewPager;

    /**
     * Created in onViewCreated; pages are built on demand by CustomAdapter.getItem.
     */
    CustomAdapter pagerAdapter;

    /**
     * Set at the end of onViewCreated and read by CustomAdapter.destroyItem to query memory state.
     */
    ActivityManager activityManager=null;

    @Override
    protected int getContentView() {
        return R.layout.fg_book_hot_tab;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        ActionBarMenu menu = new ActionBarMenu("精选");
        List<ItemView> list = new ArrayList<ActionBarMenu.ItemView>();
        ItemView searchIcon = new ItemView(createSearchIcon());
        searchIcon.setClickable(true);
        list.add(searchIcon);
        menu.setItems(list);
        return menu;
    }

    /**
     * Square icon of 40 dp converted to pixels, with padding of one twentieth of that size on each
     * side; a 120-pixel size gives 6 pixels of padding.
     */
    private ImageView createSearchIcon(){
        ImageView imageView = new ImageView(getActivity());
        int size = ScreenUtil.dip2px(getActivity(), 40);
        int padding = size / 20;
        LayoutParams lp = new LayoutParams(size, size);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(lp);
        imageView.setImageResource(R.drawable.search_blue_42x42);
        return imageView;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * The search icon is the only menu item, so any action bar click opens search.
     */
    @Override
    public void onActionBarClick(View view) {
        Intent intent = BookSearchActivity.createIntent(getActivity());
        startActivity(intent);
    }

    @Override
    public void onPageSelected(int position) {
        // Persists the selected hobby id so the next onViewCreated restores this tab.
        BookHobby hobby = hobbyForPosition(position);
        AppSettings.setLastSelectHobbyId(hobby.getID());
        Map<String, String> map = new HashMap<String, String>();
        map.put("position", position + "");
        map.put("hobbyName", hobby.getName());
        MobclickAgent.onEventValue(SupperApplication.getInstance(),
                "HOT_TAB_CLICK_COUNT", map, 1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pagerAdapter = new CustomAdapter(this.getFragmentManager());
        tabViewPager.setAdapter(pagerAdapter);
        tabViewPager.setOnPageChangeListener(this);
        // Titles are listed in the same order as hobbyForPosition and getPageTitle.
        tabIndicator.setTabTitles(Arrays.asList(
                new String[] { "女频", "男频", "出版", "免费" }));
        tabIndicator.setViewPager(tabViewPager, 0);
        // Maps the stored hobby id back to a page as the inverse of hobbyForPosition: 2 to page 0,
        // 1 to 1, 22 to 2 and 3 to 3. Any other id leaves the pager on page 0.
        int hobbyId = AppSettings.getLastSelectHobbyId();
        if (hobbyId == 1) {
            tabViewPager.setCurrentItem(1);
        } else if (hobbyId == 2) {
            tabViewPager.setCurrentItem(0);
        } else if (hobbyId == 22) {
            tabViewPager.setCurrentItem(2);
        } else if (hobbyId == 3) {
            tabViewPager.setCurrentItem(3);
        }
        activityManager=(ActivityManager)getActivity().getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    protected int getActionBarPadding() {
        return 16;
    }

    public class CustomAdapter extends BaseTabPagerAdapter {

        public CustomAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getPageImageResourceId(int position) {
            return 0;
        }

        @Override
        public int getPageBackgroupResourceId(int position) {
            return 0;
        }

        @Override
        public Fragment getItem(int position) {
            // The "data" argument is read by the child in onAttach to choose its hobby.
            Fragment fragment = new BookHotFragmentChild();
            Bundle args = new Bundle();
            args.putInt("tab_index", position);
            args.putSerializable("data", hobbyForPosition(position));
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the four titles and the four positions that hobbyForPosition handles.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String[] mTitles = new String[] { "女频", "男频", "出版", "免费" };
            return mTitles[position];
        }

        @Override
        public ColorStateList getTextColorStateList() {
            return SupperApplication.getInstance().getResources()
                    .getColorStateList(R.color.sl_book_dir_radio_group_text_color_v3);
        }

        // pages are only destroyed when the system is low on memory
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Unless memory is low, a page swiped out of range is not removed, so each visited tab
            // keeps its loaded list. This relies on activityManager having been set in
            // onViewCreated.
            ActivityManager.MemoryInfo mi=new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);
            if(mi.lowMemory){
                super.destroyItem(container, position, object);
            }
        }
    }

    @Override
    public void executeEvent(BaseEvent event) {
        super.executeEvent(event);
        // Event 19 comes from broadcastTabSwitch; the switch to the last tab (hobby id 3) is
        // posted to run on the UI thread.
        if(event.getWhat() == SettingService.EVENT_SYNC_ID_19){
            postRunOnUi(new UITask() {
                @Override
                public void run() {
                    tabViewPager.setCurrentItem(3);
                }
            });
        }
    }

    /**
     * The self-event is sent only when a handler for this class is registered, so nothing is sent
     * when no tab fragment is listening.
     */
    public static void broadcastTabSwitch(){
        BaseEvent event = new BaseEvent(Location.any, findLocation(MainActivity.class));
        event.setWhat(SettingService.EVENT_SYNC_ID_20);
        event.setData("1");
        BaseApplication.getDefaultMessageSender().sendEvent(event);
        if(BaseApplication.containsMessageHandListener(BookHotFragmentTab.class.getName())){
            BaseEvent selfEvent = new BaseEvent(Location.any, findLocation(BookHotFragmentTab.class));
            selfEvent.setWhat(SettingService.EVENT_SYNC_ID_19);
            BaseApplication.getDefaultMessageSender().sendEvent(selfEvent);
        }
    }

    /**
     * Maps page index to hobby id and title; any index outside 0 to 3 falls back to the same hobby
     * as page 2.
     */
    private static BookHobby hobbyForPosition(int position) {
        if (position == 0)
            return new BookHobby(2, "女频");
        else if (position == 1)
            return new BookHobby(1, "男频");
        else if (position == 2)
            return new BookHobby(22, "出版");
        else if (position == 3)
            return new BookHobby(3, "免费");
        return new BookHobby(22, "出版");
    }

}
