/*
 * Runs the reading screen: a BookLoadTask produces a PageBuilder, which is kept in helper and
 * handed to readerView. Page-turn callbacks from readerView then refresh the progress label and
 * the clock. Static fields hold state shared with other screens: the current ReaderStyle, the open
 * instance, bought chapter ids, a chapter list tagged with its book id, and the shelf status.
 * Other code can set these before or while this screen runs. Load errors and paging errors both
 * end in handleError, which may open login or the single-chapter buy screen. Results from the
 * directory, buy and note screens arrive in onActivityResult, which reloads at a chosen chapter or
 * record.
 */
package com.pelverix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.Location;
import com.core.sdk.dialog.ProxyOnClickListener;
import com.core.sdk.utils.DateUtil;
import com.core.sdk.utils.ToastUtil;
import com.google.inject.Inject;
import com.iflytek.cloud.SynthesizerListener;
import com.pelverix.R;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.base.SupperActivity;
import com.pelverix.core.ChapterInfo;
import com.pelverix.core.PageInfo;
import com.pelverix.core.ReadRecord;
import com.pelverix.core.ReaderCallback;
import com.pelverix.core.ReaderStyle;
import com.pelverix.core.ThrowableFilter;
import com.pelverix.core.wdiget.SelectionView;
import com.pelverix.core.wdiget.SimpleReaderView;
import com.pelverix.db.PageInfoPositionRecordDao;
import com.pelverix.db.ReadRecordDao;
import com.pelverix.enums.BookDBStatus;
import com.pelverix.enums.Request_Type_For_Buyed_List;
import com.pelverix.exception.NotCanAutoDownloadException;
import com.pelverix.fragment.BookShelfFragment;
import com.pelverix.model.Book;
import com.pelverix.model.Bookmark;
import com.pelverix.model.PageInfoPositionRecord;
import com.pelverix.service.SettingService;
import com.pelverix.task.BookLoadTask;
import com.pelverix.task.SaveBookmarkTask;
import com.pelverix.task.TaskCallback;
import com.pelverix.task.ThemeInitTask;
import com.pelverix.task.online.BuyedListTask;
import com.pelverix.task.online.ChapterDownloadTask2;
import com.pelverix.util.TTSHelper;

import app.reader.page.PageBuilder;
import app.reader.page.PageRecordListener;
import app.reader.page.ShowableItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import roboguice.inject.InjectView;

/**
 * 阅读界面：加载书籍、显示分页、翻页、保存阅读进度
 */
