/*
 * Lists the user's synced books under a header that shows the book count, last sync time and sort
 * choice, and lets the user re-sync, re-sort or open a book's details. onCreate starts a chain:
 * onInviteFriend fills the adapter from ProgressToBookTask, and its onFinally runs
 * loadReadRecords, which re-sorts with the current sortMode. sortBooks reads each book's last read
 * time through ReadRecordLoadTask.markRunning before sorting. Tapping the sync area runs
 * ReadProgressSyncTask, whose onFinally re-enters onInviteFriend, so the list is rebuilt after
 * every sync attempt. loadSyncDate fills the sync-time text on its own path.
 */
package com.pelverix.activity;

import android.accounts.OperationCanceledException;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.BookListAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.core.ReadRecord;
import com.pelverix.holder.BookListState;
import com.pelverix.model.Book;
import com.pelverix.model.ProgressSyncDate;
import com.pelverix.model.UpdateProgressParam;
import com.pelverix.task.ProgressSyncDateTask;
import com.pelverix.task.ReadRecordLoadTask;
import com.pelverix.task.ProgressToBookTask;
import com.pelverix.task.ReadProgressSyncTask;
import com.pelverix.util.BookComparator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 同步书籍列表
 * 
 */
public class BookSyncListActivity extends SupperActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	@InjectView(R.id.fg_book_list_all_lv)
	PullToRefreshListView bookListView;

	private View syncLayout;
	private TextView bookCountView;
	private TextView syncTimeView;
	private TextView sortMethodView;

	BookListAdapter bookAdapter = null;

	// 当前排序方式
	private int sortMode = 1;

	@Override
	protected int getContentView() {
		return R.layout.fg_user_new;
	}

	@Override
	protected ActionBarMenu onActionBarCreate() {
		return new ActionBarMenu("我的同步");
	}

	public static Intent newIntent(Context context) {
		return new Intent(context, BookSyncListActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds the header before the adapter is attached; onItemClick subtracts the header count
		// to map positions back to adapter indexes.
		checkAuthorization();
		bookListView.setOnItemClickListener(this);
		bookAdapter = new BookListAdapter(this);
		bookListView.setAdapter(bookAdapter);

		onInviteFriend();
		loadSyncDate();
	}

	/**
	 * Inflates the header and keeps the sync area, count, time and sort label, routing taps on the
	 * sync area and sort label to onClick.
	 */
	private void checkAuthorization() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_user_center_new_header_2, null);
		syncLayout = view
				.findViewById(R.id.item_user_center_new_sync_layout);
		bookCountView = (TextView) view
				.findViewById(R.id.item_user_center_new_header_2_book_count_tv);
		syncTimeView = (TextView) view
				.findViewById(R.id.item_user_center_new_header_2_sync_time);
		sortMethodView = (TextView) view
				.findViewById(R.id.item_user_center_new_header_2_sort_method);
		syncLayout.setOnClickListener(this);
		sortMethodView.setOnClickListener(this);
		sortMethodView.setText("按书名排序");
		bookListView.addHeaderView(view);
	}

	@Override
	public void onClick(View v) {
		// Header views are matched by identity, but popup options by id, because
		// showDownloadPrompt inflates fresh option views each time.
		if (v == syncLayout) {
			syncBooks(true);
		} else if (v == sortMethodView) {
			showDownloadPrompt(sortMethodView);
		} else if (v.getId() == R.id.popup_book_sort_tv_sort_title) {
			dismissPopup();
			String text = ((TextView) v).getText().toString();
			sortMethodView.setText(text);
			sortBooks(1);
		} else if (v.getId() == R.id.popup_book_sort_tv_sort_author) {
			dismissPopup();
			String text = ((TextView) v).getText().toString();
			sortMethodView.setText(text);
			sortBooks(2);
		} else if (v.getId() == R.id.popup_book_sort_tv_sort_readed_time) {
			dismissPopup();
			String text = ((TextView) v).getText().toString();
			sortMethodView.setText(text);
			sortBooks(4);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With one header, position 0 is the header and gives -1, which is ignored; position 1
		// maps to adapter index 0.
		int index = position - bookListView.getHeaderViewsCount();
		if (index < 0 || index >= bookAdapter.getCount()) {
			return;
		}
		AdapterEntity data = (AdapterEntity) bookAdapter.getItem(index).getData();
		if (!(data instanceof Book)) {
			return;
		}
		Book book = (Book) data;
		startActivity(BookDetailsActivity.createIntentWithIds(this,
				book.getBookID(), book.getBookTitle()));
	}

	/**
	 * Replaces the adapter contents with the synced books and sets the count text when the result
	 * is non-empty.
	 */
	private void onInviteFriend() {

		new ProgressToBookTask(this) {

			@Override
			protected void onSuccess(Object t) throws Exception {
				List<Book> bookList = (List<Book>) t;
				handleBooks(bookList);
			}

			protected void handleBooks(List<Book> bookList) throws Exception {
				bookAdapter.clearItems();
				if (bookList == null || bookList.size() == 0) {
					// An empty result is redrawn here; a non-empty list is redrawn later, when
					// loadReadRecords sorts it and sortBooks notifies the adapter.
					bookAdapter.notifyDataSetChanged();

				} else {
					bookCountView.setText(bookList.size() + "本");
					for (Book book : bookList) {
						bookAdapter.addItem(book, new BookListState(false,
								false));
					}
				}
			}

			@Override
			protected void onException(Exception ex) throws RuntimeException {
				// A cancelled account operation closes the screen; any other failure only shows a
				// toast and keeps the items already in the adapter.
				if (ex instanceof OperationCanceledException) {
					finish();
				} else {
					ToastUtil
							.show(getApplicationContext(), "同步失败");
				}
			}

			@Override
			protected void onFinally() throws RuntimeException {
				// Runs after success or failure, so read records are loaded and the list is
				// re-sorted either way.
				loadReadRecords();
			}

		}.execute();
	}

	// 加载所有阅读记录
	private void loadReadRecords() {
		new ReadRecordLoadTask(this) {

			@Override
			protected void onSuccess(Object result) throws Exception {
				List<ReadRecord> allReadRecords = (List<ReadRecord>) result;
				handleReadRecords(allReadRecords);
			}

			protected void handleReadRecords(List<ReadRecord> allReadRecords)
					throws Exception {
				// Sorting is skipped when the adapter is empty.
				if (bookAdapter != null && bookAdapter.getCount() > 0) {
					sortBooks(sortMode);
				}
			};

		}.execute();
	}

	/**
	 * isShow controls only the progress dialog; the sync area is made unclickable so a second tap
	 * cannot start another sync before onFinally enables it again.
	 */
	private void syncBooks(boolean isShow) {
		if (isShow) {
			showProgressDialog("同步中...");
		}
		if (syncLayout != null) {
			syncLayout.setClickable(false);
		}

		new ReadProgressSyncTask(this) {

			@Override
			protected void onSuccess(List<UpdateProgressParam> t) throws Exception {
				List<UpdateProgressParam> list = (List<UpdateProgressParam>) t;
				handleSyncResult(list);
			}

			protected void handleSyncResult(List<UpdateProgressParam> list)
					throws Exception {

				showSyncTime(getLastSyncTime());
				ToastUtil.show(getContext(), "同步成功");
			}

			@Override
			protected void onFinally() throws RuntimeException {
				closeProgressDialog();
				if (syncLayout != null) {
					syncLayout.setClickable(true);
				}
				// Reloads the book list whether or not the sync succeeded.
				onInviteFriend();
			}

		}.execute();
	}

	/**
	 * Refreshes each Book's last read time from its read record, sorts the books with
	 * BookComparator, rebuilds the adapter with new BookListState entries, stores the mode and
	 * redraws. Null items and entries that are not Book are dropped from the rebuilt list.
	 */
	@SuppressLint("SimpleDateFormat")
	private void sortBooks(int sortMode) {

		List<Book> bookList = new ArrayList<Book>();

		// Books are first gathered into bookList, so the re-add after clearItems works from that
		// list rather than from the adapter.
		ArrayList<AdapterItem<AdapterEntity, BookListState>> snapshotList = bookAdapter
				.getItems();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// 根据阅读记录，重新填充时间戳字段
		for (AdapterItem<AdapterEntity, BookListState> item : snapshotList) {
			if (item == null || item.getData() == null) {
				continue;
			}
			AdapterEntity entity = item.getData();
			if (entity instanceof Book) {
				Book book = (Book) entity;
				// 填充最后一次阅读时间
				ReadRecord record = ReadRecordLoadTask.markRunning(book
						.getBookID());
				if (record != null) {
					try {
						// The record date is parsed as "yyyy-MM-dd HH:mm:ss" into epoch
						// milliseconds; if parsing throws, the book keeps its previous
						// lastReadTime.
						book.setLastReadTime(sdf.parse(
								record.getLastReadDate()).getTime());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Books with no read record get 0, the smallest time, when sorted by read
					// time.
					book.setLastReadTime(0);
				}
				bookList.add(book);
			}
		}
		// 按当前排序方式排序

		Collections.sort(bookList, new BookComparator(sortMode));

		// 清空列表
		bookAdapter.clearItems();

		// 重新添充列表

		for (Book book : bookList) {
			bookAdapter.addItem(book, new BookListState(false, false));
		}

		// Stored so later reloads from loadReadRecords keep the order the user chose.
		this.sortMode = sortMode;

		bookAdapter.notifyDataSetChanged();

	}

	// 显示同步时间
	private void showSyncTime(String date) {
		// A sync time equal to the Unix epoch start is shown as never synced.
		if (date != null && date.trim().equals("1970-01-01 00:00:00")) {
			date = "未同步过";
		}
		syncTimeView.setText("最后同步时间:" + date);
	}

	// 加载同步时间
	private void loadSyncDate() {

		new ProgressSyncDateTask(this) {

			@Override
			protected void onSuccess(Object t) throws Exception {
				ProgressSyncDate progressSyncDate = (ProgressSyncDate) t;
				handleSyncDate(progressSyncDate);
			}

			protected void handleSyncDate(ProgressSyncDate progressSyncDate)
					throws Exception {
				showSyncTime(getLastUpdateDate());

			};
		}.execute();
	}

	/**
	 * Builds the sort popup anchored below the given view, with the download-time option hidden.
	 * Any open popup is dismissed first so only one exists, and a tap on the popup's root view
	 * also dismisses it.
	 */
	private void showDownloadPrompt(View v) {
		initInflater();
		View view = layoutInflater.inflate(R.layout.popup_book_sort_v2, null);
		TextView sortByTitleBtn = (TextView) view
				.findViewById(R.id.popup_book_sort_tv_sort_title);
		sortByTitleBtn.setOnClickListener(this);
		TextView sortByAuthorBtn = (TextView) view
				.findViewById(R.id.popup_book_sort_tv_sort_author);
		sortByAuthorBtn.setOnClickListener(this);
		TextView sortByReadedTime = (TextView) view
				.findViewById(R.id.popup_book_sort_tv_sort_readed_time);
		sortByReadedTime.setOnClickListener(this);
		TextView sortByDownloadTime = (TextView) view
				.findViewById(R.id.popup_book_sort_tv_sort_download_time);
		sortByDownloadTime.setVisibility(View.GONE);
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopup();
			}
		});
		// A background drawable is set so the focusable popup can be dismissed by touches outside
		// it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The 3 dp offset is converted to pixels for the current screen density.
		int verticalPos = ScreenUtil.dip2px(this, 3);
		popupWindow.showAsDropDown(v, 0, verticalPos);
	}

}
