/*
 * Shows one book review passed in as a Serializable extra and lets the user open the book's detail
 * page, toggle it as a favorite, or read or download it. The owned flag is filled asynchronously
 * from ConfigMapTask keys and decides whether the type button reads or downloads, while the
 * favorite label is read from BookIdCacheTask. Download completion, from either
 * BookDownloadRoboTask's watcher or ChapterDownloadTask2, arrives as message 1, which re-checks
 * ownership and broadcasts EVENT_SYNC_ID_17 so BookReviewActivity can mark the book owned.
 * Favorite toggles send that same event to the list screen when they finish.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.BaseActivity;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.Location;
import com.core.sdk.task.IWatcherCallback;
import com.core.sdk.task.Task;
import com.core.sdk.task.TaskType;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.Book;
import com.pelverix.model.BookReviewInfo;
import com.pelverix.service.SettingService;
import com.pelverix.task.BookByKeyTask;
import com.pelverix.task.BookDownloadRoboTask;
import com.pelverix.task.BookIdCacheTask;
import com.pelverix.task.ConfigMapTask;
import com.pelverix.task.FavoriteTask;
import com.pelverix.task.online.ChapterDownloadTask2;
import com.pelverix.util.ImageLoaderUtil;
import com.pelverix.widget.DrawableCenterTextView;

import api2.ApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 书评详情Activity
 */
public class BookReviewDetailActivity extends SupperActivity implements View.OnClickListener {

    /**
     * Filled by view injection from act_book_review_detail; checkAuthorization writes into these
     * views only after super.onCreate.
     */
    @InjectView(R.id.item_book_review_detail_user_name)
    TextView userName;
    @InjectView(R.id.item_book_review_detail_date)
    TextView date;
    @InjectView(R.id.item_book_review_detail_rating)
    RatingBar rating;
    @InjectView(R.id.item_book_review_detail_content)
    TextView content;

    @InjectView(R.id.item_book_review_detail_book_title)
    TextView bookTitle;
    @InjectView(R.id.item_book_review_detail_book_author)
    TextView bookAuthor;

    // 按钮
    @InjectView(R.id.item_book_review_detail_collect)
    DrawableCenterTextView collectButton;
    /**
     * Labelled by updateOpenButton once ownership is known; its click reads or downloads depending
     * on owned.
     */
    @InjectView(R.id.item_book_review_detail_type)
    TextView typeButton;
    @InjectView(R.id.item_book_review_detail_book)
    ImageView coverImage;
    /**
     * Clicking this area opens the book's detail screen.
     */
    @InjectView(R.id.item_book_review_detail_detail)
    RelativeLayout detailLayout;

    /**
     * Review read from the intent in onCreate; null when the extra is missing, in which case only
     * a failure toast is shown.
     */
    private BookReviewInfo reviewInfo;

    /**
     * False until ConfigMapTask reports the book id as a key, so a typeButton click before that
     * answer starts a download rather than reading.
     */
    private boolean owned = false;

    public static Intent newIntent(Context context, BookReviewInfo book) {
        Intent intent = new Intent(context, BookReviewDetailActivity.class);
        // The key "data" must match the one onCreate reads with getSerializableExtra.
        intent.putExtra("data", book);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_book_review_detail;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        return new ActionBarMenu("书评详情");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reviewInfo = (BookReviewInfo) getIntent().getSerializableExtra("data");
        // Views are filled before listeners are bound.
        checkAuthorization();
        bindListeners();
    }

    void bindListeners() {
        detailLayout.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        typeButton.setOnClickListener(this);
    }

