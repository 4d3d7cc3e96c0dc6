/*
 * Searches books for a keyword passed in the launching intent, pages the results into a
 * pull-to-refresh list, and returns the books the user ticked to the caller. onCreate starts page
 * 1, and top and bottom pulls call loadPage. loadPage runs a BookListTask4 guarded by the loading
 * flag, and SearchResultCallback fills the adapter and sets the retry, empty and progress views.
 * When a load leaves the list empty, onFinish starts onInviteFriend, which fills the list from an
 * AccountBooksTask and shows the empty panel above it. Tapping the action bar collects the checked
 * rows and finishes.
 */
package com.pelverix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.ActionBarMenu.ItemView;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.core.sdk.ui.listview.PullToRefreshListView.OnRefreshListener;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.BookListAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.task.TaskCallback;
import com.pelverix.holder.BookListState;
import com.pelverix.model.Book;
import com.pelverix.task.AccountBooksTask;
import com.pelverix.task.BookListTask4;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 书籍搜索结果页，选中的书籍通过 setResult 返回
 */
public class SpecialBookSearchResultActivity extends SupperActivity implements OnRefreshListener
{

	/**
	 * 生成这个activity的intent
	 */
	public static Intent createIntent(Context context, String keyword)
	{
		Intent intent = new Intent(context, SpecialBookSearchResultActivity.class);
		// The key "keyword" must match the one read back in onCreate.
		intent.putExtra("keyword", keyword);
		return intent;
	}

	@InjectView(R.id.fg_book_list_all_lv)
	PullToRefreshListView resultListView;

	@InjectView(R.id.fg_book_list_all_retry)
	View retryView;

	@InjectView(R.id.fg_book_list_empty)
	View emptyView;

	@InjectView(R.id.fg_book_list_empty_tv_1)
	TextView emptyTitleText;

	@InjectView(R.id.fg_book_list_empty_tv_2)
	TextView emptyHintText;

	private String keyword;

	private BookListAdapter adapter;

	/**
	 * True while a search request is in flight; loadPage drops new requests until
	 * SearchResultCallback.onFinish clears it, so a pull during a load is ignored rather than
	 * queued.
	 */
	private boolean loading = false;

	/**
	 * Last search page that returned books; bottom refresh asks for pageIndex + 1, it only
	 * advances when a page comes back non-empty, and onInviteFriend resets it to 1.
	 */
	private int pageIndex = 1;

