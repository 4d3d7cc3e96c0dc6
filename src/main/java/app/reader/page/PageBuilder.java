/*
 * Splits a book's chapters into screen-sized pages and draws each page into a bitmap.
 * loadChapterLines turns each chapter into a list of items, text paragraphs or image paths, and
 * pageCache stores these lists by chapter index. ensurePageLoaded fills the cache either on the
 * calling thread or on a PageLoadThread, and the static loadingPages set and loadLock keep two
 * loads of the same chapter from running at once. The paging methods move a start/end position,
 * each an item index plus a character offset, and call buildPageInfo. buildPageInfo lays out lines
 * forward from a start or backward from an end, writes the start back into readRecord, draws the
 * background, title, body and note underlines from the shared noteRecords, and prefetches the
 * neighbouring chapters. Forward page turns add to a reading-time total, which sendReadTimeStats
 * reports.
 */
package app.reader.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import com.core.sdk.core.LogUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.ImageUtil;
import com.pelverix.R;
import com.pelverix.activity.BookReadingActivityNew;
import com.pelverix.base.SupperApplication;
import com.pelverix.core.ChapterInfo;
import com.pelverix.core.PaintUtil;
import com.pelverix.core.PageInfo;
import com.pelverix.core.ReadRecord;
import com.pelverix.core.ReaderStyle;
import com.pelverix.core.ThemeManager;
import com.pelverix.core.ThrowableFilter;
import com.pelverix.core.wdiget.SimpleReaderView;
import com.pelverix.exception.NotCanAutoDownloadException;
import com.pelverix.model.Book;
import com.pelverix.model.FontTheme;
import com.pelverix.model.HighXYPosition;
import com.pelverix.model.PageInfoPositionRecord;
import com.pelverix.model.StatisticsEvent;
import com.pelverix.service.SettingService;
import com.pelverix.util.EpubBookParser;
import com.pelverix.util.PositionCache;
import com.pelverix.util.StatisticsAgent;
import com.umeng.analytics.MobclickAgent;
import bookfile.BookFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Implements UncaughtExceptionHandler so that each PageLoadThread can pass a failed background
 * chapter load back to this builder's uncaughtException.
 */
public abstract class PageBuilder implements ReaderDataSource, Thread.UncaughtExceptionHandler {

    /**
     * Chapter indexes, as decimal strings, whose load is in progress. Only the presence of a key
     * matters, because the only value ever stored is an empty string. The field is static, so
     * every builder instance shares it, and two builders that ask for the same index number wait
     * on each other.
     */
    private static ConcurrentHashMap<String, String> loadingPages = new ConcurrentHashMap<String, String>();
    /**
     * Static monitor that guards every check and update of loadingPages. It also carries the
     * wait/notifyAll handshake between synchronous callers and PageLoadThread.
     */
    private static Object loadLock = new Object();
    /**
     * Highlight and note records keyed by getRid and shared by all instances. drawHighlights reads
     * them in insertion order, and a later put with the same rid replaces the earlier record.
     */
    private static LinkedHashMap<String, PageInfoPositionRecord> noteRecords = new LinkedHashMap<String, PageInfoPositionRecord>();

    // Constants
    private static final String logStartMarker = "========START================";
    private static final String logEndMarker = "========END================";
    /**
     * addParagraph prefixes this to every paragraph it adds.
     */
    protected final String paragraphIndent = "　　";
    public static final String indent = "　";
    protected final String titleIndent = "　　";
    /**
     * Resolved from the runtime class, so each subclass logs under its own simple name.
     */
    protected final String logTag = this.getClass().getSimpleName();

    private static final int ZERO_INDEX = 0;

    private ReaderStyle readerStyle = null;
    protected volatile ReadRecord readRecord = null;
    protected volatile List<ChapterInfo> chapters = null;
    private volatile Context context = null;
    private Paint paint = null;
    /**
     * Holds each chapter's item list, keyed by chapter index. buildPageInfo and the paging methods
     * read the current chapter through getCurrentChapterLines.
     */
    protected volatile PositionCache<ArrayList<ShowableItem>> pageCache = new PositionCache<ArrayList<ShowableItem>>(3);
    /**
     * Start of the displayed page, as the item index in the chapter list plus the character offset
     * inside that item's text. The three fields below use the same form: the end pair marks where
     * the page stops. Forward turns continue from the end pair, and backward turns lay out upward
     * from the start pair.
     */
    private int startShowableIndex = 0;
    private int startIndexOfShowable = 0;
    private int endShowableIndex = 0;
    private int endIndexOfShowable = 0;
    /**
     * Stays false until the first page request copies the start position from readRecord. release
     * clears it, so the next request reads readRecord again.
     */
    private boolean initialized = false;
    /**
     * Written only by the backward layout in buildPageInfo. getNextPage crosses into the previous
     * chapter only while it is false.
     */
    private boolean pageFull = false;
    protected EpubBookParser epubHelper = null;
    /**
     * Clone of the position record of the most recently built page. getPageInfoForRecord uses it
     * to put the reader back after rendering some other position.
     */
    private PageInfoPositionRecord lastRecord = null;

    private final int selectionColor = Color.parseColor("#2319DC");
    private final int noteColor = Color.parseColor("#FF7200");
    /**
     * In dark themes this colour is used for both underlines and title dividers, whatever the note
     * type.
     */
    private final int nightColor = Color.parseColor("#444444");

    final int reservedCount = 5;

    protected final Book book;

    public Book getBook() {
        return book;
    }

    /**
     * release() runs after the field initializers, including readTime and pageCache further down,
     * so it can clear them before the constructor assigns anything else. chapters stays null here,
     * so it must be set before any paging call.
     */
    public PageBuilder(Context context, ReaderStyle readerStyle, ReadRecord readRecord, Book book) {
        super();
        this.release();
        this.context = context;
        this.readerStyle = readerStyle;
        this.readRecord = readRecord;
        this.book = book;
    }

    public Context getContext() {
        return this.context;
    }

    public Paint getPaint2() {
        return this.paint;
    }

    /**
     * Clears the end position and takes the start straight from the new record. The initialized
     * flag is left as it is, so a later initPosition does not overwrite this start.
     */
    public void setReadRecord(ReadRecord readRecord) {
        resetPosition();

        this.readRecord = readRecord;
        startShowableIndex = readRecord.getShowableIndex();
        startIndexOfShowable = readRecord.getIndexOfShowable();
    }

    /**
     * Puts the record at offset 0 of item 0 in the next chapter. When loadPage is true it renders
     * that page through getPrevPage, which lays out forward from the record's stored start, here
     * (0, 0). The index is not bounds-checked here; ensurePageLoaded clamps it only for loading.
     */
    public PageInfo moveToNextChapter(boolean loadPage) throws Exception {
        int newChapterIndex = readRecord.getChapterIndex() + 1;
        readRecord.setChapterIndex(newChapterIndex);
        readRecord.setShowableIndex(0);
        readRecord.setIndexOfShowable(0);

        resetPosition();
        return loadPage ? getPrevPage() : null;
    }

    /**
     * Same as moveToNextChapter, but the chapter index goes down by one. The page shown is still
     * the top of that chapter, not its end.
     */
    public PageInfo moveToPrevChapter(boolean loadPage) throws Exception {
        int newChapterIndex = readRecord.getChapterIndex() - 1;
        readRecord.setChapterIndex(newChapterIndex);
        readRecord.setShowableIndex(0);
        readRecord.setIndexOfShowable(0);

        resetPosition();
        return loadPage ? getPrevPage() : null;
    }

    /**
     * Forward page turn. The new page starts where the previous one ended, so the old end pair
     * becomes the start passed to buildPageInfo with NEXT. It returns null once the end of the
     * last chapter has been reached.
     */
    @Override
    public PageInfo getCurrentPage() throws Exception {
        initPosition();
        PageInfo pi = null;

        // isPageLoaded is true only in the last chapter with the end pair on the final character
        // of the final item, so null here marks the end of the book.
        if (isPageLoaded()) return null;

        int chapterIndex = readRecord.getChapterIndex();
        ArrayList<ShowableItem> curShowable = pageCache.get(chapterIndex);

        if (curShowable == null || curShowable.size() == 0) {
            ensurePageLoaded(true, chapterIndex);
            curShowable = pageCache.get(chapterIndex);
        }

        int curShowableSize = curShowable.size();

        // Tests whether the previous page ended on the chapter's last character. Example: the
        // final item is "abc" and endIndexOfShowable is 2, so the layout moves to the next chapter
        // at position (0, 0).
        if (endShowableIndex >= curShowableSize - 1 && endIndexOfShowable >= getLastLineLength() - 1) {
            //move to next chapter
            chapterIndex++;
            curShowable = pageCache.get(chapterIndex);
            if (curShowable == null) {
                ensurePageLoaded(true, chapterIndex);
                curShowable = pageCache.get(chapterIndex);
            }

            // The chapter index has to be updated before buildPageInfo runs, because buildPageInfo
            // reads the chapter from readRecord. resetPosition zeroes the end pair, so the new
            // page starts at the top of the chapter.
            readRecord.setChapterIndex(chapterIndex);
            resetPosition();
        }

        pi = buildPageInfo(endShowableIndex, endIndexOfShowable, SimpleReaderView.PageIndex.NEXT);
        if (pi == null) {
            throw new Exception("getPageInfo pi is null by getNextPageInfo");
        }

        // Only forward turns from this method count toward reading time.
        accumulateReadTime();

        return pi;
    }

    /**
     * Zeroes both position pairs. readRecord keeps its own values.
     */
    private void resetPosition() {
        startShowableIndex = 0;
        startIndexOfShowable = 0;
        endShowableIndex = 0;
        endIndexOfShowable = 0;
    }

