/*
 * Lists featured book comments page by page and lets each row favorite its book or open it.
 * loadComments fetches a page: when getSortMode() is 1 the adapter is cleared first, otherwise
 * rows are appended. After each load a config map is read, and rows whose book id is a key in it
 * are marked owned. Row button clicks come through itemStateListener, and download results and
 * sync events come back as Messages or events. These mark matching rows owned, or update the reply
 * and praise counts of the row last tapped.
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
import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.adapter.OnAdapterItemStateChangeListener;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.SpecialAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.holder.ReviewState;
import com.pelverix.model.Book;
import com.pelverix.model.BookComment;
import com.pelverix.service.SettingService;
import com.pelverix.task.BookByKeyTask;
import com.pelverix.task.BookDownloadRoboTask;
import com.pelverix.task.BookIdCacheTask;
import com.pelverix.task.ConfigMapTask;
import com.pelverix.task.FavoriteTask;
import com.pelverix.task.bookclub.BookCommentListTask;
import com.pelverix.task.online.ChapterDownloadTask2;

import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 精品书评页面
 */
public class BookClubFancyActivity extends SupperActivity implements AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener {

    @InjectView(R.id.act_book_club_list_view)
    PullToRefreshListView listView;

    @InjectView(R.id.fg_book_list_all_retry)
    View retryView;

    private SpecialAdapter adapter;

    /**
     * Header-adjusted index of the last tapped row; executeEvent updates the counts of this row
     * when a reply or praise sync arrives.
     */
    private int selectedPosition = 0;

    /**
     * Handles the buttons inside a row: click type 0 toggles the book's favorite, and type 1 opens
     * the book. The owned state decides whether it is read at once or loaded first.
     */
    private final
    OnAdapterItemStateChangeListener<AdapterEntity, ReviewState> itemStateListener = new OnAdapterItemStateChangeListener<AdapterEntity, ReviewState>() {
        @Override
        public void onStateChanged(AdapterItem<AdapterEntity, ReviewState> adapterItem, View view, int... args) {
            AdapterEntity entity = adapterItem.getData();

            BookComment specialEntity = null;
            if (entity instanceof BookComment) {
                specialEntity = (BookComment) entity;
            }

            if (specialEntity != null) {
                int clickType = specialEntity.getClickType();
                if (clickType == 0) { //  0 点击收藏
                    toggleFavorite(specialEntity.getBookId());
                } else if (clickType == 1) { // 1 点击打开书籍

                    boolean existLocal = adapterItem.getState().getOwned(); //书籍是否已在本地
                    if (existLocal) {
                        // Type 1 opens the book directly; type 2 below goes through loading or
                        // downloading first.
                        openBookById(BookClubFancyActivity.this, specialEntity.getBookId(), 1);
                    } else {
                        openBookById(BookClubFancyActivity.this, specialEntity.getBookId(), 2);
                    }
                }
            }
        }
    };

    /**
     * Set to the task's getSortMode() value after each successful load; onBottomRefresh asks for
     * the value after it.
     */
    private int pageIndex = 1;

    /**
     * Set in the task's onPreExecute and cleared in its onFinally; loadComments returns at once
     * while it is set.
     */
    private boolean loading = false;

    /**
     * Non-forced refreshes are skipped while a config-map task is running; forced ones from a
     * fresh load run anyway.
     */
    private boolean checkingFavorites = false;