    void checkAuthorization() {
        if (reviewInfo == null) {
            ToastUtil.show(this, "获取书籍信息失败");
        } else {
            userName.setText(reviewInfo.getBookTitle());
            rating.setProgress(reviewInfo.getBookRating());
            content.setText(reviewInfo.getBookComments());
            bookTitle.setText(reviewInfo.getBookTitle());
            bookAuthor.setText(reviewInfo.getBookAuthor());

            String _date = reviewInfo.getBookCommentsDate();
            // A null or empty date leaves the date view untouched. Otherwise only the text before
            // the first space is shown, e.g. "abc def" becomes "abc", and a value without a space
            // is shown whole.
            if (!TextUtils.isEmpty(_date)) {
                // 只显示日期部分
                int spaceIndex = _date.indexOf(" ");
                date.setText(spaceIndex < 0 ? _date : _date.substring(0, spaceIndex));
            }

            // Ownership is refreshed asynchronously through ConfigMapTask, while the favorite
            // label is set at once by onInviteFriend.
            updateOpenButton(this, reviewInfo.getBookID());
            onInviteFriend();

            // The cover is loaded only for a non-blank URL, after passing it through
            // ApiClient.buildSubdomainUrl.
            if (reviewInfo.getBookCoverURL() != null && reviewInfo.getBookCoverURL().trim().length() != 0) {
                ImageLoaderUtil.displayReviewCover(ApiClient.buildSubdomainUrl(reviewInfo.getBookCoverURL()), reviewInfo, coverImage);
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the injected fields.
        if (view == detailLayout) {
            startActivity(BookDetailsActivity.createIntentWithIds(this, reviewInfo.getBookID(), reviewInfo.getBookTitle()));
        } else if (view == collectButton) {
            toggleCollect(reviewInfo.getBookID());
        } else if (view == typeButton) {
            // owned comes from the last updateOpenButton answer: command 1 reads, command 2
            // downloads.
            if (owned) {
                openBook(this, reviewInfo.getBookID(), 1);
            } else {
                openBook(this, reviewInfo.getBookID(), 2);
            }
        }
    }

    @Override
    public void executeMessage(Message msg) {
        super.executeMessage(msg);
        // Only what 1 is handled; both download paths send it with the book id in obj.
        switch (msg.what){
            case 1:
                ToastUtil.show(BookReviewDetailActivity.this, "书籍下载完成");
                String bookId = msg.obj.toString();
                // Re-checks ownership so the button label follows the config map after the
                // download.
                updateOpenButton(this,bookId);
                // Addressed to Location.any with the id in both the constructor and the extra map;
                // BookReviewActivity.executeEvent reads the extra.
                BaseEvent event2=new BaseEvent(getLocation(), Location.any, bookId);
                event2.setWhat(SettingService.EVENT_SYNC_ID_17);
                HashMap<String, String> extra2 = new HashMap<String, String>();
                extra2.put("bookId", bookId);
                event2.setExtra(extra2);
                sendEvent(event2);
                break;
        }
    }

    private void onInviteFriend() {
        // A true result from BookIdCacheTask.markRunning for the id selects the filled icon and
        // the collected label.
        if (BookIdCacheTask.markRunning(reviewInfo.getBookID())) {
            setLeftDrawable(R.drawable.ic_book_collect_selected, collectButton);
            collectButton.setText("已收藏");
        }else {
            setLeftDrawable(R.drawable.ic_book_collect, collectButton);
            collectButton.setText("未收藏");
        }
    }

    private void updateOpenButton(Context context, final String bookId) {
        // Runs asynchronously; until it returns, owned keeps its previous value and the button
        // keeps its previous label.
        new ConfigMapTask(context) {

            @Override
            protected void onSuccess(Object t) throws Exception {
                handleConfig((Map<String, String>) t);
            }

            protected void handleConfig(Map<String, String> map) throws Exception {
                super.onSuccess(map);
                // 标记已拥有的
                owned = containsBookId(bookId, map);
                if (owned) {
                    typeButton.setText("打开");
                } else {
                    typeButton.setText("免费");
                }
            }

        }.execute();
    }

    /**
     * 设置leftDrawable
     */
    private void setLeftDrawable(int id, TextView v) {
        // The bounds must be set because setCompoundDrawables draws with the drawable's own
        // bounds; without them the icon would not appear.
        Drawable leftDrawable = getResources().getDrawable(id);
        if (leftDrawable != null) {
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            v.setCompoundDrawables(leftDrawable, null, null, null);
        }
    }

    /**
     * 收藏和取消收藏
     *
     * @param bookId 书id
     */
    private void toggleCollect(final String bookId) {
        // 如果之前没有收藏，isAdd==true 执行添加操作 else 删除操作
        final boolean isAdd = !BookIdCacheTask.markRunning(bookId);
        // The add or remove choice is fixed before the request, from the same markRunning check
        // that drives the button label.
        new FavoriteTask(this, bookId, isAdd) {

            @Override
            protected void onSuccess(Boolean o) throws Exception {
                handleResult(o);
            }

            // No view is redrawn here; onFinally refreshes the collect button instead.
            protected void handleResult(Boolean t) throws Exception {
                String tip = "";
                if (t) { // 收藏（取消收藏）成功
                    tip = isAdd() ? "收藏成功" : "取消收藏成功";
                } else {// 收藏（取消收藏）失败
                    tip = isAdd() ? "收藏失败" : "取消收藏失败";
                }
                ToastUtil.show(getContext(), tip);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                String tip = isAdd() ? "收藏失败" : "取消收藏失败";
                ToastUtil.show(getContext(), tip);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Runs after success or failure, so the label is re-read from BookIdCacheTask
                // either way, and an EVENT_SYNC_ID_17 event addressed to the BookReviewActivity
                // location is sent with the book id.
                onInviteFriend();
                BaseEvent event = new BaseEvent(getLocation(), BaseActivity.findLocation(BookReviewActivity.class), bookId);
                event.setWhat(SettingService.EVENT_SYNC_ID_17);
                HashMap<String, String> extra = new HashMap<String, String>();
                extra.put("bookId", bookId);
                event.setExtra(extra);
                sendEvent(event);
            }
        }.execute();
    }

    /**
     * 打开书籍：1阅读，2下载
     */
    private void openBook(final Context context, final String bookId, final int cmd) {
        // Looks up the full book; only the first list entry is used.
        new BookByKeyTask(context, bookId) {
            @Override
            protected void onSuccess(List<Book> t) throws Exception {
                handleBooks((List<Book>) t);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("正在获取书籍详细信息...");
            }

            protected void handleBooks(List<Book> t) throws Exception {
                // onSuccess delegates here, so the base onSuccess is called explicitly.
                super.onSuccess(t);
                Book book = t.get(0);
                if (cmd == 1) {// 阅读
                    startActivity(BookReadingActivityNew.newIntent(BookReviewDetailActivity.this, book));
                } else {
                    // writestatus 0 goes to the queued BookDownloadRoboTask path; any other value
                    // downloads chapters directly.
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
                // Closes the dialog from onPreExecute after success and failure alike.
                closeProgressDialog();
            }

        }.execute();
    }

    /**
     * 是否包含指定书id
     *
     * @param bookId 书id
     * @param map    需要比较的Map
     * @return true 包含
     */
    private boolean containsBookId(String bookId, Map<String, String> map) {
        return map.containsKey(bookId);
    }

    /**
     * 下载连载版书籍
     *
     * @param book 不能为空
     */
    private void downloadFreeBook(final Context context, final Book book) {
        // Downloads chapters with two empty string arguments; success sends message 1 with the
        // book id, which shows a completion toast in executeMessage in addition to the one below.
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
                Message msg = new Message();
                msg.obj = book.getBookID();
                msg.what = 1;
                sendMessage(msg);
                ToastUtil.show(BookReviewDetailActivity.this, "下载连载免费书籍完成");
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                ToastUtil.show(BookReviewDetailActivity.this, "下载连载免费书籍失败");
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
     *
     * @param book 书对象，不能为空
     */
    private void downloadBook(Book book) {
        // Queues the download; downloadWatcher receives its completion.
        BookDownloadRoboTask.postDownloadEvent(this, downloadWatcher, book);
    }

    /**
     * Only onSuccess does work: it forwards orderNo as message 1, which executeMessage treats as a
     * book id. getType returns 2 and getTaskType returns download.
     */
    private IWatcherCallback<Book> downloadWatcher = new IWatcherCallback<Book>() {
        @Override
        public void onSuccess(String orderNo, Book book) {
            handleBookDone(orderNo, book);
        }

        public void handleBookDone(String orderNo, Book book) {
            Message msg = new Message();
            msg.obj = orderNo;
            msg.what = 1;
            sendMessage(msg);
        }

        @Override
        public void onCreated(Task task) {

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

}
