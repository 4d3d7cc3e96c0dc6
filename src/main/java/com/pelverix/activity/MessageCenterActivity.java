/*
 * Shows server messages loaded by AdvertLoader in a list, with an empty-state view when nothing is
 * loaded. Tapping an item logs an analytics event, hands the item to AdvertFragment's click
 * handling and marks it through SettingService, then redraws the list. The empty view is decided
 * in onFinally from the adapter's count, so it reflects both a successful load and a failed one.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.MessageCenterAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.fragment.AdvertFragment;
import com.pelverix.model.AdvertLocationItem;
import com.pelverix.service.SettingService;
import com.umeng.analytics.MobclickAgent;

import advert.AdvertLoader;

import java.util.HashMap;
import java.util.List;

import roboguice.inject.InjectView;

public class MessageCenterActivity extends SupperActivity implements AdapterView.OnItemClickListener {

    public static Intent createIntent(Context context){
        return new Intent(context,MessageCenterActivity.class);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_msg_center;
    }

    @InjectView(R.id.act_msg_center_list)
    ListView listView;

    @InjectView(R.id.act_msg_center_without_data)
    TextView emptyView;

    private MessageCenterAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new MessageCenterAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadMessages(this);
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        return new ActionBarMenu("消息中心");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(adapter!=null){
            // Item data can be null, which shows a no-details toast instead of opening anything.
            AdvertLocationItem advertLocationItem=(AdvertLocationItem)adapter.getItem(position).getData();
            if(advertLocationItem==null){
                ToastUtil.show(this,"无详细数据");
            }else{
                openMessage(this,advertLocationItem);
                // Redraws the rows after the message has been opened and marked.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(adapter!=null){
            // Redraws the rows when the user returns to this screen, for example after opening a
            // message.
            adapter.notifyDataSetChanged();
        }
    }

    private void openMessage(Context context,final AdvertLocationItem advertLocationItem){

        HashMap<String, String> map = new HashMap<String, String>();
        // msg_type is the title text before the first ":::", so "notice:::body" gives "notice". A
        // title without the separator is used whole, and an empty title sends the event with an
        // empty map.
        if(StringUtil.isNotEmpty(advertLocationItem.getTitle())){
            map.put("msg_type", advertLocationItem.getTitle().split(":::")[0]);
        }
        MobclickAgent.onEventValue(context, "PV_SERVER_MESSAGE_BY_SHOW", map, 1);

        AdvertFragment.processAdvertClick(advertLocationItem,context);
        // A failure to mark the message is swallowed and does not affect the message that was
        // already opened.
        try {
            SettingService.sendMarkRunning(advertLocationItem.getMsgId(), this);
        } catch (Exception e) {

        }
    }
    private void loadMessages(Context context){
        new AdvertLoader(context) {
            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("正在加载数据...");
            }

            @Override
            protected void onSuccess(List<AdvertLocationItem> advertLocationItems) throws Exception {
                super.onSuccess(advertLocationItems);
                // Items are added without a notify here; onFinally refreshes the list and the
                // empty view after both success and failure.
                if(adapter!=null){
                    if(advertLocationItems==null||advertLocationItems.size()==0){
                        adapter.notifyDataSetChanged();
                    }else{
                        for(AdvertLocationItem advertLocationItem:advertLocationItems){
                            adapter.addItem(advertLocationItem,null);
                        }
                    }
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                ToastUtil.show(getContext(),"获取消息异常");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                closeProgressDialog();
                // A count of 0 after loading shows the empty-state text; any other count hides it.
                if(adapter.getCount()<=0){
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    emptyView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(adapter!=null){
            adapter.destory();
        }
    }
}