    /**
     * Read in checkAuthorization, which download progress callbacks call, and written in the UI
     * task it posts; volatile makes the latest write visible across threads.
     */
    private volatile long lastRefreshTime = 0;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, BookClubFancyActivity.class);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_book_club_refresh_list_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.adapter = new SpecialAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnRefreshListener(this);

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the first page with a progress dialog.
                loadComments(1, true);
            }
        });

        loadComments(1, true);
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        ActionBarMenu actionBarMenu = new ActionBarMenu("精品书评区");
        return actionBarMenu;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-marks owned rows each time the screen returns, unless a check is already running.
        refreshFavoriteStates(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.adapter != null) {
            this.adapter.destory();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        if (this.adapter == null) {
            return;
        }
        // Kept in the field for the later reply and praise update in executeEvent.
        selectedPosition = index - listView.getHeaderViewsCount();
        AdapterItem adapterItem = this.adapter.getItem(selectedPosition);
        AdapterEntity entity = (AdapterEntity) adapterItem.getData();
        BookComment specialEntity = null;
        if (entity instanceof BookComment) {
            specialEntity = (BookComment) entity;
        }
        if (specialEntity != null) {
            Intent intent = BookClubSpecialDetailsActivity.createCommentIntent(BookClubFancyActivity.this, specialEntity, specialEntity.getBookTitle());
            startActivity(intent);
        }
    }

    @Override
    public void onTopRefresh() {
        // Page 1 clears the adapter in handleComments, so pulling down replaces the list instead
        // of appending to it.
        loadComments(1, false);
    }

    @Override
    public boolean onBottomRefresh() {
        // The next page is requested only when the list holds a whole number of 10-row pages. With
        // 20 rows the next page is loaded; with 25 rows the last page was short, so false is
        // returned.
        if (this.adapter != null && this.adapter.getCount() >= 10 && this.adapter.getCount() % 10 == 0) {
            loadComments(this.pageIndex + 1, false);
            return true;
        }
        return false;
    }

    /**
     * 收藏或取消收藏
     */
    private void toggleFavorite(String bookId) {
        // The favorite is added when markRunning returns false and removed otherwise; isAdd()
        // later picks the matching toast text.
        final boolean toAdd = !BookIdCacheTask.markRunning(bookId);
        new FavoriteTask(this, bookId, toAdd) {
            @Override
            protected void onSuccess(Boolean o) throws Exception {
                applyResult((Boolean) o);
            }

            protected void applyResult(Boolean result) throws Exception {
                String messageText = "";
                if (result) {
                    messageText = isAdd() ? "收藏成功" : "取消收藏成功";
                    // Redraws the rows only when the server reports success.
                    adapter.notifyDataSetChanged();
                } else {
                    messageText = isAdd() ? "收藏失败" : "取消收藏失败";
                }
                ToastUtil.show(BookClubFancyActivity.this, messageText);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                String messageText = isAdd() ? "收藏失败" : "取消收藏失败";
                ToastUtil.show(getContext(), messageText);
            }
        }.execute();

    }

    private void loadComments(int page, final boolean showProgressDialog) {
        if (loading) {
            return;
        }
        // The dialog is shown before the task starts; onFinally closes it for every call, shown or
        // not.
        if (showProgressDialog) {
            showProgressDialog("");
        }
        new BookCommentListTask(this, page) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                handleComments((List<BookComment>) o);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // The retry view appears only when getSortMode() is 1, the same value that makes a
                // success clear the list, so a failed later page leaves the loaded rows visible.
                if (getSortMode() == 1) {
                    retryView.setVisibility(View.VISIBLE);
                } else {
                    retryView.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                loading = true;
            }

            protected void handleComments(List<BookComment> bookComments) throws Exception {
                super.onSuccess(bookComments);
                if (adapter == null || bookComments == null || bookComments.size() == 0) {
                    return;
                }

                retryView.setVisibility(View.GONE);
                // Clearing only for this value lets later pages append to the loaded rows.
                if (getSortMode() == 1) {
                    adapter.clearItems();
                }
                pageIndex = getSortMode();
                ReviewState state;
                for (BookComment bookComment : bookComments) {
                    // Each new row starts not owned until refreshFavoriteStates checks the map.
                    state = new ReviewState(false);
                    adapter.addItem(bookComment, state, itemStateListener);
                }

                // Forced, so a check already running for older rows does not block marking the
                // rows just added.
                refreshFavoriteStates(true);

            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                listView.setTopRefreshComplete();
                listView.setBottomRefreshComplete();
                loading = false;
                // Closed without checking showProgressDialog, which covers refreshes that never
                // opened one.
                BookClubFancyActivity.this.closeProgressDialog();
            }

            @Override
            protected boolean shouldShowErrorDialog() {
                return false;
            }
        }.execute();
    }

    /**
     * @param forceUpdate 是否强制刷新
     */
    private void refreshFavoriteStates(final boolean forceUpdate) {
        // With no rows there is nothing to mark, so no config-map request is made.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        if (forceUpdate == false && checkingFavorites) {
            return;
        }
        new ConfigMapTask(this) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                applyFavorites((Map<String, String>) o);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                checkingFavorites = true;
            }

            protected void applyFavorites(Map<String, String> map) throws Exception {
                super.onSuccess(map);
                AdapterEntity adapterEntity = null;
                BookComment item;
                // Every BookComment row is set owned or not owned from the map; other row types
                // are left as they are.
                for (AdapterItem<AdapterEntity, ReviewState> adapterItem : adapter.getItems()) {
                    adapterEntity = adapterItem.getData();
                    if (adapterEntity instanceof BookComment) {
                        item = (BookComment) adapterEntity;
                    } else {
                        item = null;
                    }
                    if (item != null) {
                        boolean isF = isFavorite(item.getBookId(), map);
                        adapterItem.getState().setOwned(isF);
                    }
                }
                adapter.notifyDataSetChanged();
            }


            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                checkingFavorites = false;
            }
        }.execute();

    }

    private boolean isFavorite(String bookID, Map<String, String> map) {
        // Only the presence of the book id as a key counts; the mapped value is ignored.
        return map.containsKey(bookID);
    }

    /**
     * 根据书籍ID加载相关书籍信息
     *
     * @param type 1 直接阅读，2 下载或加载后阅读
     */
    private void openBookById(Context context, String bookId, final int type) {
        new BookByKeyTask(context, bookId) {

            @Override
            protected void onSuccess(List<Book> o) throws Exception {
                showBook((List<Book>) o);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                BookClubFancyActivity.this.showProgressDialog("正在获取书籍详细信息...");
            }

            protected void showBook(List<Book> books) throws Exception {
                super.onSuccess(books);
                // Only the first book in the result is used.
                Book book = books.get(0);
                if (type == 1) {
                    BookClubFancyActivity.this.startActivity(BookReadingActivityNew.newIntent(BookClubFancyActivity.this, book));
                } else {
                    // A writestatus of 0 queues a full download through downloadWatcher. Any other
                    // value loads chapters with ChapterDownloadTask2 and then opens the reader.
                    if (book.getWritestatus() == 0) {
                        downloadBook(book);
                    } else {
                        openBookWithDownload(getContext(), book);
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
                BookClubFancyActivity.this.closeProgressDialog();
            }
        }.execute();
    }

    /**
     * 加载连载书籍后打开阅读
     */
    private void openBookWithDownload(Context context, final Book book) {
        new ChapterDownloadTask2(context, book, "", "") {
            @Override
            protected void onSuccess(Boolean o) throws Exception {
                showLoaded((Boolean) o);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                BookClubFancyActivity.this.showProgressDialog("正在加载连载免费书籍");
            }

            protected void showLoaded(Boolean result) throws Exception {
                super.onSuccess(result);
                // Message type 2 marks the row owned without the "download finished" toast.
                postBookMessage(book.getBookID(), 2);
                BookClubFancyActivity.this.startActivity(BookReadingActivityNew.newIntent(BookClubFancyActivity.this, book));
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                ToastUtil.show(BookClubFancyActivity.this, "书籍信息加载失败，稍后重试。");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                BookClubFancyActivity.this.closeProgressDialog();
            }
        }.execute();
    }

    @Override
    public void executeMessage(Message msg) {
        super.executeMessage(msg);

        // Every incoming message is treated as a book-status update.
        handleDownloadMessage(msg);
    }

    @Override
    public void executeEvent(BaseEvent event) {
        super.executeEvent(event);
        if (event.getWhat() == SettingService.EVENT_SYNC_ID_17) {
            Map<String, String> extra = (Map<String, String>) event.getExtra();
            // Marks the row whose book id matches the event's bookId as owned.
            postBookMessage(extra.get("bookId"), 2);
        } else if (event.getWhat() == SettingService.EVENT_SYNC_ID_24) { //更新点赞数和回复数
            Map<String, String> extra = (Map<String, String>) event.getExtra();
            // The counts arrive as strings; a non-numeric value throws NumberFormatException
            // before anything is posted.
            int replyCount = Integer.valueOf(extra.get("reply"));
            int praiseCount = Integer.valueOf(extra.get("praise"));

            // The parsed counts travel to the UI task in a Bundle, and the adapter is changed only
            // on the UI thread.
            Bundle bundle = new Bundle();
            bundle.putInt("reply", replyCount);
            bundle.putInt("praise", praiseCount);
            postRunOnUi(new UITask(this, bundle) {
                @Override
                public void run() {
                    int replyCount = this.getExtra().getInt("reply");
                    int praiseCount = this.getExtra().getInt("praise");

                    // A stale selectedPosition past the end of a list refreshed to fewer rows is
                    // dropped before the row is read.
                    if (selectedPosition > adapter.getCount() - 1) {
                        return;
                    }
                    AdapterEntity adapterEntity = (AdapterEntity) adapter.getItem(selectedPosition).getData();
                    if (!(adapterEntity instanceof BookComment)) {
                        return;
                    }
                    BookComment comment = (BookComment) adapterEntity;
                    comment.setReplyCount(replyCount);
                    comment.setPraiseCount(praiseCount);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void downloadBook(Book book) {
        // Progress and completion of the queued download come back through downloadWatcher.
        BookDownloadRoboTask.postDownloadEvent(this, downloadWatcher, book);
    }

    private IWatcherCallback<Book> downloadWatcher = new IWatcherCallback<Book>() {
        @Override
        public boolean isDisabled() {
            // Callbacks stop once this activity has been destroyed.
            return isSelfDestoryed();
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
        public void onCreated(Task task) {
            // The toast uses the application instance rather than this activity.
            postRunOnUi(new UITask(SupperApplication.getInstance(), task.getName()) {
                @Override
                public void run() {
                    String n = (String) this.getData();
                    ToastUtil.show(SupperApplication.getInstance(), n + "已加入到下载队列!");
                }
            });
        }

        @Override
        public void onProgressUpdate(String taskName, Task.Progress progress) {
            // Each progress tick asks for a throttled redraw of the list.
            checkAuthorization();
        }

        private void handleDownloaded(String taskName, Book book) {
            // The task name is posted as the message object, and handleDownloadMessage compares it
            // with each row's book id.
            postBookMessage(taskName, 1);
        }

        @Override
        public void onSuccess(String taskName, Book result) {
            handleDownloaded(taskName, result);
        }

        @Override
        public void onError(String taskName, Throwable error) {

        }

        @Override
        public void onCanceled(String taskName) {

        }

        @Override
        public void onStatusChanged(String taskName, Task task, Task.Status sourceStatus, Task.Status targetStatus) {

        }
    };

    private void checkAuthorization() {
        // Redraws happen at most about once per 1000 ms. After a redraw, a tick 500 ms later is
        // skipped and one 1100 ms later redraws again. Since lastRefreshTime starts at 0, the
        // first tick always redraws.
        if (System.currentTimeMillis() - lastRefreshTime > 1000) {
            postRunOnUi(new UITask(this) {
                @Override
                public void run() {
                    lastRefreshTime = System.currentTimeMillis();
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void postBookMessage(String bookID, int msgWhat) {
        // Sent through the activity's sendMessage and received back in executeMessage.
        Message message = new Message();
        message.obj = bookID;
        message.what = msgWhat;
        sendMessage(message);
    }

    private void handleDownloadMessage(Message message) {
        // Type 1 comes from a finished download and shows a toast; type 2 only updates the rows.
        if (message.what == 1) {
            ToastUtil.show(this, "书籍下载完成");
        }
        String taskName = message.obj.toString();
        AdapterEntity adapterEntity = null;
        BookComment item;

        for (AdapterItem<AdapterEntity, ReviewState> adapterItem : adapter.getItems()) {
            adapterEntity = adapterItem.getData();

            if (adapterEntity instanceof BookComment) {
                item = (BookComment) adapterEntity;
            } else {
                item = null;
            }

            // Every row for the same book is marked, not only the first match.
            if (item != null && item.getBookId().equals(taskName)) {
                adapterItem.getState().setOwned(true);
            }
        }

        adapter.notifyDataSetChanged();
    }
}