    public void printDebugInfo() {
        LogUtil.i(logTag, "rr.chapterIndex=" + readRecord.getChapterIndex());
        // The values labelled "start" here come from readRecord, not from the start fields. They
        // agree only after buildPageInfo or applyPosition has written them back.
        LogUtil.i(logTag, "startShowableIndex=" + readRecord.getShowableIndex() + ",startIndexOfShowable=" + readRecord.getIndexOfShowable());
        LogUtil.i(logTag, "endShowableIndex=" + endShowableIndex + ",endIndexOfShowable=" + endIndexOfShowable);

        LinkedHashMap<String, ArrayList<ShowableItem>> entries = pageCache.getEntries();

        for (String entryKey : entries.keySet()) {
            ArrayList<ShowableItem> showItems = entries.get(entryKey);
            int size = showItems == null ? 0 : showItems.size();
            LogUtil.i(logTag, "key=" + entryKey + ",size=" + size);
        }
    }

    /**
     * Backward page turn. The page is laid out upward so that it ends at the current start pair.
     * At the top of a chapter it first switches to the end of the previous chapter. It returns
     * null at the very start of the book.
     */
    @Override
    public PageInfo getNextPage() throws Exception {
        initPosition();
        PageInfo pi = null;

        if (isPaginated()) {
            return null;
        }

        int chapterIndex = readRecord.getChapterIndex();
        int prevChapterIndex = chapterIndex - 1;

        ArrayList<ShowableItem> currentChapterLines = pageCache.get(chapterIndex);

        if (currentChapterLines == null || currentChapterLines.size() == 0) {
            // Only the current chapter is loaded here. The previous chapter is fetched below, and
            // only when a chapter switch is needed.
            ensurePageLoaded(true, chapterIndex);
        }

        // The page is at the top of its chapter, so the new page has to end on the last character
        // of the previous chapter.
        if (!pageFull && startShowableIndex == 0 && startIndexOfShowable == 0) {
            ArrayList<ShowableItem> prevShowable = pageCache.get(prevChapterIndex);
            if (prevShowable == null) {
                ensurePageLoaded(true, prevChapterIndex);
                prevShowable = pageCache.get(prevChapterIndex);
            }
            readRecord.setChapterIndex(prevChapterIndex);

            startShowableIndex = prevShowable.size() - 1;
            startIndexOfShowable = getLastLineLength() - 1;
        }

        // Passing PREVIOUS makes buildPageInfo store this pair as the end and compute the new
        // start itself.
        pi = buildPageInfo(startShowableIndex, startIndexOfShowable, SimpleReaderView.PageIndex.PREVIOUS);
        if (pi == null) {
            throw new Exception("getPageInfo pi is null by getPrePageInfo");
        }

        return pi;
    }

    /**
     * Runs only on the first page request after construction or release. It copies the saved start
     * out of readRecord so the first page opens where reading stopped.
     */
    private void initPosition() {
        if (!initialized) {
            startShowableIndex = readRecord.getShowableIndex();
            startIndexOfShowable = readRecord.getIndexOfShowable();
            initialized = true;
        }
    }

    /**
     * Re-renders the page that starts at the record's saved position, laying out forward with
     * CURRENT. The moveTo methods and callers that need a redraw use it.
     */
    @Override
    public PageInfo getPrevPage() throws Exception {
        initPosition();
        PageInfo pi = null;

        pi = buildPageInfo(readRecord.getShowableIndex(),
                readRecord.getIndexOfShowable(),
                SimpleReaderView.PageIndex.CURRENT);

        if (pi == null) {
            throw new Exception("getPageInfo pi is null by getCurPageInfo");
        }

        return pi;
    }

    /**
     * Renders the page at an arbitrary record's position. When keepLastRecord is true, it clones
     * the last position record first and restores it afterwards with applyPosition, so the
     * reader's own position is left as it was. That path needs a page to have been built earlier,
     * so that getLastRecord has a value.
     */
    public PageInfo getPageInfoForRecord(ReadRecord record, boolean keepLastRecord) throws Exception {
        initPosition();
        PageInfoPositionRecord lastRecord_ = null;
        if (keepLastRecord) {
            lastRecord_ = getLastRecord().clone();
        }
        int showableIndex = record.getShowableIndex();
        int indexOfShowable = record.getIndexOfShowable();
        // This changes readRecord's chapter. Without keepLastRecord, the change and the new
        // start/end pairs stay in place.
        readRecord.setChapterIndex(record.getChapterIndex());
        PageInfo _pageInfo = buildPageInfo(showableIndex, indexOfShowable, SimpleReaderView.PageIndex.CURRENT);
        if (keepLastRecord) {
            if (lastRecord_ != null) {
                applyPosition(lastRecord_);
            }
        }
        return _pageInfo;
    }

    @Override
    public Paint getPaint() {
        // Built on first use. buildPageInfo calls this before splitTextIntoLines and the drawing
        // code read the paint field directly.
        if (this.paint == null) {
            this.paint = PaintUtil.createPaint(this.readerStyle, this.context);
        }
        return paint;
    }

    @Override
    public void setStyle(ReaderStyle readerStyle) {
        if (readerStyle != null) {
            this.readerStyle = readerStyle;
            this.paint = PaintUtil.createPaint(this.readerStyle, this.context);
        }
    }

    @Override
    public boolean isPaginated() {
        // True only at offset 0 of item 0 in chapter 0, which is the first page of the book.
        return readRecord.getChapterIndex() == ZERO_INDEX && startShowableIndex == ZERO_INDEX && startIndexOfShowable == ZERO_INDEX;
    }

    /**
     * True when the chapter is the last one or beyond, and the end pair sits on the final
     * character of that chapter's final item. It stays false while the chapter is not cached.
     */
    @Override
    public boolean isPageLoaded() {
        boolean pageIsLoaded = false;
        int maxChapterIndex = chapters.size() - 1;
        int chapterIndex = readRecord.getChapterIndex();

        ArrayList<ShowableItem> curShowable = pageCache.get(chapterIndex);
        if (curShowable != null) {
            int maxShowableIndex = curShowable.size() - 1;
            if (chapterIndex >= maxChapterIndex
                    && endShowableIndex >= maxShowableIndex
                    && endIndexOfShowable >= getLastLineLength() - 1) {
                pageIsLoaded = true;
            }
        }

        return pageIsLoaded;
    }

    @Override
    public boolean isLastPage() {
        // Looks only at the chapter index, so it is true on every page of chapter 0.
        return readRecord.getChapterIndex() == ZERO_INDEX;
    }

    @Override
    public boolean hasChapters() {
        // True on the last chapter or any index past it.
        return readRecord.getChapterIndex() >= chapters.size() - 1;
    }

    @Override
    public ReadRecord getReadRecord() {
        return this.readRecord;
    }

    @Override
    public void release() {
        initialized = false;//强制下次取页时重新初始化起点
        // Dropping the cache makes the next page request rebuild its chapter lists. The read-time
        // timestamp and total start again from zero, so a sendReadTimeStats after release sends
        // nothing.
        pageCache.clear();
        System.gc();
        resetLastReadTimestamp();
        readTime.set(0);
    }

    public ReaderStyle getReaderStyle() {
        return readerStyle;
    }

    public List<ChapterInfo> getChapters() {
        return chapters;
    }

