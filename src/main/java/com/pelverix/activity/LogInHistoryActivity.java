/*
 * Lists the users returned by UserListTask and lets one be picked for login: a tap opens
 * LoginActivity with that user and closes this screen. Both the action bar back and the hardware
 * back key go to MainActivity instead of the previous screen. The adapter is created in onCreate,
 * filled once by the task and released in onDestroy.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.core.sdk.core.ActionBarMenu;
import com.pelverix.R;
import com.pelverix.adapter.LoginHistoryAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.User;
import com.pelverix.task.UserListTask;

import java.util.List;

import roboguice.inject.InjectView;

public class LogInHistoryActivity extends SupperActivity implements AdapterView.OnItemClickListener {
	
	@InjectView(R.id.act_login_history_listView)
	private ListView listView;
	
	private LoginHistoryAdapter adapter;

	public static Intent createIntent(Context context){
		return new Intent(context, LogInHistoryActivity.class);
	}
	
	@Override
	protected int getContentView() {
		return R.layout.act_login_history;
	}

	@Override
	protected ActionBarMenu onActionBarCreate() {
		return new ActionBarMenu("登录历史");
	}
	
	
	@Override
	protected void onGoBack()
	{
		startActivity(MainActivity.createIntent(this));
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter=new LoginHistoryAdapter(this);
		this.listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		checkAuthorization();
	}
	
	/**
	 * Loads the user list rather than checking anything; a null or empty list leaves the adapter
	 * empty, and errors are only printed.
	 */
	private void checkAuthorization(){
		
		new UserListTask(this){
			@Override
			protected void onSuccess(List<User> users) throws Exception {
				super.onSuccess(users);
				if(users == null || users.size() == 0)
				{
					return;
				}
				for (User user : users) {
					adapter.addItem(user, null);
				}
				adapter.notifyDataSetChanged();
			}
			
			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				showProgressDialog("");
			}
			
			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				closeProgressDialog();
			}
			
			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				e.printStackTrace();
			}
			
		}.execute();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A repeat count of 0 reacts only to the first key-down of a press, so holding back does
		// not start MainActivity repeatedly.
		if ((keyCode == KeyEvent.KEYCODE_BACK) &&(event.getRepeatCount() == 0)) {
			startActivity(MainActivity.createIntent(this));
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	    // The cast holds because checkAuthorization adds only User objects as item data.
	    User user=(User)adapter.getItem(position).getData();
		startActivity(LoginActivity.createHistoryLoginIntent(this, user));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adapter!=null){
			adapter.destory();
		}
	}
}
