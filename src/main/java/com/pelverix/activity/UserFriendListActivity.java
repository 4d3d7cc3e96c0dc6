/*
 * Shows the user's friends in a swipe-to-delete list with an "添加好友" action-bar item. onCreate
 * attaches a FriendListAdapter and fills it with twelve fixed FriendInfo entries through
 * onInviteFriend. It then gives each row one swipe button, and pressing that button removes the
 * row from the adapter and refreshes the list. The action item and row taps only show toasts, and
 * onDestroy releases the adapter.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.FriendListAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.FriendInfo;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * <pre>
 *    备注         用户的朋友列表
 * </pre>
 */
public class UserFriendListActivity extends SupperActivity implements AdapterView.OnItemClickListener,   SwipeMenuListView.OnMenuItemClickListener {

    /**
     * Builds an explicit intent with no extras, so callers pass nothing to this screen.
     */
    public static Intent newIntent(Context context){
        Intent intent = new Intent(context, UserFriendListActivity.class);
        return intent;
    }

    /**
     * A list view from the swipe-menu library, injected by RoboGuice and read only after
     * super.onCreate.
     */
    @InjectView(R.id.act_user_friend_list_view)
    SwipeMenuListView listView;

    FriendListAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.act_user_friend;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        ActionBarMenu actionBarMenu=new ActionBarMenu("我的好友");
        List<ActionBarMenu.ItemView> itemViews=new ArrayList<ActionBarMenu.ItemView>();

        // The menu view comes from checkAuthorization, which builds a text view and checks
        // nothing. As the only item, it becomes child 0.
        ActionBarMenu.ItemView itemView=new ActionBarMenu.ItemView(checkAuthorization());
        itemView.setClickable(true);
        itemViews.add(itemView);
        actionBarMenu.setItems(itemViews);
        return actionBarMenu;
    }

    private TextView checkAuthorization(){
        TextView menuDownTextView=new TextView(this);
        // The padding is one fifth of what ScreenUtil.dip2px returns for 40. For example, if that
        // call gives 80, each side gets 16.
        int padding= ScreenUtil.dip2px(this, 40)/5;
        ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuDownTextView.setPadding(padding, padding, padding, padding);
        menuDownTextView.setLayoutParams(layoutParams);
        menuDownTextView.setText("添加好友");
        menuDownTextView.setTextColor(getResources().getColor(R.color.col_565656));
        // The text size is 18, in the scaled units TextView.setTextSize uses by default.
        menuDownTextView.setTextSize(18);
        return menuDownTextView;
    }

    @Override
    public void onActionBarClick(View v) {
        super.onActionBarClick(v);
        // This compares view identity against child 0, the single "添加好友" item built above. The
        // match only shows a toast.
        if(v==getActionBarMenu().getChildItemView(0)){
            ToastUtil.show(this, "您点击了添加好友！");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView.setOnItemClickListener(this);
        adapter=new FriendListAdapter(this);
        listView.setAdapter(adapter);
        // The twelve rows are in the adapter before the menu creator is set. The creator is then
        // used to build each row's swipe menu.
        onInviteFriend();
        // Each menu gets exactly one item, so index 0 is the only index that can reach
        // onMenuItemClick.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // The item is built with the application context, not the activity.
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // The button is 90 converted through dip2px for the current screen, and it shows
                // an icon with no title.
                openItem.setWidth(ScreenUtil.dip2px(UserFriendListActivity.this, 90));
                openItem.setIcon(R.drawable.icon_delete);
                menu.addMenuItem(openItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(this);
    }

    private void onInviteFriend() {
        adapter.addItem(new FriendInfo("","张三","张三李四王五，I am 张三"),null);
        adapter.addItem(new FriendInfo("","李四","张三李四王五，I am 李四"),null);
        adapter.addItem(new FriendInfo("","王五","张三李四王五，I am 王五"),null);
        adapter.addItem(new FriendInfo("","赵六","张三李四王五，I am 赵六"),null);
        adapter.addItem(new FriendInfo("","张三","张三李四王五，I am 张三"),null);
        adapter.addItem(new FriendInfo("","李四","张三李四王五，I am 李四"),null);
        adapter.addItem(new FriendInfo("","王五","张三李四王五，I am 王五"),null);
        adapter.addItem(new FriendInfo("","赵六","张三李四王五，I am 赵六"),null);
        adapter.addItem(new FriendInfo("","张三","张三李四王五，I am 张三"),null);
        adapter.addItem(new FriendInfo("","李四","张三李四王五，I am 李四"),null);
        adapter.addItem(new FriendInfo("","王五","张三李四王五，I am 王五"),null);
        adapter.addItem(new FriendInfo("","赵六","张三李四王五，I am 赵六"),null);
    }
    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // index selects the button inside the swiped row's menu, and position is the row that was
        // swiped.
        switch (index) {
            case 0:
                ToastUtil.show(this, "你点击了delete>>>>>>>>>" + position);
                // The row at position is removed from the adapter, and notifyDataSetChanged makes
                // the list redraw from the changed data.
                adapter.delItem(position);
                adapter.notifyDataSetChanged();
                break;

        }
        // The method returns true for every index, including any index that has no case.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ToastUtil.show(this, "item>>>>>>>>>" + position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter is still null if onCreate never reached its creation, so the check guards the
        // destory call.
        if(adapter!=null){
            adapter.destory();
        }
    }
}
