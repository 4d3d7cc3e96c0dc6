/*
 * Shows two tabs of book lists, published and favourited, each with a fragment supplied by
 * FragmentSpecialBookListAdapter. A clickable add icon in the action bar logs an analytics event
 * and opens the create screen.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.ui.TabPagerAcitivty;
import com.core.sdk.ui.adapter.BaseTabPagerAdapter;
import com.pelverix.R;
import com.pelverix.adapter.FragmentSpecialBookListAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.enums.Special_Book_Load_Type;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserOwnBookListActivity extends TabPagerAcitivty
{
	public static Intent createIntent(Context context)
	{

		Intent intent = new Intent(context, UserOwnBookListActivity.class);
		return intent;
	}
	@Override
	protected int getContentView()
	{
		return R.layout.act_book_list_by_fg;
	}
	@Override
	protected ActionBarMenu onActionBarCreate()
	{
		ActionBarMenu menu = new ActionBarMenu("我的书单");
		// The icon is made clickable so that taps on it reach onActionBarClick.
		ActionBarMenu.ItemView itemView = new ActionBarMenu.ItemView(SupperActivity.createIconView(this, R.drawable.add_blue));
		itemView.setClickable(true);
		List<ActionBarMenu.ItemView> items = new ArrayList<ActionBarMenu.ItemView>();
		items.add(itemView);
		menu.setItems(items);
		return menu;
	}

	@Override
	public void onActionBarClick(View view)
	{
		super.onActionBarClick(view);
		// Records the start of book-list creation with a value of 1 before opening the create
		// screen.
		MobclickAgent.onEventValue(this, "SPECIAL_BOOK_CREATE_STEP_START",
				new HashMap<String, String>(), 1);

		startActivity(SpecialBookCreateActivity.createIntent(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SupperActivity.styleActionBar(getActionBarMenu(), this);
	}

	@Override
	protected BaseTabPagerAdapter createAdapter()
	{
		// The load types are in the same order as the tab titles: create pairs with "发布的书单" and
		// favourited with "收藏的书单".
		Special_Book_Load_Type[] filter_types = new Special_Book_Load_Type[] { Special_Book_Load_Type.create,
																			Special_Book_Load_Type.favourited };
		return new FragmentSpecialBookListAdapter(getSupportFragmentManager(), this, new String[] { "发布的书单", "收藏的书单" }, filter_types);
	}

	@Override
	protected int getTextSize()
	{
		return 16;
	}
}
