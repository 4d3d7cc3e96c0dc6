/*
 * Shows the books of one cloud-shelf category in a pull-to-refresh list, loading them a page at a
 * time from ShelfPageTask for the "all" category or from ShelfCategoryTask for any other, with a
 * 1-based pageIndex. A long press confirms and then deletes a book through SyncBookTask; the row
 * is removed, the count drops and EVENT_SYNC_ID_27 goes to the category screen. A row state change
 * starts a download: books with writestatus 0 go through BookDownloadRoboTask and downloadWatcher,
 * the rest through ChapterDownloadTask2 and then AddBookToShelfTask. Both download paths report
 * back through postBookMessage to executeMessage, which marks the book in the static
 * downloadingBookIds map and redraws the list.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.UITask;
import com.core.sdk.dialog.ProxyOnClickListener;
import com.core.sdk.task.IWatcherCallback;
import com.core.sdk.task.Task;
import com.core.sdk.task.TaskType;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.adapter.OnAdapterItemStateChangeListener;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.CloudBookShelfAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.fragment.BookShelfFragment;
import com.pelverix.model.Book;
import com.pelverix.model.UserCloudBFCategory;
import com.pelverix.model.UserCloudBookShelfItem;
import com.pelverix.service.SettingService;
import com.pelverix.task.AddBookToShelfTask;
import com.pelverix.task.BookDownloadRoboTask;
import com.pelverix.task.ShelfCategoryTask;
import com.pelverix.task.ShelfPageTask;
import com.pelverix.task.SyncBookTask;
import com.pelverix.task.online.ChapterDownloadTask2;

import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 云书架页面
 */
public class UserCloudBookShelfActivity extends SupperActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshListView.OnRefreshListener
{

