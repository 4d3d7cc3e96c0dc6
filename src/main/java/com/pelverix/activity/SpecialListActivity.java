/*
 * Shows a paged, pull-to-refresh list of specials loaded by HotSpecialLoadTask, and opens a book
 * list for the special that is tapped. onCreate loads page 1 with a progress dialog; top refresh
 * reloads page 1, bottom refresh asks for pageIndex + 1, and the retry view reloads pageIndex. The
 * loading flag drops requests while one is running, and the task's onFinally resets it and updates
 * the retry view and the refresh indicators.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.core.sdk.ui.listview.PullToRefreshListView.OnRefreshListener;
import com.pelverix.R;
import com.pelverix.adapter.SpecialBookListAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.Special;
import com.pelverix.task.HotSpecialLoadTask;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * 专题页面
 */
public class SpecialListActivity extends SupperActivity implements OnClickListener,
		android.widget.AdapterView.OnItemClickListener, OnRefreshListener
{

	@InjectView(R.id.fg_book_list_all_retry)
	View retryView;

	@InjectView(R.id.act_special_lv)
	PullToRefreshListView listView;

	SpecialBookListAdapter adapter = null;

	public static Intent createIntent(Context context)
	{
		Intent intent = new Intent(context, SpecialListActivity.class);
		return intent;
	}

	@Override
	protected int getContentView()
	{

		return R.layout.act_special;
	}

	@Override
	protected ActionBarMenu onActionBarCreate()
	{

		return new ActionBarMenu("专题列表");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		adapter = new SpecialBookListAdapter(this);

		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		retryView.setOnClickListener(this);
		loadPage(true, 1);
	}

	@Override
	protected void onDestroy()
	{

		super.onDestroy();
		if (adapter != null)
			adapter.destory();
	}

	@Override
	public void onClick(View v)
	{

		if (v == retryView)
		{
			retryView.setVisibility(View.GONE);
			// Retries the last page that loaded, not the next one; on a fresh screen this is page
			// 1.
			loadPage(false, this.pageIndex);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

		if (parent == listView)
		{
			// The click position counts the list's header views, so they are subtracted to get the
			// adapter index.
			startActivity(BookListActivity.createSpecialIntent(this,
					(Special) adapter.getItem(position - listView.getHeaderViewsCount()).getData()));
		}
	}

	private int pageIndex = 1;

	@Override
	public void onTopRefresh()
	{
		this.loadPage(false, 1);
	}

	volatile boolean loading = false;

	private void loadPage(boolean showProgress, int page)
	{
		if (!loading)
		{
			loading = true;
			if (showProgress)
				this.showProgressDialog("加载中...");
			new HotSpecialLoadTask(this, page)
			{
				@Override
				protected void onSuccess(Object t) throws Exception
				{
					handleSpecials((List<Special>) t);
				}

				protected void handleSpecials(List<Special> specials) throws Exception
				{

					// An empty page returns before pageIndex changes, so paging repeats: with
					// pageIndex 3 a pull asks for 4, gets nothing, and the next pull asks for 4
					// again.
					if (specials == null || specials.size() == 0)
					{

						return;
					}
					if (adapter == null)
						return;
					// getSpecialId() is compared with 1 to choose between replacing and appending,
					// and its value becomes pageIndex.
					if (getSpecialId() == 1)
						adapter.clearItems();
					pageIndex = getSpecialId();
					for (Special special : specials)
					{

						adapter.addItem(special, null);
					}
					adapter.notifyDataSetChanged();
				}

				@Override
				protected void onFinally() throws RuntimeException
				{
					if (adapter != null)
					{
						if (adapter.getCount() > 0)
						{
							retryView.setVisibility(View.GONE);
						} else
						{
							retryView.setVisibility(View.VISIBLE);
						}
					}
					loading = false;
					closeProgressDialog();
					// The bottom indicator completes for later pages and the top indicator only
					// for a page-1 pull; the first load, which shows a progress dialog, completes
					// neither.
					if (getSpecialId() > 1)
					{
						listView.setBottomRefreshComplete();
					} else if (getSpecialId() == 1 && !showProgress)
					{
						listView.setTopRefreshComplete();
					}

				}
			}.execute();
		}
	}

	@Override
	public boolean onBottomRefresh()
	{
		// Always reports that a load was requested, even when loadPage drops it because another
		// load is running.
		this.loadPage(false, this.pageIndex + 1);
		return true;
	}

}
