/*
 * Shows a pull-to-refresh list of book reviews, loaded page by page through BookReviewsTask into a
 * BookReviewAdapter whose items each carry a ReviewState holding an owned flag. After each
 * successful load and on each resume, ConfigMapTask supplies a map whose keys are owned book ids,
 * and each item's flag is set from it. Item buttons dispatch on the review's click type to open
 * details, toggle favorites through FavoriteTask, or fetch the book with BookByKeyTask and then
 * read it or start a download. Download completions and EVENT_SYNC_ID_17 events become Messages
 * whose handler marks the matching items owned and redraws the list.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.UITask;
import com.core.sdk.task.IWatcherCallback;
import com.core.sdk.task.Task;
import com.core.sdk.task.TaskType;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.adapter.OnAdapterItemStateChangeListener;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.BookReviewAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.holder.ReviewState;
import com.pelverix.model.Book;
import com.pelverix.model.BookReviewInfo;
import com.pelverix.service.SettingService;
import com.pelverix.task.BookByKeyTask;
import com.pelverix.task.BookDownloadRoboTask;
import com.pelverix.task.BookIdCacheTask;
import com.pelverix.task.BookReviewsTask;
import com.pelverix.task.ConfigMapTask;
import com.pelverix.task.FavoriteTask;
import com.pelverix.task.online.ChapterDownloadTask2;

import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 书评广场activity
 */