    /**
     * Stores the category under "tempCategory", the key that onActionBarCreate reads back.
     */
    public static Intent newIntent(Context context, UserCloudBFCategory category)
    {
        Intent intent = new Intent(context, UserCloudBookShelfActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("tempCategory", category);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * 书籍状态表
     */
    public static Map<String, String> downloadingBookIds;

    @InjectView(R.id.act_user_cloud_bf_book_list)
    PullToRefreshListView  bookListView;
    @InjectView(R.id.act_user_cloud_bf_book_num)
    TextView               bookNumText;
    CloudBookShelfAdapter  adapter = null;
    /**
     * Count shown as "共%d本"; it starts from category.getBookNum() and drops by one after each
     * successful delete.
     */
    private int            bookNum = 0;
    /**
     * 1-based page number; set to 1 on top refresh and incremented on bottom refresh.
     */
    private int            pageIndex = 1;
    UserCloudBFCategory    category;
    UserCloudBFCategory.CATEGORY_TYPE categoryType;
    @Override
    protected ActionBarMenu onActionBarCreate()
    {
        // Read from the serializable extra that newIntent stores.
        category = (UserCloudBFCategory) getIntent().getSerializableExtra("tempCategory");
        if (category == null)
        {
            ToastUtil.show(this, "category is null");
            finish();
        }
        return new ActionBarMenu(category.getCategoryName());
    }

    @Override
    protected int getContentView()
    {
        return R.layout.act_user_cloud_book_shelf;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookListView.setOnItemClickListener(this);
        bookListView.setOnItemLongClickListener(this);
        bookListView.setOnRefreshListener(this);
        adapter = new CloudBookShelfAdapter(this);
        bookListView.setAdapter(adapter);
        // Nothing is loaded without a category, so the list stays empty.
        if(category != null){
            bookNum = category.getBookNum();
            bookNumText.setText(String.format("共%d本",bookNum));
            categoryType = category.getDataType();
            // The "all" type uses the shelf paging task; every other type fetches by the
            // category's ID. Only this first load shows a progress dialog.
            if(categoryType == UserCloudBFCategory.CATEGORY_TYPE.all)
                loadBooks(pageIndex,true);
            else
                loadCategoryBooks(pageIndex,category.getCategoryID(),true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of adapter indexes (index = position - 1), so position 0
        // has no book and is ignored.
        if(position<1)return;
        UserCloudBookShelfItem item = adapter.getItem( position - 1).getData();
        if(item == null)return;
        Book book = item.getBook();
        if(book == null)return;
        startActivity(BookDetailsActivity.createIntent(this,book));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if(position<0)return false;
        // Adapter index of the pressed row, kept so the same row can be removed once the delete
        // succeeds.
        int realPos=position-1;
        UserCloudBookShelfItem item=adapter.getItem(realPos).getData();
        if(item==null)return false;
        Book book=item.getBook();
        if(book==null)return false;
        if(StringUtil.isEmpty(book.getBookID()))return false;
        showDeleteConfirm(book.getBookID(),realPos);
        return true;
    }

    /**
     * Only onOK acts; cancelling leaves the book and the list untouched.
     */
    private void showDeleteConfirm(String bookID,int position){
        SupperActivity.showConfirmDialog(this, "删除提示", "是否确认删除当前书籍?", null, new ProxyOnClickListener.DialogCallBack() {
            @Override
            public void onOK(Bundle data) {
                deleteBook(bookID,position);
            }

            @Override
            public void onCancel(Bundle data) {

            }
        });
    }

    /**
     * Runs SyncBookTask for the book ID with a progress dialog, which onFinally closes whether the
     * call succeeds or fails.
     */
    private void deleteBook(String bookID,int position){
        new SyncBookTask(this, bookID) {

            @Override
            protected void onSuccess(Object o) throws Exception {
                handleResult((Boolean) o);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                UserCloudBookShelfActivity.this.showProgressDialog("正在删除...");
            }

            protected void handleResult(Boolean result) throws Exception {
                super.onSuccess(result);
                // A null or false result leaves the row in place and shows no toast.
                if(result != null && result == true){
                    ToastUtil.show(getContext(),"删除成功!");
                    removeItem(position);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                UserCloudBookShelfActivity.this.closeProgressDialog();
            }
        }.execute();
    }

    /**
     * Removes the row, then tells the category screen through EVENT_SYNC_ID_27 so that it reloads
     * its category list, then lowers the shown count.
     */
    private void removeItem(int position){
        adapter.delItem(position);
        adapter.notifyDataSetChanged();
        BaseEvent event = new BaseEvent(findLocation(UserCloudBookShelfCategoryActivity.class), SettingService.EVENT_SYNC_ID_27);
        SupperApplication.getDefaultMessageSender().sendEvent(event);
        bookNum--;
        // Clamps the display at zero; e.g. bookNum 0 becomes -1 after a delete and is shown as
        // "共0本".
        int shownNum = bookNum < 0 ? 0 : bookNum;
        bookNumText.setText(String.format("共%d本", shownNum));
    }

    @Override
    public void onTopRefresh() {
        // Restarts at page 1 without a dialog; the page-1 result replaces the adapter's rows.
        pageIndex=1;
        if(categoryType == UserCloudBFCategory.CATEGORY_TYPE.all)
            loadBooks(pageIndex,false);
        else
            loadCategoryBooks(pageIndex,category.getCategoryID(),false);
    }

    @Override
    public boolean onBottomRefresh() {
        // 每页25条, 只有整页时才继续加载下一页
        if(adapter != null && adapter.getCount()%25 == 0){
            // Trace: after two full pages the adapter holds 50 rows, 50 % 25 == 0, so page 3 is
            // requested; with 37 rows the remainder is 12 and no load starts. An empty adapter
            // also passes, since 0 % 25 == 0.
            pageIndex++;
            if(categoryType == UserCloudBFCategory.CATEGORY_TYPE.all)
                loadBooks(pageIndex,false);
            else
                loadCategoryBooks(pageIndex,category.getCategoryID(),false);
            return true;
        }
        return false;
    }

    /**
     * showLoading is true only for the first load from onCreate, so refreshes run without a
     * dialog.
     */
    private void loadCategoryBooks(final int page,String categoryID,final boolean showLoading){
        new ShelfCategoryTask(this,page,categoryID) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                handleBooks((List<UserCloudBookShelfItem>) o);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                if(showLoading)
                    UserCloudBookShelfActivity.this.showProgressDialog("正在加载分类书籍...");
            }

            protected void handleBooks(List<UserCloudBookShelfItem> books)throws Exception
            {
                super.onSuccess(books);
                // A null or empty page returns before clearing, so the rows already shown stay,
                // and this path skips notifyDataSetChanged.
                if (books == null || books.size() == 0) return;
                if (page == 1) {
                    // A first page refreshes the shared download-state map from getBookStates()
                    // before the old rows are dropped.
                    downloadingBookIds = getBookStates();
                    adapter.clearItems();
                }
                for (UserCloudBookShelfItem book : books) {
                    adapter.addItem(book, null,itemStateListener);
                }
                adapter.notifyDataSetChanged();
                // Scrolls to the top after any non-empty page, later pages included.
                bookListView.setSelection(0);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                if(showLoading)
                    UserCloudBookShelfActivity.this.closeProgressDialog();
                // Both refresh indicators are ended whichever pull triggered the load, on failure
                // as well.
                bookListView.setBottomRefreshComplete();
                bookListView.setTopRefreshComplete();
            }
        }.execute();
    }

    private void loadBooks(final int page,boolean showLoading){
        // The third argument is true only for the first page.
        new ShelfPageTask(this,page,page == 1) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                handleBooks((List<UserCloudBookShelfItem>) o);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                if(showLoading)
                    UserCloudBookShelfActivity.this.showProgressDialog("正在加载数据...");
            }

            protected void handleBooks(List<UserCloudBookShelfItem> books)throws Exception
            {
                super.onSuccess(books);
                // Unlike the category path, this method never notifies the adapter; onFinally does
                // that, so the list also redraws after an empty or failed load.
                if (books == null || books.size() == 0) return;
                if (page == 1) {
                    downloadingBookIds = getBookStates();
                    adapter.clearItems();
                }
                for (UserCloudBookShelfItem book : books) {
                    adapter.addItem(book, null,itemStateListener);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                if(showLoading)
                    UserCloudBookShelfActivity.this.closeProgressDialog();
                adapter.notifyDataSetChanged();
                bookListView.setBottomRefreshComplete();
                bookListView.setTopRefreshComplete();
            }
        }.execute();
    }

    /**
     * Releases the adapter, empties the ShelfPageTask cache and clears the static map, which is
     * shared by every instance of this class.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(adapter != null){
            adapter.destory();
        }
        ShelfPageTask.clearCache();
        if(downloadingBookIds!=null)
        {
            downloadingBookIds.clear();
        }
    }

    /**
     * Attached to each row in addItem; any state change on a row starts a download of that row's
     * book, choosing the path by writestatus.
     */
    private final OnAdapterItemStateChangeListener<UserCloudBookShelfItem, Void> itemStateListener=new OnAdapterItemStateChangeListener<UserCloudBookShelfItem, Void>() {
        @Override
        public void onStateChanged(AdapterItem<UserCloudBookShelfItem, Void> item, View triggerThisView, int... whatStatus)
        {
            UserCloudBookShelfItem shelfBook=item.getData();
            if(shelfBook==null)return;
            Book book=shelfBook.getBook();
            if(book==null)return;
            if(book.getWritestatus()==0){
                downloadBook(book);
            }else{
                downloadOnlineBook(UserCloudBookShelfActivity.this,book);
            }
        }
    };


    /**
     * Receives results for downloads started through BookDownloadRoboTask; only success and task
     * creation do anything.
     */
    private IWatcherCallback<Book> downloadWatcher=new IWatcherCallback<Book>() {
        @Override
        public void onSuccess(String tag, Book book) {
            // The tag is passed on as the book ID, with what = 1.
            onBookReady(tag, book);
        }

        public void onBookReady(String tag, Book book) {
            postBookMessage(tag, 1);
        }

        @Override
        public void onError(String tag, Throwable err) {

        }

        @Override
        public void onProgressUpdate(String tag, Task.Progress progress) {

        }

        @Override
        public void onCanceled(String tag) {

        }

        @Override
        public void onCreated(Task task) {
            // The toast is posted with postRunOnUi, and its text is read back from the UITask
            // through getData().
            postRunOnUi(new UITask(SupperApplication.getInstance(), task.getName()) {
                @Override
                public void run() {
                    String bookID=(String) getData();
                    ToastUtil.show(SupperApplication.getInstance(),bookID+"已加入到下载队列!");
                }
            });
        }

        @Override
        public void onStatusChanged(String tag, Task task, Task.Status from, Task.Status to) {

        }

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public TaskType getTaskType() {
            return TaskType.download;
        }

        @Override
        public boolean isDisabled() {
            // Reports the watcher as disabled once isSelfDestoryed() is true.
            return isSelfDestoryed();
        }
    };

    /**
     * Handles the messages sent by postBookMessage.
     */
    @Override
    public void executeMessage(Message msg)
    {
        super.executeMessage(msg);
        handleDownloadMessage(msg);
    }

    private void handleDownloadMessage(Message msg){
        // What 1 comes from downloadWatcher and gets the toast and the shelf reload here; what 2
        // comes from downloadOnlineBook, whose addBookToShelf shows its own toast and reload.
        if(msg.what==1){
            ToastUtil.show(this, "下载完成,已放入书架!");
            BookShelfFragment.sendReloadEvent();
        }
        // Marks the book ID taken from msg.obj, using an empty string as the value; the map must
        // already have been set by a page-1 load.
        downloadingBookIds.put(msg.obj.toString(), "");
        adapter.notifyDataSetChanged();
    }
    /**
     * Adds the downloaded book to the local shelf; on success it shows the done toast and asks
     * BookShelfFragment to reload.
     */
    private void addBookToShelf(final Book book){
        new AddBookToShelfTask(this, book, false) {
            @Override
            protected void onSuccess(Boolean o) throws Exception {
                handleResult((Boolean) o);
            }

            protected void handleResult(Boolean result) throws Exception {
                super.onSuccess(result);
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
     * Packs the book ID and the result code into a Message for executeMessage.
     */
    private void postBookMessage(String bookID,int what){
        Message msg = new Message();
        msg.obj = bookID;
        msg.what = what;
        sendMessage(msg);
    }

    /**
     * Downloads a book's chapters with a progress dialog. On success it posts code 2, then adds
     * the book to the shelf; on failure it only shows a toast. The dialog is closed in onFinally
     * either way.
     */
    private void downloadOnlineBook(final Context context,final Book book){
        new ChapterDownloadTask2(context,book,"","") {

            @Override
            protected void onSuccess(Boolean o) throws Exception {
                handleResult((Boolean) o);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                UserCloudBookShelfActivity.this.showProgressDialog("正在下载连载书籍");
            }

            protected void handleResult(Boolean result) throws Exception {
                super.onSuccess(result);
                // Posts the message before addBookToShelf starts, so the row is marked while the
                // book is still being added to the shelf.
                postBookMessage(getBook().getBookID(), 2);
                addBookToShelf(getBook());
                ToastUtil.show(getContext(),"下载连载书籍完成");
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                ToastUtil.show(getContext(),"下载连载书籍失败");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                UserCloudBookShelfActivity.this.closeProgressDialog();
            }
        }.execute();
    }

    /**
     * Hands the book and downloadWatcher to BookDownloadRoboTask; the outcome comes back only
     * through the watcher's callbacks.
     */
    private void downloadBook(Book book)
    {
        BookDownloadRoboTask.postDownloadEvent(this,downloadWatcher,book);
    }
}