public class BookReadingActivityNew extends SupperActivity implements ThrowableFilter,
        PageRecordListener, View.OnClickListener {

    public static final Location LOCATION = findLocation(BookReadingActivityNew.class);

    /**
     * 阅读设置中更换了发音人
     */
    public static boolean speakerChanged = false;

    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them, and a
     * REQUEST_BUY result also clears the buying flag.
     */
    private static final int REQUEST_DIR = 1;
    private static final int REQUEST_BUY = 2;
    private static final int REQUEST_NOTE = 3;

    /**
     * Volatile because other screens and threads read and set it. It is replaced on every
     * applyStyle and every successful load, and the first BookLoadTask receives it, so a style set
     * before opening is the one used for layout.
     */
    private static volatile ReaderStyle readerStyle = null;

    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this screen, so an older
     * screen being destroyed never clears a newer one.
     */
    private static volatile BookReadingActivityNew instance = null;

    /**
     * Keys are chapter ids; the values are never read here. setBuyedBookIds swaps in an empty map
     * for null, so isBookBuyed never meets a null map.
     */
    private static HashMap<String, String> buyedBookIds = new HashMap<String, String>();

    /**
     * Wrapped as a synchronized set so add and contains from different threads do not corrupt it.
     */
    private static final Set<String> markedChapterIds = Collections.synchronizedSet(new HashSet<String>());

    /**
     * chapterList is used only for the book whose id equals chapterListBookId. fillProgress and
     * addBookmark fall back to it when the PageBuilder has no chapters.
     */
    private static String chapterListBookId = null;
    private static List<ChapterInfo> chapterList = null;

    /**
     * Read by onBackPressed and reset to null there, so the add-to-shelf prompt appears at most
     * once for each status that is set.
     */
    private static BookDBStatus bookDbStatus = null;

    /**
     * The book travels as serializable intent data and is read back with getSerializableData in
     * onCreate.
     */
    public static Intent newIntent(Context context, Book book) {
        Intent intent = new Intent(context, BookReadingActivityNew.class);
        putSerializableData(intent, book);
        return intent;
    }

    public static void setReaderStyle(ReaderStyle style) {
        readerStyle = style;
    }

    /**
     * 当前阅读样式
     */
    public static ReaderStyle onInviteFriend() {
        return readerStyle;
    }

    /**
     * 当前打开的阅读界面的异常处理，没有打开时返回null
     */
    public static ThrowableFilter checkAuthorization() {
        return instance;
    }

    public static void setChapterList(String bookId, List<ChapterInfo> chapters) {
        chapterListBookId = bookId;
        chapterList = chapters;
    }

    public static void setBuyedBookIds(HashMap<String, String> ids) {
        buyedBookIds = ids == null ? new HashMap<String, String>() : ids;
    }

    /**
     * 章节是否已批量购买
     */
    public static boolean isBookBuyed(String chapterId) {
        return buyedBookIds.containsKey(chapterId);
    }

    public static void markChapterId(String chapterId) {
        markedChapterIds.add(chapterId);
    }

    public static boolean isChapterIdMarked(String chapterId) {
        return markedChapterIds.contains(chapterId);
    }

    public static void setBookDbStatus(BookDBStatus status) {
        bookDbStatus = status;
    }

    /**
     * 购买章节后丢弃已缓存的页，重新取章节内容
     */
    public static void onChapterBought(Book book) {
        // Reads the volatile field once, so the checks and the release act on the same object.
        // Release happens only when the bought book is the one currently open.
        BookReadingActivityNew reader = instance;
        if (reader != null && reader.helper != null && book != null
                && book.getBookID().equals(reader.book.getBookID())) {
            reader.helper.release();
        }
    }

    /**
     * 按章内进度(百分比)找到对应的行，返回指向该行开头的阅读记录
     */
    public static ReadRecord findRecordByProgress(float progress, PageBuilder builder) {
        // The returned record keeps the fields of the builder's record; only the line index, the
        // in-line offset and the chapter progress are set below.
        ReadRecord rr = builder.getReadRecord().copyRecord();
        if (rr == null) {
            return null;
        }
        int showableIndex = 0;
        ArrayList<ShowableItem> lines = builder.getCurrentChapterLines();
        if (lines != null && lines.size() > 0) {
            // Example: 250 lines at progress 40 gives index 100; progress 100 gives 250, which the
            // next line clamps to 249. With no lines the index stays 0.
            showableIndex = (int) (lines.size() * progress / 100);
            showableIndex = Math.max(0, Math.min(lines.size() - 1, showableIndex));
        }
        rr.setShowableIndex(showableIndex);
        // Offset 0 makes the record point at the start of the chosen line.
        rr.setIndexOfShowable(0);
        rr.setProgressOfChapter(progress);
        return rr;
    }

    @Inject
    ReadRecordDao readRecordDao;

    @Inject
    PageInfoPositionRecordDao positionRecordDao;

    @InjectView(R.id.act_book_reading_layout)
    SimpleReaderView readerView;

    @InjectView(R.id.act_read_sel_canvas_sv)
    SelectionView selectionView;

    @InjectView(R.id.act_read_sel_start_iv)
    ImageView selStartView;

    @InjectView(R.id.act_read_sel_end_iv)
    ImageView selEndView;

    @InjectView(R.id.act_book_reading_progress_loading)
    View loadingView;

    @InjectView(R.id.act_book_reading_grobal_progress_tv)
    TextView progressText;

    @InjectView(R.id.act_book_reading_cur_time_tv)
    TextView timeText;

    /**
     * 菜单栏：目录、夜间、设置
     */
    @InjectView(R.id.act_book_reading_tmp_layout)
    ViewGroup menuLayout;

    private Book book;

    /**
     * Null until the first load succeeds, and many handlers check it before acting. Each
     * successful load replaces it and then releases the previous builder.
     */
    private volatile PageBuilder helper = null;

    /**
     * True while the buy screen is open, so repeated paging errors for an unbought chapter open
     * that screen only once. It is cleared on any REQUEST_BUY result.
     */
    private boolean buying = false;

    @Override
    protected int getContentView() {
        return R.layout.act_book_reading;
    }

    @Override
    protected boolean validFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before loading so that checkAuthorization and onChapterBought can reach this
        // screen while the load runs.
        instance = this;
        ThemeInitTask.initThemes();
        book = getSerializableData();
        readerView.setSelectView(selStartView, selEndView, selectionView);
        readerView.setUserActionListener(pageCallback, this);
        readerView.setOnTextSelectedListener(this);
        // Every child of the menu bar gets this listener, and onClick tells them apart by child
        // index. Reordering the children in the layout therefore changes which action each one
        // runs.
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            menuLayout.getChildAt(i).setOnClickListener(this);
        }
        // The first load uses the static style, which is still null if nothing set it.
        loadBook(new BookLoadTask(this, book, readerStyle, null, true));
    }

    private void loadBook(BookLoadTask task) {
        // The loading view is hidden again in the task's onFinish, or earlier by onDelay or
        // handleError.
        loadingView.setVisibility(View.VISIBLE);
        // Bought chapters are fetched only for online books with a score above 0. The fetch runs
        // alongside the load, and its result only fills the static map.
        if (book.getBookType() == Book.BookType.ONLINE && book.getBookScore() > 0) {
            // 已购章节列表，供目录显示
            new BuyedListTask(this, book.getBookID(), Request_Type_For_Buyed_List.load_by_auto) {
                @Override
                protected void onSuccess(HashMap<String, String> ids) throws Exception {
                    setBuyedBookIds(ids);
                }
            }.execute();
        }
        task.setCallback(new TaskCallback<Object>() {
            @Override
            public void onStart() throws Exception {
            }

            @Override
            public void onError(Exception e) throws RuntimeException {
                // Once a book is shown, a NotCanAutoDownloadException goes to handleError, which
                // leads to login, a network toast or the buy screen. Any error before the first
                // successful load shows a toast and closes the screen.
                if (helper != null && e instanceof NotCanAutoDownloadException) {
                    handleError(e);
                    return;
                }
                ToastUtil.show(BookReadingActivityNew.this, BaseAsyncTask.getErrorMessage(e));
                if (helper == null) {
                    finish();
                }
            }

            @Override
            public void onResult(Object result) throws Exception {
                // The old builder is released only after the new one is stored, so helper never
                // drops back to null between loads.
                PageBuilder old = helper;
                helper = (PageBuilder) result;
                if (old != null) {
                    old.release();
                }
                // The builder's style becomes the shared style, so later openChapter and
                // openRecord calls, and other screens, see the style actually in use.
                readerStyle = helper.getReaderStyle();
                readerView.setHelper(helper);
                readerView.loadCurPageInfoByFirst();
            }

            @Override
            public void onFinish() throws RuntimeException {
                loadingView.setVisibility(View.GONE);
            }
        });
        task.execute();
    }

    private void openChapter(int chapterIndex) {
        // helper must be non-null here; onActivityResult checks this before calling.
        loadBook(new BookLoadTask(this, book, helper.getReaderStyle(), chapterIndex, -1));
    }

    private void openRecord(ReadRecord record) {
        loadBook(new BookLoadTask(this, book, helper.getReaderStyle(), record, false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        readerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        readerView.onPause();
        // Progress and reading-time stats are saved each time the screen leaves the foreground,
        // but only once a book is loaded.
        if (helper != null) {
            saveReadRecord();
            helper.sendReadTimeStats();
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        // ttsHelper exists only after the first read-aloud tap.
        if (ttsHelper != null) {
            ttsHelper.release();
        }
        readerView.quitMove();
        readerView.destory();
        super.onDestroy();
    }

    /**
     * 计算进度(百分比)并保存当前页的阅读记录，通知书架刷新
     */
    private void saveReadRecord() {
        ReadRecord rr = readerView.getCurrentReaderRecord();
        if (rr == null) {
            return;
        }
        // Progress is filled before saving, so the stored record carries both percentages. If the
        // save throws, the shelf refresh in the same try is skipped and the error is only printed.
        fillProgress(rr);
        try {
            readRecordDao.saveRecord(rr);
            BookShelfFragment.sendRefreshEvent(book.getBookID(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillProgress(ReadRecord rr) {
        List<ChapterInfo> chapters = helper.getChapters();
        // Same fallback as addBookmark: the static list is used only when it belongs to this book.
        if (chapters == null && book.getBookID().equals(chapterListBookId)) {
            chapters = chapterList;
        }
        float progressOfChapter = 0;
        ArrayList<ShowableItem> lines = helper.getCurrentChapterLines();
        // Chapter progress is computed only when the record is in the chapter whose lines the
        // builder holds; otherwise it stays 0.
        if (lines != null && lines.size() > 0 && helper.getReadRecord().getChapterIndex() == rr.getChapterIndex()) {
            // The current line counts as read: index 9 of 200 lines gives (9+1)*100/200 = 5%.
            progressOfChapter = (rr.getShowableIndex() + 1) * 100f / lines.size();
        }
        rr.setProgressOfChapter(progressOfChapter);
        if (chapters != null && chapters.size() > 0) {
            // Treats all chapters as equal in size: chapter index 3 of 10 at 50% gives (300+50)/10
            // = 35%, capped at 100. Without a chapter list the overall value is left unchanged.
            rr.setProgressOfAll(Math.min(100f, (rr.getChapterIndex() * 100f + progressOfChapter) / chapters.size()));
        }
    }

    private void onPageChanged() {
        // Any page change closes the menu.
        hideMenu();
        ReadRecord rr = readerView.getCurrentReaderRecord();
        if (rr != null) {
            fillProgress(rr);
            // One decimal place, e.g. 35.0%.
            progressText.setText(String.format("%.1f%%", rr.getProgressOfAll()));
        }
        // The clock changes only here, so it refreshes only when the page changes.
        timeText.setText(DateUtil.formatDate(System.currentTimeMillis(), "HH:mm"));
    }

    // ---- ReaderCallback：SimpleReaderView/CurlView 的翻页与点击回调 ----

    private final ReaderCallback pageCallback = new ReaderCallback() {
        @Override
        public void setEnabled(boolean enabled) {
            readerView.setEnabled(enabled);
        }

        /**
         * 翻到了下一页
         */
        @Override
        public void onStart() {
            onPageChanged();
        }

        /**
         * 点击了屏幕中间
         */
        @Override
        public void onStop() {
            toggleMenu();
        }

        /**
         * 翻到了上一页
         */
        @Override
        public void onFinish() {
            onPageChanged();
        }

        /**
         * 当前页及前后页已重新加载
         */
        @Override
        public void onDelay(long percent) {
            // Runs after a reload, so it also hides a loading view left visible by loadBook or
            // handleError.
            loadingView.setVisibility(View.GONE);
            onPageChanged();
        }
    };

    private void toggleMenu() {
        if (menuLayout.getVisibility() == View.VISIBLE) {
            hideMenu();
        } else {
            menuLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideMenu() {
        menuLayout.setVisibility(View.GONE);
    }

    // ---- ThrowableFilter：分页加载时的异常 ----

    @Override
    public boolean accepts(final Throwable th) {
        // May be called off the UI thread, so the handling is posted. The method always returns
        // true at once, before the posted handling runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleError(th);
            }
        });
        return true;
    }

    private void handleError(Throwable th) {
        // A posted call can arrive after the screen is destroyed; in that case nothing is shown.
        if (destroyed) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        if (th instanceof NotCanAutoDownloadException) {
            NotCanAutoDownloadException e = (NotCanAutoDownloadException) th;
            if (e.getStatus() == ChapterDownloadTask2.STATUS_NEED_LOGIN) {
                startActivity(LoginActivity.createLoginIntent(this));
            } else if (e.getStatus() == ChapterDownloadTask2.STATUS_NO_NETWORK) {
                ToastUtil.show(this, "网络不可用，请检查网络设置");
            } else if (e.getChapter() != null && !buying) {
                // 未购买或金币不足：打开章节购买界面
                buying = true;
                // buying is set before the screen starts, so further errors for unbought chapters
                // are ignored while it is open. Other statuses without a chapter show nothing.
                startActivityForResult(SignleBuyActivity.newIntent(this, book, e.getChapter()), REQUEST_BUY);
            }
        } else {
            // Throwables that are not Exceptions show their raw message.
            ToastUtil.show(this, th instanceof Exception ? BaseAsyncTask.getErrorMessage((Exception) th) : th.getMessage());
        }
    }

    // ---- PageRecordListener：选中文字后的操作 ----

    /**
     * 删除高亮/笔记
     */
    @Override
    public void savePageRecord(PageInfoPositionRecord record) {
        try {
            // A database failure is only printed; the page is rebuilt in either case.
            positionRecordDao.enableRecord(record.getRid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        readerView.loadCurPageInfo(true);
    }

    /**
     * 复制
     */
    @Override
    public void clearPageRecords(String text) {
        ToastUtil.show(this, "已复制");
    }

    /**
     * 添加或编辑笔记
     */
    @Override
    public void savePageRecordFor(String text, PageInfoPositionRecord record) {
        // Ids and book fields are filled before the note editor opens, so the editor receives a
        // complete record.
        prepareRecord(record);
        startActivityForResult(BookNoteAddActivity.createIntent(this, record), REQUEST_NOTE);
    }

    /**
     * 查词
     */
    @Override
    public void restorePosition(String text) {
        startActivity(TranslationActivity.createIntent(this, text));
    }

    /**
     * 高亮
     */
    @Override
    public void restorePositionFor(String text, PageInfoPositionRecord record) {
        prepareRecord(record);
        // The record goes to the database and to PageBuilder's cache, then the page is rebuilt so
        // the mark shows at once. A database failure is printed, but the cache and the redraw
        // still happen.
        try {
            positionRecordDao.saveOrUpdate(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PageBuilder.cacheRecord(record);
        readerView.loadCurPageInfo(true);
    }

    /**
     * 分享
     */
    @Override
    public void markRecordRead(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Shared text is the title in book-title marks followed by the selected text.
        intent.putExtra(Intent.EXTRA_TEXT, "《" + book.getBookTitle() + "》" + text);
        startActivity(Intent.createChooser(intent, "分享"));
    }

    private void prepareRecord(PageInfoPositionRecord record) {
        long now = System.currentTimeMillis();
        // A record without an rid is new: it gets a random UUID and a creation time, while
        // existing records keep both. Book fields and the modify time are refreshed on every call,
        // and a new record gets the same now for both times.
        if (record.getRid() == null) {
            record.setRid(UUID.randomUUID().toString());
            record.setCreateTime(now);
        }
        record.setBookId(book.getBookID());
        record.setBookTitle(book.getBookTitle());
        record.setBookAuthor(book.getBookAuthor());
        record.setLastModifyTime(now);
    }

    // ---- 菜单、按键 ----

    @Override
    public void onClick(View v) {
        // The menu closes on any tap, but the buttons do nothing until a book is loaded.
        hideMenu();
        if (helper == null) {
            return;
        }
        // Child index to action: 0 directory, 1 day/night, 2 settings, 3 bookmark, 4 read aloud, 5
        // smaller font, 6 larger font, 7 simple-language switch. Other indexes do nothing.
        int index = menuLayout.indexOfChild(v);
        if (index == 0) {
            int chapterIndex = helper.getReadRecord().getChapterIndex();
            startActivityForResult(BookDirNewActivity.createIntent(this, book, chapterIndex), REQUEST_DIR);
        } else if (index == 1) {
            // Style changes edit a copy and go through applyStyle, which stores, redraws and saves
            // it.
            ReaderStyle style = helper.getReaderStyle().copyStyle();
            style.switchTheme(!style.isDarkTheme());
            applyStyle(style);
        } else if (index == 2) {
            startActivity(BookReadSetting.newIntent(this, helper.getReaderStyle()));
        } else if (index == 3) {
            addBookmark();
        } else if (index == 4) {
            readAloud();
        } else if (index == 5 || index == 6) {
            ReaderStyle style = helper.getReaderStyle().copyStyle();
            // Steps of 2: size 18 becomes 16 for index 5 and 20 for index 6. No bounds are checked
            // here.
            style.setFontSize(style.getFontSize() + (index == 6 ? 2 : -2));
            applyStyle(style);
        } else if (index == 7) {
            ReaderStyle style = helper.getReaderStyle().copyStyle();
            style.setSimpleLanguage(!style.isSimpleLanguage());
            applyStyle(style);
        }
    }

    /**
     * 在当前页添加书签，标题为章节名，描述为页首文字
     */
    private void addBookmark() {
        ReadRecord rr = readerView.getCurrentReaderRecord();
        PageInfo page = readerView.getCurPageInfo();
        List<ChapterInfo> chapters = helper.getChapters();
        if (chapters == null && book.getBookID().equals(chapterListBookId)) {
            chapters = chapterList;
        }
        // Returns silently without a record or a chapter list. The bookmark's description is the
        // page text, which is null when no page is shown.
        if (rr == null || chapters == null) {
            return;
        }
        String title = chapters.get(rr.getChapterIndex()).getTitle();
        new SaveBookmarkTask(this, rr, book.getBookID(), title, page == null ? null : page.getText()) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                ToastUtil.show(BookReadingActivityNew.this, "书签已添加");
            }
        }.execute();
    }

    // ---- 朗读：读完一页翻到下一页接着读，再点一次停止 ----

    private TTSHelper ttsHelper = null;

    private void readAloud() {
        if (ttsHelper == null) {
            ttsHelper = new TTSHelper(this, speechListener, null);
        }
        // The same button starts and stops reading: a playing helper is stopped; otherwise
        // parameters are applied and the current page is spoken.
        if (ttsHelper.isPlaying()) {
            ttsHelper.stop();
            return;
        }
        ttsHelper.applyParameters();
        speakPage(readerView.getCurPageInfo());
    }

    private void speakPage(PageInfo page) {
        // With no page (nothing loaded, or no next page) speech stops.
        if (page == null) {
            ttsHelper.stop();
            return;
        }
        // Checked before each page, so a voice change made while reading takes effect from the
        // next page. The flag is reset so parameters are reapplied only once.
        if (speakerChanged) {
            speakerChanged = false;
            ttsHelper.applyParameters();
        }
        ttsHelper.setText(page.getText());
        ttsHelper.play();
    }

    private final SynthesizerListener speechListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onCompleted(int error) {
            // On success, while the screen is alive, the next page is fetched through the reader
            // view and spoken. This forms a chain that ends on an error, a null page or a stop.
            if (error == 0 && !destroyed) {
                speakPage(readerView.loadNextPageInfoByTTSHelper(false));
            } else {
                ttsHelper.stop();
            }
        }
    };

    private void applyStyle(ReaderStyle style) {
        // The style becomes the shared style, is redrawn, and is persisted through SettingService.
        readerStyle = style;
        readerView.updateReaderStyle(style, true);
        SettingService.saveReaderStyle(style, this);
    }

    @Override
    public void executeEvent(final BaseEvent event) {
        super.executeEvent(event);
        // A synced style arrives as event data, possibly on another thread. It is applied on the
        // UI thread, and only once a book is loaded.
        if (event != null && event.getWhat() == SettingService.EVENT_SYNC_ID_6) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (helper != null) {
                        applyStyle((ReaderStyle) event.getData());
                    }
                }
            });
        }
    }

    /**
     * 模拟点击屏幕右侧/左侧翻页
     */
    private void turnPage(boolean next) {
        // Taps at 90% or 10% of the width and halfway down: on a 1080-pixel-wide view, x is 972
        // for next and 108 for previous.
        float x = readerView.getWidth() * (next ? 0.9f : 0.1f);
        float y = readerView.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Down and up share one timestamp, so the view sees an instant tap. Both events are
        // recycled after being delivered.
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0);
        readerView.onTouchEvent(down);
        readerView.onTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys turn pages only when the style's sound-control value is 1; otherwise they
        // fall through to normal handling. D-pad left and right turn pages whenever a book is
        // loaded.
        boolean soundControl = helper != null && helper.getReaderStyle().getUseSoundControl() == 1;
        if (helper != null && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && soundControl)) {
            turnPage(true);
            return true;
        }
        if (helper != null && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP && soundControl)) {
            turnPage(false);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggleMenu();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open menu.
        if (menuLayout.getVisibility() == View.VISIBLE) {
            hideMenu();
            return;
        }
        // The prompt appears only for an online book whose status is unexists. The status is reset
        // before the dialog opens, so a later back press leaves normally.
        if (bookDbStatus == BookDBStatus.unexists && book.getBookType() == Book.BookType.ONLINE) {
            bookDbStatus = null;
            showConfirmDialog(this, "提示", "是否将本书加入书架？", null, new ProxyOnClickListener.DialogCallBack() {
                @Override
                public void onOK(Bundle bundle) {
                    SettingService.saveBook(book, BookReadingActivityNew.this);
                    finish();
                }

                @Override
                public void onCancel(Bundle bundle) {
                    finish();
                }
            }, "取消", "加入书架");
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BUY) {
            // Cleared before the result check, so even a cancelled buy screen lets the next paging
            // error open it again.
            buying = false;
        }
        if (resultCode != Activity.RESULT_OK || data == null || helper == null) {
            return;
        }
        if (requestCode == REQUEST_DIR) {
            if (BookDirNewActivity.BOOK_DIR_ACTION.equals(data.getAction())) {
                // The chapter index defaults to 0 when the extra is missing.
                openChapter(data.getIntExtra("index", 0));
            } else if (BookDirNewActivity.BOOK_MARK_ACTION.equals(data.getAction())) {
                Bookmark bookmark = (Bookmark) data.getSerializableExtra("data");
                loadBook(new BookLoadTask(this, book, helper.getReaderStyle(), bookmark));
            } else if (BookDirNewActivity.BOOK_NOTE_ACTION.equals(data.getAction())) {
                PageInfoPositionRecord record = (PageInfoPositionRecord) data.getSerializableExtra("data");
                // Keeps the current record's other fields but moves it to the note's chapter and
                // page start.
                ReadRecord rr = helper.getReadRecord().copyRecord();
                rr.setChapterIndex(record.getChapterIndex());
                rr.setShowableIndex(record.getPageStartShowableIndex());
                rr.setIndexOfShowable(record.getPageStartIndexOfShowable());
                openRecord(rr);
            }
        } else if (requestCode == REQUEST_BUY) {
            // The buy screen may return a start chapter index; without one, the current chapter
            // reopens so its bought content is fetched again.
            openChapter(data.getIntExtra("start_chapter_id_index", helper.getReadRecord().getChapterIndex()));
        } else if (requestCode == REQUEST_NOTE) {
            // The note editor returns the saved record, which is cached and drawn without
            // reloading the book.
            PageBuilder.cacheRecord((PageInfoPositionRecord) data.getSerializableExtra("data"));
            readerView.loadCurPageInfo(true);
        }
    }
}