	@Override
	protected int getContentView()
	{
		return R.layout.fg_book_list_only;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		keyword = this.getIntent().getStringExtra("keyword");
		adapter = new BookListAdapter(this);
		resultListView.setAdapter(adapter);
		resultListView.setOnRefreshListener(this);
		retryView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The retry view is hidden first because onBottomRefresh refuses to page while it
				// is visible.
				retryView.setVisibility(View.GONE);
				onTopRefresh();
			}
		});
		// The first load shows the progress dialog; pull refreshes pass false because the list
		// shows its own indicator.
		loadPage(true, 1);
	}

	@Override
	protected ActionBarMenu onActionBarCreate()
	{
		ItemView addFav = new ItemView(createMenuTextView("确定", 16));
		addFav.setClickable(true);
		List<ItemView> menuList = new ArrayList<ItemView>();
		menuList.add(addFav);
		ActionBarMenu actionBarMenu = new ActionBarMenu("搜索结果");
		actionBarMenu.setItems(menuList);
		return actionBarMenu;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (this.adapter != null)
			this.adapter.destory();
	}

	@Override
	public void onActionBarClick(View view)
	{
		// Every action bar click is treated as confirming the current selection.
		checkAuthorization();
	}

	private void loadPage(boolean showProgress, int page)
	{
		if (!loading)
		{
			loading = true;
			// The callback keeps the requested page and progress flag, so onResult knows whether
			// to clear the list and onFinish knows whether to close the dialog.
			TaskCallback<List<Book>> callback = new SearchResultCallback(page, showProgress);
			new BookListTask4(this, keyword, page)
			{
				@Override
				protected void onSuccess(Object t) throws Exception
				{
					handleBooks((List<Book>) t);
				}

				protected void handleBooks(List<Book> books) throws Exception
				{
					// The base onSuccess runs first; the toast only adds a message for a null or
					// empty list.
					super.onSuccess(books);
					if (books == null || books.size() == 0)
					{
						ToastUtil.show(getApplicationContext(), "未搜索到相关书籍!");
					}
				}

			}.setCallback(callback).execute();
		}
	}

	@Override
	public void onTopRefresh()
	{
		// 顶部刷新
		this.loadPage(false, 1);
	}

	@Override
	public boolean onBottomRefresh()
	{

		boolean result = false;
		// Pages are taken to hold 25 books, so a multiple of 25 means more may exist: 50 items
		// asks for the next page, while 37 means the last page was short and nothing loads. A
		// count of 0 also passes and is then stopped by the visibility check below.
		if (adapter == null || (adapter.getCount() % 25 == 0))
		{

			if (retryView.getVisibility() == View.VISIBLE || emptyView.getVisibility() == View.VISIBLE)
				return result;

			// This local copy leaves the field alone; it only changes once the callback receives
			// books for that page.
			int pageIndex = this.pageIndex + 1;
			this.loadPage(false, pageIndex);
			result = true;
		}

		return result;
	}

	private void checkAuthorization()
	{
		ArrayList<Book> bookList = new ArrayList<Book>();
		// Each row's state is cast to BookListState, and only rows whose checked flag is set are
		// returned.
		for (int i = 0; i < adapter.getCount(); i++)
		{
			BookListState priceState = (BookListState) adapter.getItem(i).getState();
			if (priceState.getChecked())
			{
				Book b = (Book) adapter.getItem(i).getData();
				bookList.add(b);
			}
		}

		// With nothing checked, no result is set, so the caller gets Android's default cancelled
		// result when the activity finishes.
		if (bookList.size() > 0)
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The books are sent under "data" as a serializable ArrayList of Book.
			bundle.putSerializable("data", bookList);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
		}
		finish();

	}

	private class SearchResultCallback implements TaskCallback<List<Book>>
	{
		private int page = 1;

		private boolean showProgress = false;

		public SearchResultCallback(int page, boolean showProgress)
		{
			this.page = page;
			this.showProgress = showProgress;
		}

		@Override
		public void onStart() throws Exception
		{
			if (showProgress)
				showProgressDialog("加载中...");
		}

		@Override
		public void onError(Exception e) throws RuntimeException
		{

		}

		@Override
		public void onResult(List<Book> t) throws Exception
		{
			// Page 1 replaces the list, whether it comes from the first load or a top refresh;
			// later pages append.
			if (page == 1)
			{
				adapter.clearItems();
			}
			// An empty page leaves pageIndex untouched, so the next bottom pull asks for the same
			// page number again.
			if (t == null || t.size() == 0)
			{
				adapter.notifyDataSetChanged();
				return;
			}
			pageIndex = page;
			for (Book book : t)
			{
				// Every result row starts as BookListState(true, false), the same state given to
				// recommended books.
				adapter.addItem(book, new BookListState(true, false));
			}
		}

		@Override
		public void onFinish() throws RuntimeException
		{
			// 列表为空时改为加载另一份书籍列表，进度框由该任务关闭
			boolean enableInviteFriends = true;
			if (adapter != null)
			{
				if (adapter.getCount() <= 0)
				{
					retryView.setVisibility(View.VISIBLE);
					if (enableInviteFriends)
					{
						onInviteFriend();
						enableInviteFriends = false;
					}
				} else
				{
					retryView.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
				}
			}
			loading = false;
			if (showProgress && enableInviteFriends)
				closeProgressDialog();
			// Both refresh indicators are completed on every finish, since the callback does not
			// track which pull started the load.
			resultListView.setBottomRefreshComplete();
			resultListView.setTopRefreshComplete();
		}
	}

	private void onInviteFriend()
	{
		new AccountBooksTask(this)
		{
			@Override
			protected void onSuccess(Object t) throws Exception
			{
				handleBooks((List<Book>) t);
			}

			protected void handleBooks(List<Book> books) throws Exception
			{
				super.onSuccess(books);
				if (books == null || books.size() == 0)
				{
					adapter.notifyDataSetChanged();
					return;
				}
				// The recommended list counts as page 1; further bottom pulls are blocked while
				// the empty panel from onFinally is visible.
				pageIndex = 1;
				adapter.clearItems();
				for (Book book : books)
				{
					adapter.addItem(book, new BookListState(true, false));
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			protected void onException(Exception e) throws RuntimeException
			{
				super.onException(e);
				retryView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			}

			@Override
			protected void onFinally() throws RuntimeException
			{
				super.onFinally();
				// The empty panel, with its not-found title and suggestion hint, appears only when
				// recommended books were loaded; otherwise the retry view is shown.
				if (adapter.getCount() > 0)
				{
					retryView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					emptyTitleText.setText("抱歉，没找到你要的书哦 ⊙︿⊙");
					emptyHintText.setText("猜你喜欢");
					emptyHintText.setVisibility(View.VISIBLE);
				} else
				{
					retryView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				}
				// This closes the dialog that onFinish left open for this task.
				closeProgressDialog();
			}
		}.execute();
	}

}
