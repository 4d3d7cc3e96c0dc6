/*
 * Shows a paged list of book lists of the create type, with pull-down and pull-up refresh. Pulling
 * down reloads page 1, pulling up asks for the page after currentPage, and the retry view reloads
 * currentPage with a dialog. isLoading is set when a task starts and cleared in its onFinally, so
 * only one load runs at a time. Clicking an item opens the details screen for that book list.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.pelverix.R;
import com.pelverix.adapter.SpecialBookListAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.enums.Special_Book_Load_Type;
import com.pelverix.model.Special;

import java.util.List;

import special.LoadSpecialBooksTask;

import roboguice.inject.InjectView;

public class UserOtherBookListActivity extends SupperActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener
{
	@InjectView(R.id.fg_book_list_all_lv)
	PullToRefreshListView bookListView;
	@InjectView(R.id.fg_book_list_all_retry)
	View retryView;
	SpecialBookListAdapter bookAdapter = null;
	/**
	 * Advanced only in showBooks when a page returns items. If page 3 returns nothing, currentPage
	 * stays 2 and the next pull-up asks for page 3 again.
	 */
	private int currentPage = 1;
	private boolean isLoading = false;

	public static Intent createIntent(Context context)
	{

		Intent intent = new Intent(context, UserOtherBookListActivity.class);
		return intent;
	}

	@Override
	protected int getContentView()
	{
		return R.layout.fg_book_list_only;
	}

	@Override
	protected ActionBarMenu onActionBarCreate()
	{
		return new ActionBarMenu("TA的书单");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		bookAdapter = new SpecialBookListAdapter(this);
		bookListView.setAdapter(bookAdapter);
		bookListView.setOnRefreshListener(this);
		bookListView.setOnItemClickListener(this);
		retryView.setOnClickListener(this);
		loadBooks(currentPage, true);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (bookAdapter != null)
			bookAdapter.destory();
	}

	@Override
	public void onClick(View v)
	{
		if (v == retryView)
			loadBooks(currentPage, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The pull-to-refresh list counts its header rows in position, so they are subtracted to
		// get the adapter index.
		startActivity(SpecialBookDetailsActivity.newIntent(UserOtherBookListActivity.this,
				(Special) bookAdapter.getItem(position - bookListView.getHeaderViewsCount()).getData()));
	}

	@Override
	public void onTopRefresh()
	{
		loadBooks(1, false);

	}

	@Override
	public boolean onBottomRefresh()
	{
		// While a load runs, the bottom refresh is refused, so its footer is not left waiting.
		if (isLoading)
			return false;
		loadBooks(currentPage + 1, false);
		return true;
	}

	private void loadBooks(int page, boolean showDialog)
	{
		final Special_Book_Load_Type filter_type = Special_Book_Load_Type.create;
		// When a load is already running, a pull-down's indicator is completed at once and no task
		// starts.
		if (isLoading)
		{
			if (!showDialog && page == 1)
				bookListView.setTopRefreshComplete();
			return;
		}
		if (showDialog)
		{
			showProgressDialog("加载中...");
		}
		new LoadSpecialBooksTask(this,page,filter_type)
		{
			@Override
			protected void onSuccess(Object s) throws Exception
			{
				showBooks((List<Special>) s);
			}
			protected void onPreExecute() throws Exception
			{
				super.onPreExecute();
				isLoading = true;
			};
			protected void showBooks(List<Special> s) throws Exception
			{

				super.onSuccess(s);

				// An empty or null page keeps the existing items and currentPage unchanged.
				if (s == null || s.size() == 0 || bookAdapter == null)
					return;

				retryView.setVisibility(View.GONE);

				// Page 1 replaces the list and later pages append to it.
				if (getPage() == 1)
					bookAdapter.clearItems();

				currentPage = getPage();

				for (Special special : s)
				{
					bookAdapter.addItem(special, null);
				}
				bookAdapter.notifyDataSetChanged();

			}

			@Override
			protected void onException(Exception e) throws RuntimeException
			{
				super.onException(e);
				// The retry view appears only when the first page fails, since later pages already
				// have items on screen.
				if (getPage() == 1)
					retryView.setVisibility(View.VISIBLE);
				else
					retryView.setVisibility(View.GONE);
			}

			@Override
			protected void onFinally() throws RuntimeException
			{
				super.onFinally();
				// Completes the refresh indicator that matches the requested page: top for page 1,
				// bottom otherwise.
				if (getPage() == 1)
					bookListView.setTopRefreshComplete();
				else
					bookListView.setBottomRefreshComplete();
				UserOtherBookListActivity.this.closeProgressDialog();
				isLoading = false;
			}
		}.execute();

	}
}
