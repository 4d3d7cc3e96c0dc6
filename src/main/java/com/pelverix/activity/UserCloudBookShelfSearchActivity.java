/*
 * Searches the user's cloud bookshelf by keyword and lists the matches. Tapping a row opens the
 * book's details, and a long press asks for confirmation before deleting the book through
 * SyncBookTask. When a row's state changes, the book is downloaded. A book with writestatus 0 is
 * queued through BookDownloadRoboTask; any other book has its chapters fetched first and is then
 * added to the shelf. The static UserCloudBookShelfActivity.downloadingBookIds map is shared with
 * other screens: it is seeded on the first non-empty result, updated through posted messages and
 * cleared in onDestroy.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.UITask;
import com.core.sdk.dialog.ProxyOnClickListener;
import com.core.sdk.task.IWatcherCallback;
import com.core.sdk.task.TaskType;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.adapter.OnAdapterItemStateChangeListener;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.CloudBookShelfAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.fragment.BookShelfFragment;
import com.pelverix.model.Book;
import com.pelverix.model.UserCloudBookShelfItem;
import com.pelverix.service.SettingService;
import com.pelverix.task.BookDownloadRoboTask;
import com.pelverix.task.ShelfItemsTask;
import com.pelverix.task.SyncBookTask;
import com.pelverix.task.AddBookToShelfTask;
import com.pelverix.task.online.ChapterDownloadTask2;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * 书架-书上搜索界面
 */
