/*
 * Shows a list of friend applications with a "清空" action-bar item. onCreate wires the injected
 * ListView to a FriendApplyAdapter, then checkAuthorization fills the adapter with twelve fixed
 * FriendInfo entries. Taps on rows and on the action item only show toasts, and onDestroy releases
 * the adapter.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.FriendApplyAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.FriendInfo;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * <pre>
 *    备注         用户的朋友申请列表
 * </pre>
 */
public class UserFriendApplyListActivity extends SupperActivity implements AdapterView.OnItemClickListener{

    /**
     * Builds an explicit intent with no extras, so callers pass nothing to this screen.
     */
    public static Intent newIntent(Context context){
        Intent intent = new Intent(context, UserFriendApplyListActivity.class);
        return intent;
    }

    /**
     * RoboGuice injects this from the content layout. It is only read after super.onCreate, by
     * which point injection has been done.
     */
    @InjectView(R.id.act_user_friend_apply_list_view)
    ListView listView;



    FriendApplyAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.act_user_friend_apply;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        ActionBarMenu actionBarMenu=new ActionBarMenu("好友申请");
        List<ActionBarMenu.ItemView> itemViews=new ArrayList<ActionBarMenu.ItemView>();

        // The single clickable text item at size 16. Because it is the only item added, it is
        // child index 0, the one onActionBarClick checks.
        ActionBarMenu.ItemView itemView=new ActionBarMenu.ItemView(createMenuTextView("清空",16));
        itemView.setClickable(true);
        itemViews.add(itemView);
        actionBarMenu.setItems(itemViews);
        return actionBarMenu;
    }

    @Override
    public void onActionBarClick(View v) {
        // The base handling runs first, and the identity check below then picks out the clear
        // item. That item only shows a toast and leaves the list unchanged.
        super.onActionBarClick(v);
        if(v==getActionBarMenu().getChildItemView(0)){
            ToastUtil.show(this,"清空");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView.setOnItemClickListener(this);
        // The adapter is attached before checkAuthorization fills it, and the rows come from that
        // adapter.
        adapter=new FriendApplyAdapter(this);
        listView.setAdapter(adapter);
        checkAuthorization();
    }



    private void checkAuthorization() {
        // This method only adds entries and checks nothing. It adds the same four names three
        // times, each with an empty first argument and a null second argument to addItem.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the row index starting at 0, since no header views are added to this list.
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