public class BookReviewActivity extends SupperActivity implements AdapterView.OnItemClickListener,
        PullToRefreshListView.OnRefreshListener {

    /**
     * Filled by view injection; onCreate touches it only after calling super.onCreate.
     */
    @InjectView(R.id.act_book_review_list)
    PullToRefreshListView reviewList;

    /**
     * Holds one AdapterItem per loaded review, each paired with a ReviewState and
     * itemStateListener; created in onCreate and released in onDestroy.
     */
    private BookReviewAdapter adapter;

    /**
     * Page number passed to BookReviewsTask; onTopRefresh resets it to 1 and onBottomRefresh
     * increments it before requesting the next page.
     */
    private int page = 1;

    /**
     * Receives button events from adapter items and dispatches on the review's click type; the
     * eventCodes argument is not read.
     */
    private final OnAdapterItemStateChangeListener<BookReviewInfo, ReviewState> itemStateListener = new OnAdapterItemStateChangeListener<BookReviewInfo, ReviewState>() {

        @Override
        public void onStateChanged(AdapterItem<BookReviewInfo, ReviewState> item, View view, final int... eventCodes) {
            final BookReviewInfo data = item.getData();
            switch (data.getClickType()) {
                case 1:// 书籍详情
                    startActivity(BookDetailsActivity.createIntentWithIds(BookReviewActivity.this, data.getBookID(), data.getBookTitle()));
                    break;
                case 2:// 收藏
                    toggleCollect(data.getBookID());
                    break;
                case 3:// 阅读或下载
                    // The owned flag set by refreshBookStatus or handleBookMessage picks the
                    // command: owned books are opened with command 1 for reading, others with
                    // command 2 for download.
                    if(item.getState().getOwned()){
                        openBook(BookReviewActivity.this, data.getBookID(),1);
                    }else{
                        openBook(BookReviewActivity.this, data.getBookID(),2);
                    }
                    break;
            }
        }

    };

    /**
     * True while a ConfigMapTask started by refreshBookStatus is between onPreExecute and
     * onFinally; non-forced refreshes are skipped while it is set.
     */
    private boolean refreshing = false;
    /**
     * Time in milliseconds of the last throttled redraw; read in download progress callbacks and
     * written inside the posted UI task, and volatile so the written value is seen by the reading
     * thread.
     */
    private volatile long lastNotifyTime = 0l;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, BookReviewActivity.class);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_book_review;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        return new ActionBarMenu("书评广场");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must exist before loadReviews runs, since its callbacks clear, fill and
        // redraw it.
        adapter = new BookReviewAdapter(this);
        reviewList.setAdapter(adapter);
        reviewList.setOnRefreshListener(this);
        reviewList.setOnItemClickListener(this);
        // 加载列表
        loadReviews(this, page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Non-forced, so a resume while a status refresh is already running starts no second
        // ConfigMapTask; otherwise owned ids are re-read each time the activity returns to the
        // foreground.
        refreshBookStatus(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases adapter resources after the base teardown.
        adapter.destory();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The clicked list position is shifted down by one before indexing the adapter, so
        // position 1 opens adapter item 0; the review object is handed to the detail screen as an
        // intent extra.
        Intent intent = BookReviewDetailActivity.newIntent(this, adapter.getItem(position - 1).getData());
        startActivity(intent);
    }

    /**
     * 收藏和取消收藏
     * @param bookId 书id
     */
    private void toggleCollect(final String bookId) {
        // 如果之前没有收藏，isAdd==true 执行添加操作 else 删除操作
        final boolean isAdd = !BookIdCacheTask.markRunning(bookId);
        // A true result from BookIdCacheTask.markRunning is read as the book already being a
        // favorite, so the task is told to remove it; the choice is fixed before the request
        // starts.
        new FavoriteTask(this, bookId, isAdd) {

            @Override
            protected void onSuccess(Boolean o) throws Exception {
                handleResult(o);
            }

            // A true result redraws the list so item buttons reflect the new favorite state; false
            // only shows the failure toast. The toast wording follows isAdd() in both branches.
            protected void handleResult(Boolean t) throws Exception {
                String tip = "";
                if (t) { // 收藏（取消收藏）成功
                    tip = isAdd() ? "收藏成功" : "取消收藏成功";
                    adapter.notifyDataSetChanged();
                } else {// 收藏（取消收藏）失败
                    tip = isAdd() ? "收藏失败" : "取消收藏失败";
                }
                ToastUtil.show(getContext(), tip);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // Exceptions produce the same failure toast as a false result, chosen by isAdd().
                super.onException(e);
                String tip = isAdd() ? "收藏失败" : "取消收藏失败";
                ToastUtil.show(getContext(), tip);
            }
        }.execute();
    }

    private void openBook(final Context context, final String bookId, final int cmd) {
        // Looks up the book by id; handleBooks uses only the first entry of the returned list.
        new BookByKeyTask(context, bookId) {
            @Override
            protected void onSuccess(List<Book> t) throws Exception {
                handleBooks((List<Book>) t);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                // The dialog opened here is closed in onFinally, so it is dismissed after success
                // and after failure alike.
                showProgressDialog("正在获取书籍详细信息...");
            }

            protected void handleBooks(List<Book> t) throws Exception {
                // onSuccess is overridden to route here, so the base onSuccess is invoked
                // explicitly to keep its behaviour.
                super.onSuccess(t);
                Book book = t.get(0);
                if (cmd == 1) {// 阅读
                    startActivity(BookReadingActivityNew.newIntent(BookReviewActivity.this, book));
                } else {
                    // A writestatus of 0 goes through BookDownloadRoboTask with downloadWatcher;
                    // any other value downloads chapters with ChapterDownloadTask2.
                    if (book.getWritestatus() == 0) {
                        downloadBook(book);
                    } else {
                        downloadFreeBook(getContext(), book);// 下载连载书
                    }
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                ToastUtil.show(getContext(), "获取书籍详细信息失败");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                closeProgressDialog();
            }

        }.execute();
    }

    /**
     * 加载书评列表
     * @param page 页码
     */
    private void loadReviews(final Context context, final int page) {
        // Fetches one page of reviews; the result arrives as Object and is cast to a list in
        // onSuccess.
        new BookReviewsTask(context, page) {

            @Override
            protected void onSuccess(Object t) throws Exception {
                handleReviews((List<BookReviewInfo>) t);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                // A progress dialog is shown only when the task's getBookId() returns 1, and
                // onFinally closes it under the same test.
                if (getBookId() == 1) {
                    showProgressDialog("正在加载中...");
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // Failures add no items; onFinally still runs and ends both refresh indicators.
                super.onException(e);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                if (getBookId() == 1) closeProgressDialog();
                // Runs after success and failure alike, ending both the top and the bottom refresh
                // indicator because the same method serves pull-down and load-more.
                adapter.notifyDataSetChanged();
                reviewList.setBottomRefreshComplete();
                reviewList.setTopRefreshComplete();
            }

            protected void handleReviews(List<BookReviewInfo> t) throws Exception {
                super.onSuccess(t);
                // When getBookId() returns 1 the old items are dropped so the result replaces the
                // list; other results are appended.
                if (getBookId() == 1) adapter.clearItems();
                // A null or empty result leaves the items as they are (already cleared in the
                // getBookId() 1 case) and skips the ownership refresh.
                if (t == null || t.size() == 0) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                for (BookReviewInfo bookReviewInfo : t) {
                    // Every new item starts unowned; the forced refreshBookStatus below corrects
                    // the flags from the owned-id map.
                    adapter.addItem(bookReviewInfo, new ReviewState(false), itemStateListener);
                }
                // Forced so newly added items get their owned flags even if a refresh started by
                // onResume is still running.
                refreshBookStatus(true);
            }

        }.execute();
    }

    /**
     * 刷新书是否已经被拥有状态
     * @param force 是否强制刷新
     */
    private void refreshBookStatus(boolean force) {
        // Nothing to mark when the adapter is missing or empty, so no ConfigMapTask is started.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Forced calls bypass the refreshing guard and start a task regardless.
        if (!force) {
            if (refreshing) {
                return;
            }
        }

        // The map from ConfigMapTask is used only for its keys, which are matched against each
        // review's book id.
        new ConfigMapTask(this) {

            @Override
            protected void onSuccess(Object t) throws Exception {
                handleConfig((Map<String, String>) t);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                refreshing = true;
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                refreshing = false;
            }

            protected void handleConfig(Map<String, String> map) throws Exception {
                super.onSuccess(map);
                // 标记已拥有的
                for (AdapterItem<BookReviewInfo, ReviewState> item : adapter.getItems()) {
                    // Every item is reset, so a book whose id is no longer a key becomes unowned
                    // again.
                    boolean flag = containsBookId(item.getData().getBookID(), map);
                    item.getState().setOwned(flag);
                }
                adapter.notifyDataSetChanged();
            }

        }.execute();

    }

    @Override
    public void onTopRefresh() {
        // Pull-down restarts from page 1 and reloads through the same path as the first load.
        page = 1;
        loadReviews(this, page);
    }

    @Override
    public boolean onBottomRefresh() {
        // More pages are requested only when the item count is a multiple of 25: with 50 items the
        // page goes up by one and true is returned, with 37 items false is returned and nothing is
        // requested. An empty adapter also passes, since 0 % 25 is 0.
        if(adapter!=null&&adapter.getCount()%25==0){
            page++;
            loadReviews(this, page);
            return true;
        }
        return false;
    }

    /**
     * 是否包含指定书id
     * @param bookId  书id
     * @param map     需要比较的Map
     * @return true 包含
     */
    private boolean containsBookId(String bookId, Map<String, String> map) {
        return map.containsKey(bookId);
    }

    /**
     * 下载连载版书籍
     * @param book  不能为空
     */
    private void downloadFreeBook(final Context context, final Book book) {
        // Starts a chapter download with two empty string arguments; success posts message 2,
        // which marks the book owned without the download-complete toast, and shows its own toast
        // instead.
        new ChapterDownloadTask2(context, book, "", "") {

            @Override
            protected void onSuccess(Boolean t) throws Exception {
                handleResult((Boolean) t);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("正在下载连载免费书籍");
            }

            protected void handleResult(Boolean t) throws Exception {
                super.onSuccess(t);
                sendBookMessage(book.getBookID(), 2);// 更新列表中的书籍状态
                ToastUtil.show(BookReviewActivity.this, "下载连载免费书籍完成");
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                ToastUtil.show(BookReviewActivity.this, "下载连载免费书籍失败");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                closeProgressDialog();
            }

        }.execute();

    }

    /**
     * 下载书籍
     * @param book 书对象，不能为空
     */
    private void downloadBook(Book book) {
        // Queues the download; creation, progress and completion come back through downloadWatcher
        // rather than a return value.
        BookDownloadRoboTask.postDownloadEvent(this, downloadWatcher, book);
    }

    /**
     * Download callbacks for books queued by downloadBook; only success, creation and progress do
     * work, getType returns 2 and getTaskType returns download.
     */
    private IWatcherCallback<Book> downloadWatcher = new IWatcherCallback<Book>() {
        @Override
        public void onSuccess(String orderNo, Book book) {
            // Completion becomes message 1 carrying orderNo, which handleBookMessage compares with
            // item book ids and reports with a download-complete toast.
            handleBookDone(orderNo, book);
        }

        public void handleBookDone(String orderNo, Book book) {
            sendBookMessage(orderNo, 1);
        }

        @Override
        public void onCreated(Task task) {
            // Posted as a UITask so the toast is shown by the UI runner; the task name travels as
            // the UITask data and is read back with getData().
            postRunOnUi(new UITask(SupperApplication.getAppContext(), task.getName()) {

                @Override
                public void run() {
                    String bookName = (String) getData();
                    ToastUtil.show(SupperApplication.getAppContext(), bookName + "已加入到下载队列!");
                }
            });
        }

        @Override
        public boolean isDisabled() {
            // Reports the watcher disabled once isSelfDestoryed() is true for this activity.
            return isSelfDestoryed();
        }

        @Override
        public void onStatusChanged(String orderNo, Task task, Task.Status oldStatus, Task.Status newStatus) {

        }

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public void onProgressUpdate(String eventKey, Task.Progress progress) {
            // Each progress update requests a throttled list redraw.
            checkAuthorization();
        }

        @Override
        public void onError(String orderNo, Throwable err) {

        }

        @Override
        public void onCanceled(String orderNo) {

        }

        @Override
        public TaskType getTaskType() {
            return TaskType.download;
        }
    };

    /**
     * 更新书籍下载状态，每秒最多刷新一次
     */
    private void checkAuthorization() {
        // Redraws at most about once a second: with lastNotifyTime at 5000 ms, a call at 5800 ms
        // posts nothing and one at 6100 ms posts a redraw. The timestamp is updated only when the
        // UI task runs, so calls arriving before it runs can each post a redraw.
        if (System.currentTimeMillis() - lastNotifyTime > 1000) {
            postRunOnUi(new UITask(BookReviewActivity.this) {

                @Override
                public void run() {
                    lastNotifyTime = System.currentTimeMillis();
                    adapter.notifyDataSetChanged();
                }
            });

        }

    }

    @Override
    public void executeMessage(Message msg) {
        // Base handling runs first, then every message is treated as a book-status message whose
        // obj is a book id.
        super.executeMessage(msg);
        handleBookMessage(msg);
    }

    @Override
    public void executeEvent(BaseEvent event) {
        super.executeEvent(event);
        // BookReviewDetailActivity sends this event after a download and after a favorite toggle;
        // the id from the extra map becomes message 2, marking matching items owned without a
        // toast.
        if (event.getWhat() == SettingService.EVENT_SYNC_ID_17) {// 刷新书籍是否可打开状态
            String bookId = (String) (event.getExtra().get("bookId"));
            sendBookMessage(bookId, 2);
        }
    }

    /**
     * what 1 means a download completed and adds a toast, what 2 only updates state; sendMessage
     * defers the update to executeMessage.
     */
    private void sendBookMessage(String bookId,int what) {
        Message message = new Message();
        message.obj = bookId;
        message.what = what;
        sendMessage(message);
    }

    /**
     * 处理下载Message
     *
     * @param msg
     */
    private void handleBookMessage(Message msg) {
        if (msg.what == 1) {
            ToastUtil.show(this, "书籍下载完成");
        }
        // obj is read with toString, so it must be non-null; every item with an equal book id is
        // marked owned, duplicates included.
        String bookId = msg.obj.toString();
        for (AdapterItem<BookReviewInfo, ReviewState> item:adapter.getItems()) {
            if(item.getData().getBookID().equals(bookId)){
                item.getState().setOwned(true);
            }
        }
        adapter.notifyDataSetChanged();
    }

}