public class UserCloudBookShelfSearchActivity extends SupperActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * 打开界面的Intent
	 */
	public static Intent createIntent(Context context) {
		// The intent carries no extras, so the screen opens with an empty keyword and an empty
		// result list.
		return new Intent(context, UserCloudBookShelfSearchActivity.class);
	}

	/**
	 * Back arrow; clicking it finishes the activity.
	 */
	@InjectView(R.id.iv_user_cloud_bf_back)
	ImageView backButton;

	/** 搜索按钮 */
	@InjectView(R.id.iv_user_cloud_bf_search)
	ImageView searchButton;

	/** 关键字输入框 */
	@InjectView(R.id.edi_user_cloud_bf_key_word)
	EditText keyWordEdit;

	/** 搜索结果列表 */
	@InjectView(R.id.list_user_cloud_bf_result)
	ListView resultList;

	/** 搜索结果空时显示的文字 */
	@InjectView(R.id.tv_user_cloud_bf_without_data)
	TextView emptyView;

	/**
	 * Clear button. textWatcher shows it only while the keyword has text, and onClick hides it
	 * again after clearing.
	 */
	@InjectView(R.id.iv_user_cloud_bf_delete_content)
	ImageView deleteButton;

	/**
	 * Created in onCreate, refilled on every search and released in onDestroy.
	 */
	CloudBookShelfAdapter adapter;
	@Override
	protected int getContentView() {
		return R.layout.act_user_cloud_bf_search;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The listener setup below uses the injected view fields, so it comes after
		// super.onCreate.
		super.onCreate(savedInstanceState);
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		resultList.setOnItemClickListener(this);
		resultList.setOnItemLongClickListener(this);
		deleteButton.setOnClickListener(this);
		keyWordEdit.addTextChangedListener(textWatcher);
		adapter = new CloudBookShelfAdapter(this);
		resultList.setAdapter(adapter);
		
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			// 退出当前页面
			this.finish();
		} else if(v== deleteButton) {
			//删除搜索关键字后的X
			keyWordEdit.setText("");
			// Clearing the text leaves the current results on screen; only the button and the soft
			// keyboard are hidden.
			deleteButton.setVisibility(View.GONE);
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(keyWordEdit.getWindowToken(), 0);

		} else if (v == searchButton) {
			//搜索
			searchBooks(true);
		}
	}

	//根据关键字查询云端书籍
	private void searchBooks(final boolean showProgress) {
		String keyWord = keyWordEdit.getText().toString();
		// An empty keyword shows a toast and sends no request.
		if (StringUtil.isEmpty(keyWord)) {
			ToastUtil.show(this, "请输入书名!");
		} else {
			// The keyboard is hidden before the request starts so that the results list is not
			// covered.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(keyWordEdit.getWindowToken(), 0);
			// 查询在线书籍
			doSearch(keyWord, showProgress);

		}

	}
	private void doSearch(String keyWord, final boolean showProgress){
		// Call order is onPreExecute, then onSuccess, which forwards to handleResults, then
		// onFinally. The only caller passes showProgress as true.
		new ShelfItemsTask(this ,keyWord){
			@Override
			protected void onSuccess(Object obj) throws Exception {
				handleResults((List<UserCloudBookShelfItem>)obj);
			}
			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				if (showProgress) {
					showProgressDialog("正在搜索...");
				}
			}
			protected void handleResults(List<UserCloudBookShelfItem> bookShelfItemList)throws Exception {
				// The onSuccess override replaces the base handler, so the base onSuccess is
				// called here with the list.
				super.onSuccess(bookShelfItemList);
				// Old rows are removed before branching, so an empty or null result shows only the
				// empty view. The list is redrawn in onFinally.
				adapter.clearItems();
				if (bookShelfItemList == null
						|| bookShelfItemList.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
					resultList.setVisibility(View.GONE);
				} else {
					// The shared map is seeded from getBookStates only when it is null or empty; a
					// map that is already filled is kept.
					if(UserCloudBookShelfActivity.downloadingBookIds==null||UserCloudBookShelfActivity.downloadingBookIds.size()==0){
						UserCloudBookShelfActivity.downloadingBookIds = getBookStates();
					}
					resultList.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					for (UserCloudBookShelfItem item : bookShelfItemList) {
						// Each row gets itemStateListener, which is how a row's state change
						// starts a download.
						adapter.addItem(item,null,itemStateListener);
					}
				}
			}
			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				adapter.notifyDataSetChanged();
				if (showProgress) {
					closeProgressDialog();
				}
			}
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions outside the adapter's range are ignored.
		if(position<0||position>adapter.getCount()){
			return;
		}
		AdapterItem<UserCloudBookShelfItem, Void> item = adapter.getItem(position);
		UserCloudBookShelfItem ubsi = item.getData();
		// A row without data or without a book does nothing.
		if(ubsi==null){
			return;
		}
		Book book=ubsi.getBook();
		//跳转至书详情
		if(book!=null){
			startActivity(BookDetailsActivity.createIntent(this, book));
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if(position<0||position>adapter.getCount()){
			// Returning false leaves the long press unconsumed when there is nothing to delete.
			return false;
		}
		AdapterItem<UserCloudBookShelfItem, Void> item = adapter.getItem(position);
		UserCloudBookShelfItem ubsi = item.getData();
		if(ubsi==null){
			return false;
		}
		Book book=ubsi.getBook();
		if(book==null){
			return false;
		}else{
			String bookID = book.getBookID();
			if(StringUtil.isEmpty(bookID)){
				return false;
			}
			// Returning true only means the dialog was shown; deletion waits for the user to
			// confirm.
			confirmDelete(bookID,position);
		}
		return true;
	}

	//确认删除，点击确定后执行删除操作
	private void confirmDelete(final String bookID,final int position){
		showConfirmDialog(this, "删除提示", "是否确认删除当前书籍?", null, new ProxyOnClickListener.DialogCallBack() {
			@Override
			public void onOK(Bundle arg0) {
				deleteBook(bookID, position);
			}

			// Cancelling the dialog does nothing, and the row stays.
			@Override
			public void onCancel(Bundle arg0) {

			}
		});
	}

	//执行删除操作时调用
	private void deleteBook(String bookID, final int position) {
		// SyncBookTask yields a Boolean. position is the index captured when the long press
		// happened.
		new SyncBookTask(this, bookID) {
			@Override
			protected void onSuccess(Object obj) throws Exception {
				handleDeleteResult((Boolean) obj);
			}
			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				showProgressDialog("正在删除...");
			}
			protected void handleDeleteResult(Boolean bool) throws Exception {
				super.onSuccess(bool);
				// Only a true result removes the row. A null or false result shows nothing, and
				// onFinally still closes the dialog.
				if(bool!=null&&bool){
					ToastUtil.show(getContext(), "删除成功!");
					removeItem(position);
				}
			}
			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				closeProgressDialog();
			}
		}.execute();
	}

	//根据position删除云端书籍列表adapter中的数据
	private void removeItem(int position) {
		adapter.delItem(position);
		adapter.notifyDataSetChanged();
		// The event is addressed to UserCloudBookShelfCategoryActivity with EVENT_SYNC_ID_27,
		// which gives that screen a chance to react to the deletion.
		BaseEvent event = new BaseEvent(
				findLocation(UserCloudBookShelfCategoryActivity.class),
				SettingService.EVENT_SYNC_ID_27);
		SupperApplication.getDefaultMessageSender().sendEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adapter!=null){
			// The shared map is emptied here, so the next search rebuilds it from getBookStates.
			adapter.destory();
		}
		
		if(UserCloudBookShelfActivity.downloadingBookIds!=null&&UserCloudBookShelfActivity.downloadingBookIds.size()>0){
			UserCloudBookShelfActivity.downloadingBookIds.clear();
		}
	}
	/**
	 * A writestatus of 0 sends the book to the download queue; any other value takes the
	 * chapter-download path.
	 */
	private final OnAdapterItemStateChangeListener<UserCloudBookShelfItem, Void> itemStateListener = new OnAdapterItemStateChangeListener<UserCloudBookShelfItem, Void>() {
		
		@Override
		public void onStateChanged(
				AdapterItem<UserCloudBookShelfItem, Void> item, View convertView,
				int... status) {
			//item状态改变的时候加入到下载队列
			UserCloudBookShelfItem data = item.getData();
			if(data==null){return;}
			Book book = data.getBook();
			if(book==null){return;}
			if(book.getWritestatus()==0){
				addToDownloadQueue(book);
			}else{
				downloadOnlineBook(UserCloudBookShelfSearchActivity.this,book);
			}
			
		}
	};
	/**
	 * Only onSuccess and onCreated act here. onSuccess posts message 1 with the source string as
	 * its object. isDisabled becomes true once this activity is destroyed.
	 */
	private IWatcherCallback<Book> downloadCallback = new IWatcherCallback()
	{

		@Override
		public void onSuccess(String source, Object data)
		{
			Book book = (Book) data;
			downloadFinish(source, book);
		}

		/**
		 * 下载完成回调
		 */
		public void downloadFinish(String source, Book book)
		{
			postMessage(source, 1);
		}

		@Override
		public void onError(String source, Throwable th)
		{

		}

		@Override
		public void onProgressUpdate(String source, com.core.sdk.task.Task.Progress progress)
		{

		}

		@Override
		public void onCanceled(String source)
		{
		}

		@Override
		public void onCreated(com.core.sdk.task.Task task)
		{
			// The UITask carries the task name as its data, and run reads it back through getData
			// to build the toast on the UI thread.
			postRunOnUi(new UITask(SupperApplication.getInstance(), task.getName())
			{
				@Override
				public void run()
				{
					String pca = (String) this.getData();
					ToastUtil.show(SupperApplication.getInstance(), pca + "已加入到下载队列!");
				}
			});
		}

		@Override
		public void onStatusChanged(String source, com.core.sdk.task.Task task,
				com.core.sdk.task.Task.Status oldStatus,
				com.core.sdk.task.Task.Status newStatus)
		{
		}

		@Override
		public int getType()
		{
			return 2;
		}

		@Override
		public TaskType getTaskType()
		{
			return TaskType.download;
		}

		@Override
		public boolean isDisabled()
		{
			return isSelfDestoryed();
		}

	};
	/**
	 * Both message kinds record the id in the shared map with an empty value and then redraw the
	 * list. Only action 1, a finished queue download, also shows a toast and reloads the
	 * bookshelf; action 2 comes from the chapter download.
	 */
	private void handleMessage(Message msg) {
		String bookId = msg.obj.toString();
		if (msg.what == 1) {
			ToastUtil.show(this, "书籍下载完成,已放入书架");
			BookShelfFragment.sendReloadEvent();
		}
		UserCloudBookShelfActivity.downloadingBookIds.put(bookId, "");
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * The message is handled in executeMessage below, which passes it to handleMessage.
	 */
	private void postMessage(String bookID, int action) {
		Message msg = new Message();
		msg.obj = bookID;
		msg.what = action;
		this.sendMessage(msg);
	}
	
	@Override
	public void executeMessage(Message msg) {
		super.executeMessage(msg);
		handleMessage(msg);
	}

	/**
	 * 下载到服务器上书籍
	 * @param book
	 */
	private void downloadBook(final Book book) {
		// The final false argument is passed to AddBookToShelfTask. On success the toast and the
		// shelf reload happen whatever Boolean comes back.
		new AddBookToShelfTask(this, book,false) {
			@Override
			protected void onSuccess(Boolean obj) throws Exception {
				handleDownloadResult((Boolean) obj);
			}
			protected void handleDownloadResult(Boolean success) throws Exception {
				super.onSuccess(success);
				ToastUtil.show(getContext(), "下载完成,已经放入书架");
				BookShelfFragment.sendReloadEvent();
			}
			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
			}
		}.execute();
	}

	/**
	 * 下载连载书籍，下载完成后调用{@link #downloadBook(Book)}，将下载的内容放入书架
	 * @param book 下载的书籍
	 */
	private void downloadOnlineBook(Context context,final Book book) {
		// The two trailing strings are empty. On success the book id is recorded through message
		// 2, and then downloadBook adds the book to the shelf. A failure shows a toast, and
		// onFinally closes the progress dialog in both cases.
		new ChapterDownloadTask2(context,book, "", "") {
			@Override
			protected void onSuccess(Boolean obj) throws Exception {
				handleDownloadResult((Boolean) obj);
			}
			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				showProgressDialog("正在下载连载书籍");
			}
			protected void handleDownloadResult(Boolean success) throws Exception {
				super.onSuccess(success);
				postMessage(getBook().getBookID(), 2);
				UserCloudBookShelfSearchActivity.this.downloadBook(getBook());
			}
			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				ToastUtil.show(getContext(), "下载连载书籍失败");
			}
			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				closeProgressDialog();
			}
		}.execute();
	}

	private void addToDownloadQueue(Book book) {
		// downloadCallback receives the queue's creation and completion notices for this book.
		BookDownloadRoboTask.postDownloadEvent(UserCloudBookShelfSearchActivity.this,downloadCallback,book);
	}
	
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The text is read from the field rather than from s. Visibility changes only when the
			// empty state flips, for example going from empty to "a" shows the button.
			String strKeyWord = keyWordEdit.getText().toString();
			if (StringUtil.isEmpty(strKeyWord)) {
				if (deleteButton.getVisibility() == View.VISIBLE) {
					deleteButton.setVisibility(View.GONE);
				}
			} else {
				if (deleteButton.getVisibility() == View.GONE) {
					deleteButton.setVisibility(View.VISIBLE);
				}
			}
		}
	};
}
