/*
 * Shows a grid of keywords fetched by HotKeywordsTask and opens a book-list search for whichever
 * keyword is tapped. onCreate attaches the adapter and click listener to the injected grid, then
 * starts the load. The task's callbacks show a progress dialog first, refill the adapter on
 * success, and in onFinally close the dialog and redraw the grid. A tap passes the keyword to
 * SearchHistoryTask.markRunning before launching the search screen.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.adapter.AdapterItem;
import com.pelverix.R;
import com.pelverix.adapter.BookSearchNewAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.StringItem;
import com.pelverix.task.HotKeywordsTask;
import com.pelverix.task.SearchHistoryTask;

import java.util.ArrayList;

import roboguice.inject.InjectView;

/**
 * 查看关键词列表界面
 * 
 */
public class BookSearchLookMoreKeyActivity extends SupperActivity implements
		AdapterView.OnItemClickListener {

	@InjectView(R.id.act_book_search_hot_look_more_key_gv)
	GridView keyGridView;

	BookSearchNewAdapter keyAdapter = null;

	public static Intent newIntent(Context activity) {
		Intent intent = new Intent(activity, BookSearchLookMoreKeyActivity.class);
		return intent;
	}

	@Override
	protected int getContentView() {
		return R.layout.act_book_search_look_more_key;
	}

	@Override
	protected ActionBarMenu onActionBarCreate() {
		return new ActionBarMenu("关键词列表");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		keyAdapter = new BookSearchNewAdapter(this);
		keyGridView.setAdapter(keyAdapter);
		keyGridView.setOnItemClickListener(this);
		loadKeywords(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used directly as the adapter index because this grid has no header views.
		AdapterItem item = keyAdapter.getItem(position);

		// Every item was added by fillAdapter as a StringItem, so the cast holds for any position
		// in the grid.
		String searchStr = ((StringItem) item.getData()).getStr();

		SearchHistoryTask.markRunning(searchStr);

		Intent searchIntent = BookListActivity.createSearchIntent(this,
				searchStr);

		startActivity(searchIntent);
	}

	private void loadKeywords(Context context) {

		new HotKeywordsTask(context) {
			@Override
			protected void onSuccess(Object t) throws Exception {
				ArrayList<String> keywords = (ArrayList<String>) t;
				fillAdapter(keywords);
			}

			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				showProgressDialog("加载中...");
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				closeProgressDialog();
				// Redrawing here rather than in fillAdapter means a null or empty result, which
				// returns right after clearing, still shows an empty grid.
				keyAdapter.notifyDataSetChanged();
			}

			protected void fillAdapter(ArrayList<String> keywords)
					throws Exception {
				// Clearing comes before the empty check so a reload that returns nothing leaves no
				// stale keywords behind.
				keyAdapter.clearItems();
				if (keywords == null || keywords.size() == 0
						|| keyAdapter == null) {
					return;
				}
				for (String str : keywords) {
					keyAdapter.addItem(new StringItem(str), null);
				}
			}
		}.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// keyAdapter is created in onCreate, so it is still null only if onCreate stopped before
		// that point.
		if (keyAdapter != null) {
			keyAdapter.destory();
		}
	}

}