    /**
     * Loads one chapter's lines into pageCache. Out-of-range indexes are clamped, so -1 reloads
     * chapter 0 and size() reloads the last chapter. A chapter already being loaded is skipped by
     * a background request, while a synchronous caller waits for that load to finish.
     */
    protected final void ensurePageLoaded(boolean loadInCurrentThread, int chapterIndex) throws Exception {
        // loadLock is held for the whole method, including a synchronous chapter load. Any other
        // caller blocks until that load finishes.
        synchronized (loadLock) {
            chapterIndex = chapterIndex <= 0 ? 0 : chapterIndex;
            chapterIndex = chapterIndex >= chapters.size() ? chapters.size() - 1 : chapterIndex;

            String chapterIndexStr = "" + chapterIndex;
            if (loadingPages.containsKey(chapterIndexStr)) {
                if (!loadInCurrentThread) {
                    return;
                }
                // wait() gives up loadLock, which lets PageLoadThread enter its finally block and
                // call notifyAll. The loop checks again, because a wake-up does not guarantee that
                // this chapter's marker is gone.
                while (loadingPages.containsKey(chapterIndexStr)) {
                    loadLock.wait();
                }
                // If the awaited load left no cache entry, because it failed or returned null,
                // this caller goes on to load the chapter itself.
                if (pageCache.contains(chapterIndex)) {
                    return;
                }
            }
            // The marker is set before the load starts, so a concurrent request for the same
            // chapter sees it and either skips or waits.
            loadingPages.put(chapterIndexStr, "");

            if (loadInCurrentThread) {
                try {
                    ArrayList<ShowableItem> chapterLines = loadChapterLines(chapterIndex);
                    if (chapterLines != null) {
                        pageCache.put(chapterIndex, chapterLines);
                    }
                } finally {
                    // The marker is removed even when loading throws, and the exception then
                    // reaches the caller. This path does not call notifyAll.
                    loadingPages.remove(chapterIndexStr);
                }
            } else {
                // The thread is created without holding any shared state. Its exceptions reach
                // uncaughtException through the handler set on the next line.
                PageLoadThread pageLoadThread = new PageLoadThread(chapterIndex);
                pageLoadThread.setUncaughtExceptionHandler(this);
                pageLoadThread.start();
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        if (book.getBookType() == Book.BookType.ONLINE && thread instanceof PageLoadThread) {
            ThrowableFilter throwableFilter = BookReadingActivityNew.checkAuthorization();
            if (throwableFilter != null) {
                if (ex instanceof NotCanAutoDownloadException) {
                    NotCanAutoDownloadException notCanAutoDownloadException = (NotCanAutoDownloadException) ex;
                    // A NotCanAutoDownloadException is forwarded only when it concerns the chapter
                    // being read. The same error from prefetching a neighbouring chapter is
                    // dropped after printing.
                    if (notCanAutoDownloadException.getChapterIndex() == getReadRecord().getChapterIndex()) {
                        throwableFilter.accepts(ex);
                    }
                } else {
                    throwableFilter.accepts(ex);
                }
            }
        }
    }

    /**
     * Loads one chapter into pageCache off the caller's thread. ensurePageLoaded starts it only
     * after placing the chapter's marker in loadingPages.
     */
    public class PageLoadThread extends Thread {

        private int pageIndex;

        public PageLoadThread(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public void run() {
            try {
                ArrayList<ShowableItem> chapterLines = loadChapterLines(pageIndex);
                if (chapterLines != null) {
                    pageCache.put(pageIndex, chapterLines);
                }
            } catch (Exception e) {
                // NotCanAutoDownloadException is rethrown unchanged so that uncaughtException can
                // read its chapter index. Any other exception is wrapped, since run cannot throw
                // checked exceptions.
                if (e instanceof NotCanAutoDownloadException) {
                    throw (NotCanAutoDownloadException) e;
                } else {
                    throw new RuntimeException(e);
                }
            } finally {
                // The marker is cleared and waiters are woken whether the load succeeded or not.
                // Without this, synchronous callers waiting in ensurePageLoaded would block
                // forever.
                synchronized (loadLock) {
                    loadingPages.remove("" + pageIndex);
                    loadLock.notifyAll();
                }
            }
        }
    }

    /**
     * A negative index returns null, so nothing is cached for it. An index past the end is clamped
     * to the last chapter. createShowableList2 builds the item list from getChapterText.
     */
    private final ArrayList<ShowableItem> loadChapterLines(int chapterIndex) throws Exception {
        ArrayList<ShowableItem> currentShowable = null;
        if (chapterIndex < 0) {
            return currentShowable;
        }

        chapterIndex = chapterIndex >= chapters.size() ? chapters.size() - 1 : chapterIndex;

        currentShowable = createShowableList2(getChapterText(chapterIndex), chapterIndex);

        return currentShowable;
    }

    private void appendLine(ArrayList<ShowableItem> currentShowable, String s) {
    }

    /**
     * Returns the text of the current chapter's final item and throws when the chapter has no
     * items. The paging code uses its length to express the chapter's end as offset length - 1.
     */
    private final String getLastLineText() {
        int chapterIndex = readRecord.getChapterIndex();
        ArrayList<ShowableItem> currentShowable = pageCache.get(chapterIndex);
        int curShowableSize = currentShowable.size();
        String path = null;

        if (curShowableSize == 0) {
            throw new RuntimeException("curShowableSize is zero");
        } else {
            ShowableItem showableItem = currentShowable.get(curShowableSize - 1);
            path = showableItem.getPath();
        }

        return path;
    }

    private final int getLastLineLength() {
        String path = getLastLineText();
        return path.length();
    }

    /**
     * Adds up the text lengths of the given items. The backward layout uses it to find how many
     * characters of a paragraph fit on the page.
     */
    private final int sumTextLength(List<ShowableItem> list) {
        int textLineIndex = 0;
        for (ShowableItem item : list) {
            textLineIndex += item.getPath().length();
        }
        return textLineIndex;
    }

    /**
     * Breaks text into lines that fit contentWidth, using the same punctuation and word rules as
     * buildPageInfo. Each line records its start and end offsets inside the text. The backward
     * layout calls it to redo a paragraph from its beginning.
     */
    private List<ShowableItem> splitTextIntoLines(String chapterText, int contentWidth, int showableIndex) {
        List<ShowableItem> tempList = new ArrayList<ShowableItem>();

        float measuredTextHeight[] = new float[1];
        measuredTextHeight[0] = 1;
        int measuredTextWidth = 0;

        int startIndexOfString = 0;
        int textLineIndex = 0;
        String txtLine = "";
        TextElement el = null;


        // The loop stops when breakText reports no height, when it fits no characters, or when
        // fewer than two characters remain.
        while (measuredTextHeight[0] > 0 && startIndexOfString < chapterText.length() - 1) {
            // breakText returns how many characters, counted from startIndexOfString, fit in
            // contentWidth.
            int breakCount = paint.breakText(chapterText, startIndexOfString, chapterText.length(), true, contentWidth, measuredTextHeight);
            if (breakCount <= 0) break;
            int breakIndex = startIndexOfString + breakCount;
            if (breakIndex < chapterText.length()) {

                //避免换行的时候出现标点符号错误。
                String lastWord = chapterText.substring(breakIndex, breakIndex + 1);
                // When the first character that does not fit is one of these punctuation marks,
                // the line gives up its last character. That character then opens the next line
                // together with the punctuation. Example: 10 characters fit and the 11th is "，",
                // so the line holds 9 and the next begins with the 10th and the comma.
                if (lastWord != null && (lastWord.equals("，") || lastWord.equals("。") || lastWord.equals("；") || lastWord.equals("、") || lastWord.equals("！") || lastWord.equals("？") || lastWord.equals("”") || lastWord.equals(".") || lastWord.equals(","))) {
                    measuredTextWidth = breakCount - 1;
                } else {
                    measuredTextWidth = breakCount;
                }

                // When the break falls inside a run of word characters, the line steps back over
                // up to 20 of them so the word moves whole to the next line.
                if (lastWord != null && lastWord.toCharArray().length == 1 && BookFileUtil.isWordChar(lastWord.toCharArray()[0])) {
                    int index = 0;
                    while (index < 20 && measuredTextWidth > 0) {
                        index++;
                        lastWord = chapterText.substring(breakIndex - 1, breakIndex);
                        if (lastWord.toCharArray().length == 1 && BookFileUtil.isWordChar(lastWord.toCharArray()[0])) {
                            breakIndex--;
                            measuredTextWidth = measuredTextWidth - 1;
                        } else {
                            break;
                        }
                    }
                }
            } else {
                measuredTextWidth = breakCount;
            }

            // When stepping back used up the whole line, as with a word wider than the line, the
            // full breakCount is kept so the loop still moves forward and the word is split.
            if (measuredTextWidth <= 0 && breakCount != 0) {
                measuredTextWidth = breakCount;
            }
            // textLineIndex is the running character count, so each element's start and end are
            // offsets into chapterText. Example: lines of 12 and 9 characters get 0–12 and 12–21.
            textLineIndex += measuredTextWidth;
            txtLine = chapterText.substring(startIndexOfString, startIndexOfString + measuredTextWidth);

            el = new TextElement(txtLine);
            el.setChapterIndex(getReadRecord().getChapterIndex());
            el.setShowableIndex(showableIndex);
            el.setStartIndex(textLineIndex - measuredTextWidth);
            el.setEndIndex(textLineIndex);
            tempList.add(el);

            startIndexOfString += measuredTextWidth;
        }

        return tempList;
    }

    /**
     * Builds one page. PREVIOUS treats the given pair as the page end and lays out backward. Any
     * other pageIndex treats it as the start and lays out forward. The method then updates the
     * position fields and readRecord, draws the bitmap and highlights, and prefetches the chapters
     * on either side.
     */
    private PageInfo buildPageInfo(int showableIndex, int startIndexOfShowable, SimpleReaderView.PageIndex pageIndex) throws Exception {
        long startTime = System.currentTimeMillis();

        ArrayList<ShowableItem> currentShowable;
        PageInfo pageInfo = null;
        int chapterIndex = readRecord.getChapterIndex();

        // Loads the current chapter on this thread when it is missing, because the layout below
        // reads it through getCurrentChapterLines.
        if (!pageCache.contains(chapterIndex)) {
            ensurePageLoaded(true, chapterIndex);
        }

        // Only one end of the page is known at this point. The other end is set by the layout loop
        // when the page fills, or by the fallback after the loop.
        if (pageIndex == SimpleReaderView.PageIndex.PREVIOUS) {
            this.endShowableIndex = showableIndex;
            this.endIndexOfShowable = startIndexOfShowable;
        } else {
            this.startShowableIndex = showableIndex;
            this.startIndexOfShowable = startIndexOfShowable;
        }

        paint = this.getPaint();
        Paint.FontMetrics fmi = PaintUtil.getSafeFontMetrics(paint);
        // Layout stops once screenHeight - currentY drops below bottomPadding. Example:
        // screenHeight 1920, paddingBottom 100 and lineHeight 60 give bottomPadding 40, so no line
        // may push currentY past 1880.
        int linePadding = (int) PaintUtil.getAscent(fmi);
        int lineHeight = (int) PaintUtil.getScaledLineHeight(fmi, this.readerStyle.getLineSpaceRate());
        int bottomPadding = this.readerStyle.getPaddingBottom() - lineHeight;

        // Text width between the side paddings. Example: screen width 1080 with paddings of 40 and
        // 40 gives 1000.
        int contentWidth = SupperApplication.getScreenWidth() - (this.readerStyle.getPaddingLeft() + this.readerStyle.getPaddingRight());
        int contentTop = linePadding + this.readerStyle.getPaddingTop();
        pageInfo = new PageInfo();
        pageInfo.setLineHeight((float) lineHeight);
        pageInfo.setTextHeight(PaintUtil.getLineHeight(fmi));
        pageInfo.setContentWidth(contentWidth);
        pageInfo.setPaddingLeft(this.readerStyle.getPaddingLeft());
        pageInfo.setPaddingRight(this.readerStyle.getPaddingRight());
        int screenHeight = SupperApplication.getScreenHeight();

        List<ShowableItem> txtLineList = new ArrayList<ShowableItem>();

        // Title paint: a copy of the body paint, 4 pixels larger and fake-bold. titleLineHeight is
        // derived from it with the same line-spacing rate as the body.
        TextPaint tp = new TextPaint(paint);
        tp.setTextSize(tp.getTextSize() + 4);
        tp.setFakeBoldText(true);
        Paint.FontMetrics fontMetrics = PaintUtil.getSafeFontMetrics(tp);
        int titleLineHeight = (int) PaintUtil.getScaledLineHeight(fontMetrics, this.readerStyle.getLineSpaceRate());

        // Backward layout: walks items from showableIndex down to 0. itemY adds up the height
        // used, and whole items are collected in reverse order until one overflows.
        if (pageIndex == SimpleReaderView.PageIndex.PREVIOUS) {

            ArrayList<ArrayList<ShowableItem>> prevItems = new ArrayList<ArrayList<ShowableItem>>();

            int index = showableIndex;
            int itemY = contentTop;

            pageLoop:
            while (index >= 0) {
                currentShowable = new ArrayList<ShowableItem>();

                ShowableItem showableItem = getCurrentChapterLines().get(index);
                int currentY;

                // Items of type 1 are laid out as text lines. Every other type is treated as an
                // image path.
                if (showableItem.getType() == 1) {
                    pageFull = false;
                    // The parameter startIndexOfShowable is the end offset here. A value of 0 or
                    // less means no part of this item belongs on the page, so the item is skipped.
                    if (index == showableIndex && startIndexOfShowable <= 0) {
                        index--;
                        continue;
                    }

                    String stringText = showableItem.getPath();
                    int textLineIndex = 0;
                    // Keeps only the text in front of the end offset. Example: a 100-character
                    // item with end offset 30 gives its first 30 characters. textLineIndex becomes
                    // 0, because stringText now has exactly cutLength characters.
                    if (index == showableIndex) {
                        int cutLength = startIndexOfShowable >= stringText.length() ? stringText.length() : startIndexOfShowable;
                        stringText = stringText.substring(0, cutLength);
                        textLineIndex = stringText.length() - cutLength;
                    }

                    float measuredTextHeight[] = new float[1];
                    measuredTextHeight[0] = 1;
                    int startIndexOfString = 0;
                    currentY = itemY;

                    // Lays the paragraph out from its top, with the same break rules as
                    // splitTextIntoLines, while counting height to detect overflow.
                    while (measuredTextHeight[0] > 0 && startIndexOfString < stringText.length()) {
                        int breakCount = paint.breakText(stringText, startIndexOfString, stringText.length(), true, contentWidth, measuredTextHeight);
                        if (breakCount <= 0) break;
                        int breakIndex = startIndexOfString + breakCount;
                        int measuredTextWidth;
                        if (breakIndex < stringText.length()) {
                            //避免换行的时候出现标点符号错误。
                            String lastWord = stringText.substring(breakIndex, breakIndex + 1);
                            if (lastWord != null && (lastWord.equals("，") || lastWord.equals("。") || lastWord.equals("；") || lastWord.equals("、") || lastWord.equals("！") || lastWord.equals("？") || lastWord.equals("”") || lastWord.equals(".") || lastWord.equals(","))) {
                                measuredTextWidth = breakCount - 1;
                            } else {
                                measuredTextWidth = breakCount;
                            }

                            if (lastWord != null && lastWord.toCharArray().length == 1 && BookFileUtil.isWordChar(lastWord.toCharArray()[0])) {
                                int tmpIndex = 0;
                                while (tmpIndex < 20 && measuredTextWidth > 0) {
                                    tmpIndex++;
                                    try {
                                        lastWord = stringText.substring(breakIndex - 1, breakIndex);
                                        if (lastWord.toCharArray().length == 1 && BookFileUtil.isWordChar(lastWord.toCharArray()[0])) {
                                            breakIndex--;
                                            measuredTextWidth = measuredTextWidth - 1;
                                        } else {
                                            break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                            }
                        } else {
                            measuredTextWidth = breakCount;
                        }

                        if (measuredTextWidth <= 0 && breakCount != 0) {
                            measuredTextWidth = breakCount;
                        }
                        textLineIndex += measuredTextWidth;

                        String txtLine = stringText.substring(startIndexOfString, startIndexOfString + measuredTextWidth);

                        TextElement el = new TextElement(txtLine);
                        el.setChapterIndex(getReadRecord().getChapterIndex());
                        el.setShowableIndex(index);
                        el.setStartIndex(textLineIndex - measuredTextWidth);
                        el.setEndIndex(textLineIndex);
                        currentShowable.add(el);

                        currentY = currentY + lineHeight;
                        startIndexOfString += measuredTextWidth;
                        // The lines were built from the paragraph's top, but a page that ends
                        // inside or after this paragraph needs its last lines. The text is
                        // therefore split again and the tail is kept.
                        if (screenHeight - currentY < bottomPadding) {

                            //页面溢出时，重新切分整段，只保留末尾能显示的几行
                            int temp = currentShowable.size();
                            List<ShowableItem> tempList = splitTextIntoLines(stringText, contentWidth, index);

                            currentShowable.clear();
                            for (int i = tempList.size() - temp; tempList.size() > 0 && i < tempList.size(); i++) {
                                if (i >= 0) {
                                    currentShowable.add(tempList.get(i));
                                }
                            }
                            if (currentShowable.size() > 0) {
                                // Drops one more line to make up for the line that overflowed.
                                currentShowable.remove(0);
                            }

                            this.startShowableIndex = index;
                            int indexFirstShowableIndex = sumTextLength(currentShowable);
                            // The start offset is the paragraph length minus the characters kept.
                            // Example: a 100-character paragraph with 60 characters kept starts
                            // the page 40 characters into the paragraph.
                            this.startIndexOfShowable = stringText.length() - indexFirstShowableIndex;

                            prevItems.add(currentShowable);
                            pageInfo.setPageFull(true);
                            break pageLoop;
                        }
                    }
                } else {
                    // Unlike the text branch, this check reads the field startIndexOfShowable, not
                    // the parameter. An image at the end position is skipped when that field is
                    // not 0.
                    if (index == showableIndex && this.startIndexOfShowable != 0) {
                        index--;
                        continue;
                    }
                    String text = showableItem.getPath();
                    currentShowable.add(new ImageElement(text));

                    float imgHeight = 0f;
                    if (book.getBookType() == Book.BookType.UMD) {
                        // Image height comes from the local file for UMD books or from epubHelper
                        // for EPUB books. For any other type it stays 0.
                        imgHeight = EpubBookParser.getLocalImageSize(text)[1];
                    } else if (book.getBookType() == Book.BookType.EPUB && epubHelper != null) {
                        imgHeight = epubHelper.getImageSize(text)[1];
                    }

                    // An image taller than the usable area is clamped to that area minus 10
                    // pixels, so it can never fill a page alone.
                    if (imgHeight > (screenHeight - contentTop - bottomPadding)) {
                        imgHeight = screenHeight - contentTop - bottomPadding - 10;
                    }
                    currentY = (int) (imgHeight + itemY);
                    // 超出屏幕
                    if ((screenHeight - currentY) < bottomPadding) {
                        pageFull = true;
                        currentShowable.remove(currentShowable.size() - 1);
                        startShowableIndex = index;
                        this.startIndexOfShowable = 0;
                        pageInfo.setPageFull(true);
                        break;
                    }
                    pageFull = false;
                }
                // Whole items are collected last-first. itemY carries the height used so far into
                // the next, earlier item.
                prevItems.add(currentShowable);
                index--;
                itemY = currentY;
            }


            // Reverses the collected groups so the page content reads top to bottom.
            for (int i = prevItems.size() - 1; i >= 0; i--) {
                pageInfo.getContent().addAll(prevItems.get(i));
            }
            appendLine(pageInfo.getContent(), "prev");
        } else {
            int index = showableIndex;
            int itemY = contentTop;

            // Forward layout: walks items from showableIndex until the page fills or the chapter
            // ends.
            pageLoop:
            while (index < getCurrentChapterLines().size()) {
                ShowableItem showableItem = null;
                int currentY;

                //往下绘制 标题
                LogUtil.e(logTag, "#################" + logStartMarker);
                // The chapter title is drawn only when the page starts at item 0. Its lines go
                // into txtLineList, not into the page content, so drawHighlights never sees them.
                if (showableIndex == index && showableIndex == 0) {

                    String title = getChapterTitle();

                    String stringText;
                    int textLineIndex;
                    if (index == showableIndex) {
                        // startIndexOfShowable is clamped to the title length, so an offset past
                        // the title yields an empty title.
                        int cutLength = startIndexOfShowable >= title.length() ? title.length() : startIndexOfShowable;
                        stringText = title.substring(cutLength);
                        textLineIndex = cutLength;
                    } else {
                        stringText = title;
                        textLineIndex = 0;
                    }
                    float measuredTextHeight[] = new float[1];
                    measuredTextHeight[0] = 1;

                    int titleY = itemY;
                    int startIndexOfString = 0;
                    while (measuredTextHeight[0] > 0 && startIndexOfString < stringText.length()) {
                        int breakCount = tp.breakText(stringText, startIndexOfString, stringText.length(), true, contentWidth, measuredTextHeight);
                        if (breakCount <= 0) break;
                        int breakIndex = startIndexOfString + breakCount;
                        int measuredTextWidth;

                        //避免换行的时候出现标点符号错误。
                        if (breakIndex < stringText.length()) {
                            String lastWord = stringText.substring(breakIndex, breakIndex + 1);
                            if (lastWord != null && (lastWord.equals("，") || lastWord.equals("。") || lastWord.equals("；") || lastWord.equals("、") || lastWord.equals("！") || lastWord.equals("？") || lastWord.equals("”") || lastWord.equals(".") || lastWord.equals(","))) {
                                measuredTextWidth = breakCount - 1;
                            } else {
                                measuredTextWidth = breakCount;
                            }

                            if (lastWord != null && lastWord.toCharArray().length == 1 && BookFileUtil.isWordChar(lastWord.toCharArray()[0])) {
                                int tmpIndex = 0;
                                while (tmpIndex < 20 && measuredTextWidth > 0) {
                                    tmpIndex++;
                                    lastWord = stringText.substring(breakIndex - 1, breakIndex);
                                    if (lastWord.toCharArray().length == 1 && BookFileUtil.isWordChar(lastWord.toCharArray()[0])) {
                                        breakIndex--;
                                        measuredTextWidth = measuredTextWidth - 1;
                                    } else {
                                        break;
                                    }
                                }
                            }
                        } else {
                            measuredTextWidth = breakCount;
                        }

                        if (measuredTextWidth <= 0 && breakCount != 0) {
                            measuredTextWidth = breakCount;
                        }
                        textLineIndex += measuredTextWidth;
                        String txtLine = stringText.substring(startIndexOfString, startIndexOfString + measuredTextWidth);
                        TextElement el = new TextElement(txtLine);
                        el.setChapterIndex(getReadRecord().getChapterIndex());
                        el.setShowableIndex(index);
                        el.setStartIndex(textLineIndex - measuredTextWidth);
                        el.setEndIndex(textLineIndex);
                        txtLineList.add(el);
                        // Only the first title line is moved down by half a title line, which
                        // leaves extra space above the chapter heading.
                        if (titleY == contentTop) {
                            titleY += titleLineHeight / 2;
                        }
                        startIndexOfString += measuredTextWidth;
                        titleY = titleY + titleLineHeight;
                    }
                    // A marker entry. The drawing loop turns it into a divider line under the
                    // title.
                    txtLineList.add(new TextElement("TITLE_BOTTOM_LINE"));
                    // The body begins a fifth of a title line below the last title line.
                    currentY = titleLineHeight / 5 + titleY;

                } else {
                    currentY = itemY;
                }
                LogUtil.e(logTag, "#################" + logEndMarker);

                //得到当前章节的第index个showable
                showableItem = getCurrentChapterLines().get(index);

                if (showableItem.getType() == 1) {
                    //根据当前点计算正文开始绘制的起始点
                    String stringText = showableItem.getPath();
                    int textLineIndex = 0;
                    // Skips the characters that were shown on the previous page. textLineIndex
                    // starts at that offset, so element offsets stay relative to the whole item.
                    // Example: offset 40 and a first line of 18 characters give 40–58.
                    if (index == showableIndex) {
                        textLineIndex = startIndexOfShowable >= stringText.length() ? stringText.length() : startIndexOfShowable;
                        stringText = stringText.substring(textLineIndex);
                    }


                    float measuredTextHeight[] = new float[1];
                    measuredTextHeight[0] = 1;
                    int startIndexOfString = 0;
                    while (measuredTextHeight[0] > 0 && startIndexOfString < stringText.length()) {
                        int breakCount = paint.breakText(stringText, startIndexOfString, stringText.length(), true, contentWidth, measuredTextHeight);
                        if (breakCount <= 0) break;
                        int breakIndex = startIndexOfString + breakCount;
                        int measuredTextWidth;

                        //避免换行的时候出现标点符号错误。
                        if (breakIndex < stringText.length()) {
                            String lastWord = stringText.substring(breakIndex, breakIndex + 1);
                            if (lastWord != null && (lastWord.equals("，") || lastWord.equals("。") || lastWord.equals("；") || lastWord.equals("、") || lastWord.equals("！") || lastWord.equals("？") || lastWord.equals("”") || lastWord.equals(".") || lastWord.equals(","))) {
                                measuredTextWidth = breakCount - 1;
                            } else {
                                measuredTextWidth = breakCount;
                            }

                            if (lastWord != null && lastWord.toCharArray().length == 1 && BookFileUtil.isWordChar(lastWord.toCharArray()[0])) {
                                int tmpIndex = 0;
                                while (tmpIndex < 20 && measuredTextWidth > 0) {
                                    tmpIndex++;
                                    lastWord = stringText.substring(breakIndex - 1, breakIndex);
                                    if (lastWord.toCharArray().length == 1 && BookFileUtil.isWordChar(lastWord.toCharArray()[0])) {
                                        breakIndex--;
                                        measuredTextWidth = measuredTextWidth - 1;
                                    } else {
                                        break;
                                    }
                                }
                            }
                        } else {
                            measuredTextWidth = breakCount;
                        }

                        if (measuredTextWidth <= 0 && breakCount != 0) {
                            measuredTextWidth = breakCount;
                        }

                        // Caps the line at the end of the remaining text and never lets it go
                        // negative.
                        if ((startIndexOfString + measuredTextWidth) > stringText.length()) {
                            measuredTextWidth = stringText.length() - startIndexOfString;
                            //避免出现负数。
                            if (measuredTextWidth < 0) {
                                measuredTextWidth = 0;
                            }
                        }

                        textLineIndex += measuredTextWidth;
                        String txtLine = stringText.substring(startIndexOfString, startIndexOfString + measuredTextWidth);
                        TextElement el = new TextElement(txtLine);
                        el.setChapterIndex(getReadRecord().getChapterIndex());
                        el.setShowableIndex(index);
                        el.setStartIndex(textLineIndex - measuredTextWidth);
                        el.setEndIndex(textLineIndex);
                        pageInfo.getContent().add(el);
                        currentY = currentY + lineHeight;
                        startIndexOfString += measuredTextWidth;
                        // The line that crossed the bottom is removed and the end pair is set to
                        // that line's start, so the next forward page begins with it.
                        if (screenHeight - currentY < bottomPadding) {
                            pageInfo.getContent().remove(pageInfo.getContent().size() - 1);

                            // On the first item, startIndexOfShowable is added back to turn the
                            // substring offset into an item offset. Example: start 40 with the
                            // overflowing line at substring offset 18 gives an end of 58.
                            if (index == showableIndex && startIndexOfShowable > 0) {
                                if (pageIndex == SimpleReaderView.PageIndex.CURRENT) {
                                    this.endIndexOfShowable = startIndexOfString - measuredTextWidth + startIndexOfShowable;
                                } else if (pageIndex == SimpleReaderView.PageIndex.NEXT) {
                                    this.endIndexOfShowable = startIndexOfString - measuredTextWidth + startIndexOfShowable;
                                }
                                if (this.endIndexOfShowable > showableItem.getPath().length()) {
                                    throw new RuntimeException("--书籍切面出错！--");
                                }
                            } else {
                                this.endIndexOfShowable = startIndexOfString - measuredTextWidth;
                            }
                            this.endShowableIndex = index;
                            pageInfo.setPageFull(true);
                            break pageLoop;
                        }
                    }

                } else {
                    String text = showableItem.getPath();
                    float imgHeight = 0f;
                    if (book.getBookType() == Book.BookType.UMD) {
                        imgHeight = EpubBookParser.getLocalImageSize(text)[1];
                    } else if (book.getBookType() == Book.BookType.EPUB && epubHelper != null) {
                        imgHeight = epubHelper.getImageSize(text)[1];
                    }

                    if (imgHeight > (screenHeight - contentTop - bottomPadding)) {
                        imgHeight = screenHeight - contentTop - bottomPadding - 10;
                    }
                    // An image with a height of 0 or less adds nothing and does not advance y.
                    // Layout moves straight on to the next item.
                    if (imgHeight <= 0) {
                        // 高度为0的图片不处理，继续下一项
                        LogUtil.i(logTag, "cover.height=0,will continue");
                        index++;
                        itemY = currentY;
                        continue;
                    }

                    pageInfo.getContent().add(new ImageElement(text));

                    currentY = (int) (imgHeight + currentY);
                    if ((screenHeight - currentY) < bottomPadding) {
                        // When other content is already on the page, the image moves to the next
                        // page. When the image is the only item, it stays and the end moves past
                        // it, so an oversized image still gets a page of its own.
                        if (pageInfo.getContent() != null && pageInfo.getContent().size() > 1) {
                            pageInfo.getContent().remove(pageInfo.getContent().size() - 1);
                            this.endShowableIndex = index;
                            this.endIndexOfShowable = 0;
                        } else if (pageInfo.getContent() != null && pageInfo.getContent().size() == 1) {
                            this.endShowableIndex = index + 1;
                            this.endIndexOfShowable = 0;
                        }
                        pageInfo.setPageFull(true);
                        break;
                    }
                }
                index++;
                itemY = currentY;
            }
            appendLine(pageInfo.getContent(), "next");
        }


        // The page did not fill. Backward layout therefore reached the chapter top, so start is
        // (0, 0). Forward layout reached the chapter end, which getCurrentPage then detects to
        // move to the next chapter.
        if (!pageInfo.isPageFull()) {
            if (pageIndex == SimpleReaderView.PageIndex.PREVIOUS) {
                startShowableIndex = ZERO_INDEX;
                this.startIndexOfShowable = ZERO_INDEX;
            } else {
                this.endShowableIndex = getCurrentChapterLines().size() - 1;
                this.endIndexOfShowable = getLastLineLength() - 1;
            }
        }

        // readRecord receives the start of the page just built, so the saved reading position is
        // the top of the displayed page.
        this.readRecord.setShowableIndex(this.startShowableIndex);
        this.readRecord.setIndexOfShowable(this.startIndexOfShowable);

        pageInfo.setReadRecord(this.readRecord.copyRecord());

        // The last two arguments repeat the start pair. One clone stays in lastRecord and another
        // goes with the page.
        PageInfoPositionRecord petPositionCacheRecord = new PageInfoPositionRecord(this.startShowableIndex, this.startIndexOfShowable, this.endShowableIndex, this.endIndexOfShowable, this.readRecord.getChapterIndex(), this.startShowableIndex, this.startIndexOfShowable);
        this.lastRecord = petPositionCacheRecord.clone();
        pageInfo.setPositionRecord(petPositionCacheRecord.clone());

        int screenWidth = SupperApplication.getScreenWidth();
        // The bitmap is the full screen size with no alpha channel. It is erased to white before
        // the theme background is drawn.
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        bitmap.eraseColor(0xFFFFFFFF);
        int left = this.readerStyle.getPaddingLeft();
        int top = linePadding + this.readerStyle.getPaddingTop();
        Bitmap tmpBitmap = null;
        Matrix m = new Matrix();
        FontTheme currentTheme = ThemeManager.getTheme(this.readerStyle.getThemeId());
        // The background comes from the theme's local image file when that file exists, otherwise
        // from its resource, otherwise from a plain colour.
        if (currentTheme.getBgLocalPath() != null && IOUtil.fileExist(currentTheme.getBgLocalPath().trim())) {
            tmpBitmap = ImageUtil.getBitmap(currentTheme.getBgLocalPath());
        } else if (currentTheme.getBgRes() > 0) {
            tmpBitmap = BitmapFactory.decodeResource(this.context.getResources(), currentTheme.getBgRes());
        } else {
            canvas.drawColor(currentTheme.getBgColor());
        }
        if (tmpBitmap != null) {
            RectF targetRect1 = new RectF(0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight());
            RectF targetRect2 = new RectF(0, 0, screenWidth, screenHeight);
            // FILL stretches the background to the screen without keeping its aspect ratio. The
            // temporary bitmap is recycled right after drawing.
            m.setRectToRect(targetRect1, targetRect2, Matrix.ScaleToFit.FILL);
            try {
                canvas.drawBitmap(tmpBitmap, m, paint);

            } catch (Exception e) {

                e.printStackTrace();
            }
            tmpBitmap.recycle();
        }

        LogUtil.e(logTag, "#################" + logStartMarker);
        int size = txtLineList.size();
        int lastY = 0;
        // Draws the title lines with the title paint. top advances one title line per line, and
        // the divider is drawn a fifth of a title line below.
        for (int i = 0; i < size; i++) {
            ShowableItem showable = txtLineList.get(i);
            // Stores the line's top edge as its scale. drawHighlights later uses it for underline
            // height and hit areas.
            showable.setScale(top - linePadding);
            String showablePath = showable.getPath();
            // The divider is drawn for the marker entry and for the last entry in the list.
            if ("TITLE_BOTTOM_LINE".equals(showablePath) || i == (size - 1)) {
                float startY = top - titleLineHeight + 20;
                int startX = left;
                int endX = left + contentWidth;
                canvas.drawLine(startX, startY, endX, startY, getDividerPaint());
                top += titleLineHeight / 5;
            } else if (showable.getType() == 1) {
                if (!this.readerStyle.isSimpleLanguage()) {
                    showablePath = PaintUtil.toTraditional(showablePath);
                }

                canvas.drawText(showablePath, left, top, tp);
                top = top + titleLineHeight;
            }
            if ((screenHeight - top) < bottomPadding) {
                lastY = top;
                if ((i + 1) < pageInfo.getContent().size()) {
                    LogUtil.i(logTag, "tmpIndex=" + (i + 1) + " pageInfo.content.size=" + pageInfo.getContent().size());
                }
                break;
            }
        }
        // lastY is still 0 when no title overflowed, so the body starts where the title drawing
        // stopped. With no title that is the initial top.
        if (lastY <= 0) {
            lastY = top;
        }
        LogUtil.e(logTag, "#################" + logEndMarker);
        size = pageInfo.getContent().size();
        top = lastY;
        // Draws the page content. top advances by lineHeight for text and by the scaled height for
        // images, and drawing stops once the bottom margin is reached.
        for (int i = 0; i < size; i++) {
            ShowableItem showable = pageInfo.getContent().get(i);
            showable.setScale(top - linePadding);
            if (showable.getType() == 1) {
                String showablePath = showable.getPath();

                if (!this.readerStyle.isSimpleLanguage()) {
                    showablePath = PaintUtil.toTraditional(showablePath);
                }
                char[] chars = showablePath.trim().toCharArray();
                float width = paint.measureText(chars, 0, chars.length);
                // A line that comes within two average character widths of the full width is
                // justified. Example: contentWidth 1000 and 20 characters measuring 960 leave 40,
                // which is at most 96, so the line is justified. A short closing line of 5
                // characters measuring 240 leaves 760 and is drawn as is.
                if (((float) contentWidth - width) <= width / chars.length * 2) {

                    CharBounds[] mCharBounds = new CharBounds[showablePath.length()];
                    // The leftover width is spread evenly over the gaps between characters.
                    // Example: 40 pixels over 19 gaps is about 2.1 pixels per gap.
                    float paddingWidth = ((float) contentWidth - width) * 1 / (chars.length - 1);
                    float curX = left;
                    for (int j = 0; j < chars.length; j++) {
                        float afterSeekX = paint.measureText(chars, j, 1);
                        // When the last character is punctuation, getPunctuationSpacing moves it
                        // right by a fraction of its own width.
                        if (j == chars.length - 1) {
                            float tmpFloat = getPunctuationSpacing(chars[chars.length - 1]);
                            if (tmpFloat > 0) {
                                curX = curX + tmpFloat * afterSeekX;
                            }
                        }
                        mCharBounds[j] = new CharBounds(curX, curX + afterSeekX);
                        canvas.drawText(chars, j, 1, curX, top, paint);
                        curX = curX + afterSeekX + paddingWidth;
                    }
                    // The gap width and per-character bounds are stored on the item.
                    // drawHighlights reads the gap through getIndent to place underlines on
                    // justified lines.
                    showable.setIndent(paddingWidth);
                    showable.setLines(mCharBounds);

                } else {
                    canvas.drawText(showablePath, left, top, paint);
                }
                top = top + lineHeight;
            } else if (showable.getType() == 2) {
                // An image is scaled to the area inside all four paddings. START keeps its aspect
                // ratio and puts it at the left padding at the current top.
                int tmpWCover = screenWidth - (this.readerStyle.getPaddingLeft() + this.readerStyle.getPaddingRight());
                int tmpHCover = screenHeight - (this.readerStyle.getPaddingTop() + this.readerStyle.getPaddingBottom());
                Bitmap cover = null;
                if (book.getBookType() == Book.BookType.UMD) {
                    cover = ImageUtil.getBitmap(showable.getPath(), tmpWCover, tmpHCover);
                } else if (book.getBookType() == Book.BookType.EPUB && epubHelper != null) {
                    cover = epubHelper.getScaledBitmap(showable.getPath(), tmpWCover, tmpHCover);
                }
                if (cover != null) {
                    int coverHeight = cover.getHeight();
                    RectF fs = new RectF(0, 0, cover.getWidth(), cover.getHeight());
                    RectF fd = new RectF(this.readerStyle.getPaddingLeft(), top, screenWidth - this.readerStyle.getPaddingRight(), top + cover.getHeight());

                    Matrix matrix = new Matrix();
                    matrix.setRectToRect(fs, fd, Matrix.ScaleToFit.START);
                    try {
                        canvas.drawBitmap(cover, matrix, paint);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cover.recycle();
                        System.gc();
                    }
                    top = top + coverHeight;
                }
            }
            // Stops drawing once top is past the bottom margin, even when content items remain.
            // The log records how many were left out.
            if ((screenHeight - top) < bottomPadding) {
                if ((i + 1) < pageInfo.getContent().size()) {
                    LogUtil.i(logTag, "tmpIndex=" + (i + 1) + " pageInfo.content.size=" + pageInfo.getContent().size());
                }

                break;
            }
        }

        //绘制选中和笔记的划线
        float textHeight = PaintUtil.getLineHeight(fmi);
        // A highlight failure is only printed, so the page is returned without underlines instead
        // of failing.
        try {
            drawHighlights(pageInfo, petPositionCacheRecord, canvas, left, textHeight, lineHeight, contentWidth + left);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        pageInfo.setBitmap(bitmap);
        // Both flags are computed from the position state as it stands after this layout.
        pageInfo.setFirstPage(isPaginated());
        pageInfo.setLastPage(isPageLoaded());
        int nextPageIndex = chapterIndex + 1;
        int backChapterIndex = chapterIndex - 1;
        // Starts background loads of the chapters on either side. ensurePageLoaded returns at once
        // when a load is already running, so repeated page turns do not start duplicate threads.
        if (!pageCache.contains(nextPageIndex)) {
            ensurePageLoaded(false, nextPageIndex);
        }
        if (!pageCache.contains(backChapterIndex)) {
            ensurePageLoaded(false, backChapterIndex);
        }

        long endTime = System.currentTimeMillis();

        LogUtil.i(logTag, "getPageInfo(),usedTime=" + (endTime - startTime));

        return pageInfo;
    }

    /**
     * Returns how far, as a fraction of its own width, a line-final punctuation mark is moved
     * right on a justified line. Characters not listed get 0.
     */
    private float getPunctuationSpacing(char currentChar) {
        float mStandardCharSpacing = 0;
        String currentStr = String.valueOf(currentChar);
        if (currentStr.equals("，") || currentStr.equals("。") || currentStr.equals("：") || currentStr.equals("！")) {
            mStandardCharSpacing = 0.5f;
        } else if (currentStr.equals("“") || currentStr.equals("”") || currentStr.equals("？")) {
            mStandardCharSpacing = 0.4f;
        }
        return mStandardCharSpacing;
    }

    /**
     * 按记录恢复当前页的起止位置
     */
    public void applyPosition(PageInfoPositionRecord record) {
        // Restores both position pairs and lastRecord, and writes the chapter and start into
        // readRecord. The next forward or backward turn continues from this page.
        if (record != null) {
            this.lastRecord = record.clone();
            this.startShowableIndex = record.getStartShowableIndex();
            this.startIndexOfShowable = record.getStartIndexOfShowable();
            this.endShowableIndex = record.getEndShowableIndex();
            this.endIndexOfShowable = record.getEndIndexOfShowable();
            this.getReadRecord().setChapterIndex(record.getChapterIndex());
            this.getReadRecord().setShowableIndex(this.startShowableIndex);
            this.getReadRecord().setIndexOfShowable(this.startIndexOfShowable);
        }
    }

    public PageInfoPositionRecord getLastRecord() {
        return lastRecord;
    }

    /**
     * Width added by justification gaps for a text prefix of the given length. Example: 5
     * characters with a 2-pixel gap add 12. Lines that were not justified have a gap of 0 and add
     * nothing.
     */
    private final float calcPaddingWidth(int length, float paddingWidth) {
        if (paddingWidth != 0 && length != 0) {
            return (length + 1) * paddingWidth;
        } else {
            return 0;
        }
    }

    /**
     * Underlines the parts of the page covered by stored records. Each drawn segment is registered
     * on pageInfo as a HighXYPosition, and a note icon is added where a note ends on a line.
     */
    private void drawHighlights(PageInfo pageInfo, PageInfoPositionRecord record, Canvas canvas, int marginLeft, float firstLinePadding, float lineHeight, float maxW) throws Exception {
        // 获得标记信息
        ArrayList<PageInfoPositionRecord> list = new ArrayList<>(noteRecords.values());

        // 如果没有笔记记录，直接退出
        // 去掉没有标记和章节不同的选区

        int loopCount = pageInfo.getContent().size();


        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                PageInfoPositionRecord findRecord = list.get(i);
                if (findRecord == null) {
                    continue;
                }

                // Records with actionType -1 are never drawn.
                if (findRecord.getActionType() == -1) {
                    continue;
                }

                if (findRecord.getChapterIndex() != record.getChapterIndex()) {
                    continue;
                }

                // Skips records whose showable range lies entirely before or after this page's
                // start/end range.
                if (findRecord.getEndShowableIndex() < record.getStartShowableIndex() || findRecord.getStartShowableIndex() > record.getEndShowableIndex()) {
                    continue;
                }
                for (int j = 0; j < loopCount; j++) {
                    ShowableItem tmpT = pageInfo.getContent().get(j);
                    // Only content items whose getStartOffset equals the record's chapter index
                    // are considered. Their getEndOffset must then fall within the record's start
                    // and end showable indexes.
                    if (tmpT.getStartOffset() == findRecord.getChapterIndex()) {
                        if (tmpT.getEndOffset() < findRecord.getStartShowableIndex() || tmpT.getEndOffset() > findRecord.getEndShowableIndex()) {
                            continue;
                        }

                        if (tmpT.getType() != 1 && tmpT.getType() != 2) {
                            continue;
                        }

                        String itemText = tmpT.getPath();

                        if (itemText.trim().length() == 0) {
                            continue;
                        }

                        boolean drawIcon = false;
                        // The underline sits 3 pixels below the line's stored scale plus the text
                        // height.
                        float startX = 0, endX = 0, baseY = 3 + (tmpT.getScale() + firstLinePadding);
                        // The record both starts and ends on this item's showable, so the segment
                        // is cut at both ends using getHeight and getWidth against the record's
                        // offsets.
                        if (tmpT.getEndOffset() == findRecord.getStartShowableIndex() && tmpT.getEndOffset() == findRecord.getEndShowableIndex()) {
                            if (findRecord.getStartIndexOfShowable() > tmpT.getWidth()) {
                                //不在选择范围中不处理；
                                continue;
                            }
                            if (findRecord.getEndIndexOfShowable() < tmpT.getHeight()) {
                                //不在选择范围中不处理；
                                continue;
                            }

                            // 在本行内
                            if (findRecord.getStartIndexOfShowable() >= tmpT.getHeight() && findRecord.getEndIndexOfShowable() <= tmpT.getWidth()) {
                                //不接触左右边缘。
                                String tmpSS = itemText.substring(0, findRecord.getStartIndexOfShowable() - tmpT.getHeight());
                                // Case where the record lies within the line. Example: getHeight
                                // 40, record start 45 and end 50 give prefixes of 5 and 10
                                // characters, and each x is the prefix's measured width plus its
                                // gap padding.
                                float tmpSSPadding = calcPaddingWidth(tmpSS.length(), tmpT.getIndent());
                                startX = (float) marginLeft + paint.measureText(tmpSS) + tmpSSPadding;

                                tmpSS = itemText.substring(0, findRecord.getEndIndexOfShowable() - tmpT.getHeight());
                                tmpSSPadding = calcPaddingWidth(tmpSS.length(), tmpT.getIndent());
                                endX = (float) marginLeft + paint.measureText(tmpSS) + tmpSSPadding;

                                drawIcon = true;

                            } else if (findRecord.getEndIndexOfShowable() >= tmpT.getWidth()) {
                                // Case where the selection reaches the line's getWidth: the
                                // underline runs from the start offset, or from the margin, to the
                                // end of the text.
                                if (findRecord.getStartIndexOfShowable() >= tmpT.getHeight()) {
                                    String tmpSS = itemText.substring(0, findRecord.getStartIndexOfShowable() - tmpT.getHeight());
                                    startX = (float) marginLeft + paint.measureText(tmpSS) + calcPaddingWidth(tmpSS.length(), tmpT.getIndent());
                                } else {
                                    startX = (float) marginLeft;
                                }
                                float tmpSSPadding = calcPaddingWidth(itemText.length(), tmpT.getIndent());
                                endX = (float) marginLeft + paint.measureText(itemText) + tmpSSPadding;

                            } else if (findRecord.getEndIndexOfShowable() < tmpT.getWidth()) {
                                // Case where the selection ends inside this line: the underline
                                // runs from the margin to the character at the end offset, and the
                                // note icon goes there.
                                drawIcon = true;
                                startX = (float) marginLeft;
                                String tmpSS = itemText.substring(0, itemText.length() - (tmpT.getWidth() - findRecord.getEndIndexOfShowable()));
                                float tmpSSPadding = calcPaddingWidth(tmpSS.length(), tmpT.getIndent());
                                endX = (float) marginLeft + paint.measureText(tmpSS) + tmpSSPadding;
                            }
                        } else if (tmpT.getEndOffset() == findRecord.getStartShowableIndex()) {
                            // The record starts on this showable but ends later. A start offset
                            // past getWidth means the selection begins after this line.
                            if (findRecord.getStartIndexOfShowable() > tmpT.getWidth()) {
                                //不在选择范围中不处理；
                                continue;
                            }

                            if (findRecord.getStartIndexOfShowable() >= tmpT.getHeight()) {
                                String tmpSS = itemText.substring(0, findRecord.getStartIndexOfShowable() - tmpT.getHeight());
                                startX = (float) marginLeft + paint.measureText(tmpSS) + calcPaddingWidth(tmpSS.length(), tmpT.getIndent());

                                tmpSS = itemText.substring(findRecord.getStartIndexOfShowable() - tmpT.getHeight());
                                endX = startX + paint.measureText(tmpSS) + calcPaddingWidth(tmpSS.length(), tmpT.getIndent());

                            } else {
                                endX = (float) marginLeft + paint.measureText(itemText) + calcPaddingWidth(itemText.length(), tmpT.getIndent());
                                startX = (float) marginLeft;
                            }

                        } else if (tmpT.getEndOffset() == findRecord.getEndShowableIndex()) {
                            // The record ends on this showable. An end offset below getHeight
                            // means the selection ends before this line.
                            if (findRecord.getEndIndexOfShowable() < tmpT.getHeight()) {
                                //不在选择范围中不处理；
                                continue;
                            }

                            if (findRecord.getEndIndexOfShowable() >= tmpT.getWidth()) {
                                endX = (float) marginLeft + paint.measureText(itemText) + calcPaddingWidth(itemText.length(), tmpT.getIndent());
                                startX = (float) marginLeft;
                            } else if (findRecord.getEndIndexOfShowable() < tmpT.getWidth()) {
                                startX = (float) marginLeft;
                                String tmpSS = itemText.substring(0, itemText.length() - (tmpT.getWidth() - findRecord.getEndIndexOfShowable()));
                                float tmpSSPadding = calcPaddingWidth(tmpSS.length(), tmpT.getIndent());
                                endX = (float) marginLeft + paint.measureText(tmpSS) + tmpSSPadding;
                                LogUtil.i(logTag, "tmpSS=" + tmpSS + ",tmpSSPadding=" + tmpSSPadding);
                                drawIcon = true;
                            }
                        } else {
                            //中间的段落整行划线
                            startX = (float) marginLeft;
                            // A line between the record's start and end showables is underlined
                            // across its whole text width.
                            endX = (float) marginLeft + paint.measureText(itemText) + calcPaddingWidth(itemText.length(), tmpT.getIndent());
                        }

                        // Keeps the underline within the right edge of the content area.
                        if (endX > maxW) {
                            endX = maxW;
                        }

                        // startX and endX begin at 0, so a line that no branch placed is skipped.
                        if (startX == 0 || endX == 0) {
                            continue;
                        }

                        // actionType 1 marks a note. Notes get the note colour and, where the
                        // selection ends, an icon.
                        boolean hasNote = findRecord.getActionType() == 1;
                        boolean showIcon = hasNote && drawIcon;

                        canvas.drawLine(startX, baseY, endX, baseY, getHighlightPaint(hasNote));
                        // The hit area runs from the line's scale down one line height, for touch
                        // lookup.
                        pageInfo.addPosition(new HighXYPosition(startX, endX, tmpT.getScale(), tmpT.getScale() + lineHeight, findRecord, false));

                        if (showIcon) {
                            Bitmap tmpIcon = null;
                            try {
                                tmpIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_note_tag);
                                if (tmpIcon != null) {
                                    // The icon overlaps the underline end by 15 pixels, sits 5
                                    // pixels above it, and is pushed left so it stays on screen.
                                    float iconX = endX - 15;
                                    float iconY = baseY - 5;
                                    if ((iconX + tmpIcon.getWidth()) > SupperApplication.getScreenWidth()) {
                                        iconX = SupperApplication.getScreenWidth() - tmpIcon.getWidth();
                                    }
                                    canvas.drawBitmap(tmpIcon, iconX, iconY, null);
                                    pageInfo.addPosition(new HighXYPosition(iconX, iconX + tmpIcon.getWidth(), iconY, iconY + tmpIcon.getHeight(), findRecord, true));
                                }

                            } catch (Exception ex) {

                            } finally {
                                if (tmpIcon != null) {
                                    tmpIcon.recycle();
                                }
                            }
                        }
                        // The selection ends on this line, so the remaining page lines are not
                        // checked for this record.
                        if (drawIcon) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Dark themes use the night colour whatever the record type. Otherwise notes and plain
     * selections get different colours. Strokes are 3 pixels wide.
     */
    private Paint getHighlightPaint(boolean hasNote) {
        Paint tmpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tmpPaint.setAntiAlias(true);
        ReaderStyle currentReaderStyle = BookReadingActivityNew.onInviteFriend();
        if (currentReaderStyle != null && currentReaderStyle.isDarkTheme()) {
            tmpPaint.setColor(nightColor);
        } else if (hasNote) {
            tmpPaint.setColor(noteColor);
        } else {
            tmpPaint.setColor(selectionColor);
        }

        tmpPaint.setStrokeWidth(3.0f);

        return tmpPaint;
    }

    /**
     * Adds records to the shared store. A null or empty list changes nothing, and a record whose
     * rid is already stored replaces the old one.
     */
    public static void cacheRecords(List<PageInfoPositionRecord> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        for (PageInfoPositionRecord target : list) {
            noteRecords.put(target.getRid(), target);
        }
    }

    /**
     * A null record is ignored. Otherwise the stored entry for its rid is replaced or added.
     */
    public static void cacheRecord(PageInfoPositionRecord record) {
        if (record == null) {
            return;
        }
        noteRecords.put(record.getRid(), record);
    }

    public static void removeRecord(String rid) {
        noteRecords.remove(rid);
    }

    public static void clearRecords() {
        noteRecords.clear();
    }

    public static int getRecordCount() {
        return noteRecords.size();
    }

    /**
     * Returns "unknow" when the chapter entry is null. The index comes from readRecord without a
     * bounds check.
     */
    public String getChapterTitle() {
        int chapterIndex = this.getReadRecord().getChapterIndex();
        ChapterInfo chapterInfo = chapters.get(chapterIndex);
        return chapterInfo == null ? "unknow" : chapterInfo.getTitle();
    }

    /**
     * Returns null while the current chapter is not cached. buildPageInfo therefore loads the
     * chapter before it calls this.
     */
    public ArrayList<ShowableItem> getCurrentChapterLines() {
        int chapterIndex = readRecord.getChapterIndex();
        ArrayList<ShowableItem> currentShowable = pageCache.get(chapterIndex);
        return currentShowable;
    }

    public int getStartShowableIndex() {
        return startShowableIndex;
    }

    public int getStartIndexOfShowable() {
        return startIndexOfShowable;
    }

    public int getEndShowableIndex() {
        return endShowableIndex;
    }

    public int getEndIndexOfShowable() {
        return endIndexOfShowable;
    }

    /**
     * Stretches the image to exactly the given width and height. Each axis is scaled on its own,
     * so the aspect ratio can change.
     */
    private static Bitmap scaleBitmap(Bitmap image, float MyWidth, float MyHeight) {
        int width = image.getWidth();
        int height = image.getHeight();

        Matrix matrix = new Matrix();
        float scaleWidth = (float) MyWidth / (float) width;
        float scaleHeight = (float) MyHeight / (float) height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap result = Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);
        return result;
    }

    /**
     * Returns null when the file does not exist or decoding throws. The stream is closed in every
     * case.
     */
    private static Bitmap decodeBitmap(String bitmapFileName) {
        Bitmap img = null;
        FileInputStream input = null;
        try {
            if (!new File(bitmapFileName).exists()) {
                return img;
            }
            input = new FileInputStream(new File(bitmapFileName));
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inDither = false;
            opts.inPurgeable = true;
            opts.inTempStorage = new byte[16 * 1024];
            opts.inSampleSize = 1;
            img = BitmapFactory.decodeFileDescriptor(input.getFD(), null, opts);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return img;
    }

    /**
     * Adds one paragraph with a uniform indent. Null or empty text is ignored. A bare two-space
     * blank tag is dropped when the previous item has the same text, so blank paragraphs do not
     * pile up.
     */
    protected final void addParagraph(ArrayList<ShowableItem> array, String tag) {
        if (tag == null || tag.length() == 0) {
            return;
        }
        if (("　　").equals(tag) && array.size() > 0) {
            String txt = array.get(array.size() - 1).getPath();
            if (txt.equals(tag)) {
                return;
            }
        }
        // All full-width spaces are removed from the text first, so the test below is always true
        // and every paragraph gets exactly paragraphIndent.
        String tmp = tag.trim().replaceAll("　", "");
        if (!tmp.startsWith("　")) {
            tmp = paragraphIndent + tmp.trim();
        }
        array.add(new TextElement(tmp));
    }

    /**
     * The title divider takes the body text colour, or the night colour in dark themes. It reads
     * the paint field, which buildPageInfo has set by this point.
     */
    private Paint getDividerPaint() {
        Paint tmpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tmpPaint.setAntiAlias(true);
        ReaderStyle currentReaderStyle = BookReadingActivityNew.onInviteFriend();
        if (currentReaderStyle != null && currentReaderStyle.isDarkTheme()) {
            tmpPaint.setColor(nightColor);
        } else {
            tmpPaint.setColor(paint.getColor());
        }
        tmpPaint.setStrokeWidth(3.0f);
        return tmpPaint;
    }

    /**
     * Total reading time in milliseconds. Its monitor also guards updates to lastReadTimestamp.
     */
    private AtomicLong readTime = new AtomicLong(0);
    //两次翻页间隔超过这个值时，只按这个值计入阅读时间（最多计3分钟）
    private static final long INTERRUPT_INTERNAL_TIME = 3 * 60 * 1000;
    //两次翻页间隔低于这个值不计入阅读时间（小于两秒）
    private static final long LOW_INTERNAL_TIME = 2000;
    /**
     * 0 means no page turn has been counted since construction or release.
     */
    private long lastReadTimestamp = 0;

    private void resetLastReadTimestamp() {
        synchronized (readTime) {
            lastReadTimestamp = 0;
        }
    }

    private void setLastReadTimestamp(long lastReadTimestamp) {
        synchronized (readTime) {
            this.lastReadTimestamp = lastReadTimestamp;
        }
    }

    /**
     * Reports whole minutes of reading time to both analytics services. Below one minute nothing
     * is sent. Book id and title are added only when a book is set.
     */
    public void sendReadTimeStats() {
        long readTime_ = this.readTime.get();
        if (readTime_ < 60 * 1000) {
            return;
        }
        // Minutes are truncated. Example: 150000 ms gives 2.
        int readTime = (int) (readTime_ / (60 * 1000));
        Map<String, String> params = new HashMap<String, String>();
        params.put("channel_id", SupperApplication.getAnalyticsChannel());
        params.put("version_code", "" + SettingService.getVersionCode());
        LogUtil.e(logTag, "sendReadedTime(),readMinutes=" + readTime);
        MobclickAgent.onEventValue(SupperApplication.getInstance(), "STAT_TOTAL_READ_TIME", params, readTime);
        // bfd
        Map<String, Object> bfdParamMap = StatisticsEvent.getBfdDefaultParamMap();
        bfdParamMap.put("read_time", "" + readTime);
        if (this.book != null) {
            bfdParamMap.put("book_id", this.book.getBookID());
            bfdParamMap.put("book_title", this.book.getBookTitle());
        }
        StatisticsAgent.onEventWithLabel(SupperApplication.getInstance(), "书籍阅读时间", "BFD_BOOK_READ_TIME", bfdParamMap);
    }

    /**
     * The first call only records the time. Later calls add the gap since the previous turn,
     * capped at three minutes and ignored below two seconds. Either way the timestamp moves to
     * now.
     */
    private void accumulateReadTime() {

        if (lastReadTimestamp == 0) {
            setLastReadTimestamp(System.currentTimeMillis());
        } else {
            long curTimestamp = System.currentTimeMillis();
            // Example: a 5-second gap adds 5000, a 10-minute gap adds 180000, and a 1-second gap
            // adds nothing.
            long timeInternal = Math.min(curTimestamp - lastReadTimestamp, INTERRUPT_INTERNAL_TIME);
            if (timeInternal >= LOW_INTERNAL_TIME) {
                readTime.addAndGet(timeInternal);
            }
            setLastReadTimestamp(curTimestamp);
        }
    }


}
