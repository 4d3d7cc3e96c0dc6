/*
 * Drives the store's paid flows end to end under Robolectric against the test server inherited
 * from ServerTest: opening an online book from its details screen, buying single chapters and
 * batches with gold held on the server, reading on into paid chapters with and without auto-buy,
 * showing bought state, and downloads. Robolectric never launches a started activity itself, so
 * the helpers chain screens by hand. Each one builds the next activity from the intent the
 * previous one started, and hands results back with receiveResult. Gold is set on the server
 * before each flow and checked after it, so every gold assertion follows from the prices the
 * server charges.
 */
package com.pelverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.pelverix.TestSupport.showing;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelverix.activity.BatchDownloadActivity;
import com.pelverix.activity.BookDetailsActivity;
import com.pelverix.activity.BookDirNewActivity;
import com.pelverix.activity.BookReadingActivityNew;
import com.pelverix.activity.RechargeGoldCoinActivity;
import com.pelverix.activity.SignleBuyActivity;
import com.pelverix.activity.TaskListAcitivity;
import com.pelverix.activity.WebViewAllIntentSearchActivity;
import com.pelverix.core.PageInfo;
import com.pelverix.core.signlebuy.SignleBuyView;
import com.pelverix.core.wdiget.SimpleReaderView;
import com.pelverix.db.BookDao;
import com.pelverix.model.Book;
import com.pelverix.model.OnLineChapterInfo;
import com.pelverix.task.ChapterBuyTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import api2.BookApi;
import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class BuyTest extends ServerTest {

    /**
     * Builds the details screen for the first book the API returns for that id; setup() runs
     * create, start and resume, so its views exist on return, and get(0) throws if the id is
     * unknown.
     */
    private static BookDetailsActivity details(String bookId) throws Exception {
        return Robolectric.buildActivity(BookDetailsActivity.class, BookDetailsActivity.createIntent(
                RuntimeEnvironment.getApplication(), new BookApi().getBooksByIds(bookId).get(0))).setup().get();
    }

    /**
     * The download button's label doubles as the download's state text, which the whole-book test
     * polls.
     */
    private static String downloadButton(Activity a) {
        return ((TextView) a.findViewById(R.id.act_book_detail_download)).getText().toString();
    }

    /** An online book opens from its details in the reader at its first (free) chapter, without an account. */
    @Test
    public void onlineBooksFirstChapterReads() throws Exception {
        // Free first chapter: no account is logged in, so this also shows reading needs none.
        final BookDetailsActivity details = details("0000b001-0000-4000-8000-000000000000");
        // The button gets its tag once the details have loaded; the click waits for that.
        TestSupport.waitUntil("the details", () -> details.findViewById(R.id.act_book_detail_download).getTag() != null);
        details.findViewById(R.id.act_book_detail_download).performClick();
        // Starting the reader is asynchronous, so peek, which leaves the intent queued, until one
        // appears, then take it with getNextStartedActivity.
        TestSupport.waitUntil("the reader", () -> shadowOf(details).peekNextStartedActivity() != null);
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(BookReadingActivityNew.class.getName(), open.getComponent().getClassName());
        // The reader is built from the captured intent, since Robolectric only records the start.
        final ActivityController<BookReadingActivityNew> c = Robolectric.buildActivity(BookReadingActivityNew.class, open).setup();
        final SimpleReaderView view = (SimpleReaderView) c.get().findViewById(R.id.act_book_reading_layout);
        TestSupport.waitUntil("the first page", () -> view.getCurPageInfo() != null);
        // The page text is also the failure message, so a mismatch shows what the reader
        // displayed.
        assertTrue(view.getCurPageInfo().getText(), view.getCurPageInfo().getText().contains("巷口的修伞铺开了三十年"));
    }

    /** Opens the chapter's buy screen, clicks its buy button and waits for the purchase task's end. */
    private static SignleBuyActivity buy(Book book, OnLineChapterInfo chapter) throws Exception {
        return buy(SignleBuyActivity.newIntent(RuntimeEnvironment.getApplication(), book, chapter));
    }

    /**
     * Used both by direct purchases and by the reader's hand-off, which passes the intent the
     * reader itself started.
     */
    private static SignleBuyActivity buy(Intent intent) throws Exception {
        final SignleBuyActivity a = Robolectric.buildActivity(SignleBuyActivity.class, intent).setup().get();
        final ViewGroup root = (ViewGroup) a.findViewById(R.id.act_signle_buy_root_layout);
        // The chapters are ready once the root's last child is a SignleBuyView and the loading
        // dialog has gone; clicking earlier finds no button.
        TestSupport.waitUntil("the chapters", () -> root.getChildAt(root.getChildCount() - 1) instanceof SignleBuyView
                && showing("加载中...") == null);
        // the page shown is the buy view's second child
        final View button = ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(1)
                .findViewById(R.id.widget_buy_view_chapter_btn);
        // The button alone is enabled before the task starts too, so the wait below also needs the
        // screen closing or the recharge dialog showing.
        button.performClick();
        // the task disables the button until its end; it ends in the screen closing or in the recharge offer
        TestSupport.waitUntil("the purchase", () -> button.isEnabled()
                && (a.isFinishing() || showing("余额不足是否前往充值？") != null));
        // Returned still open only when the recharge dialog shows; callers tell the outcomes apart
        // by isFinishing and the result code.
        return a;
    }

    /** The buy screen's too-little-gold dialog leads on to the recharge screen. */
    private static void assertRechargeOffered(SignleBuyActivity poor) {
        // Clicks the dialog's recharge button, then idles the main looper so the queued start of
        // the recharge screen runs before it is read.
        TestSupport.withText(showing("余额不足是否前往充值？").getWindow().getDecorView(), "去充值").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RechargeGoldCoinActivity.class.getName(),
                shadowOf(poor).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logs reader1 in, with that much gold on the server. */
    private void logInWithGold(int gold) throws Exception {
        // Creates the account first so that setting its gold and logging in both apply to it.
        server.addUser("reader1", "pw1");
        server.setGold("reader1", gold);
        TestSupport.logIn(RuntimeEnvironment.getApplication(), "reader1", "pw1");
    }

    /** A paid chapter bought with enough gold opens and takes its price once; too little gold offers a recharge. */
    @Test
    public void buyingAChapterTakesGoldOnceAndTooLittleOffersRecharge() throws Exception {
        // 15 gold covers one chapter that costs 10 (15 → 5) but not a second one, which the rest
        // of the test relies on.
        logInWithGold(15);
        Book book = new BookApi().getBooksByIds("0000b001-0000-4000-8000-000000000000").get(0);
        List<OnLineChapterInfo> chapters = new BookApi().getChapterList("0000b001-0000-4000-8000-000000000000");

        // Index 2 is the third chapter, whose server id ends in -3; the screen returns that index
        // as start_chapter_id_index so the reader can open it.
        SignleBuyActivity bought = buy(book, chapters.get(2));
        assertTrue(bought.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bought).getResultCode());
        assertEquals(2, shadowOf(bought).getResultIntent().getIntExtra("start_chapter_id_index", -1));
        assertEquals(5, server.getGold("reader1"));
        assertTrue(server.hasChapter("reader1", "0000b001-0000-4000-8000-000000000000-3"));

        // Buying a chapter already owned still succeeds but charges nothing: the gold stays at 5.
        SignleBuyActivity again = buy(book, chapters.get(2));
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals(5, server.getGold("reader1"));

        // With 5 left the next chapter can't be paid: the screen stays open, nothing is charged or
        // granted, and the recharge dialog shows.
        SignleBuyActivity poor = buy(book, chapters.get(3));
        assertFalse(poor.isFinishing());
        assertEquals(5, server.getGold("reader1"));
        assertFalse(server.hasChapter("reader1", "0000b001-0000-4000-8000-000000000000-4"));
        assertRechargeOffered(poor);
    }

    /** The batch download from a paid chapter offers the paid chapters after it; buying them takes their gold once and they download. */
    @Test
    public void batchBuyingTakesTheChosenChaptersGold() throws Exception {
        // 25 gold pays the two chapters the screen offers and leaves 5, so 20 for both.
        logInWithGold(25);
        Book book = new BookApi().getBooksByIds("0000b001-0000-4000-8000-000000000000").get(0);
        List<OnLineChapterInfo> chapters = new BookApi().getChapterList("0000b001-0000-4000-8000-000000000000");
        // Opened at chapter index 2, the screen's default range covers two chapters, the ones with
        // ids ending -3 and -4.
        final BatchDownloadActivity a = Robolectric.buildActivity(BatchDownloadActivity.class, BatchDownloadActivity.createIntentById(
                RuntimeEnvironment.getApplication(), book, chapters.get(2).getId())).setup().get();
        final RadioGroup range = (RadioGroup) a.findViewById(R.id.act_batch_download_radio_group_layout);
        // The range group becomes visible only after the chapter list has loaded, so its
        // visibility is the ready signal.
        TestSupport.waitUntil("the chapters", () -> range.getVisibility() == View.VISIBLE);
        assertEquals("后2章", ((TextView) a.findViewById(range.getCheckedRadioButtonId())).getText().toString());
        assertEquals(2, ((ListView) a.findViewById(R.id.act_batch_download_normal_lv)).getAdapter().getCount());
        assertEquals("结算(2章)", ((TextView) a.findViewById(R.id.act_batch_download_btn_start_download)).getText().toString());

        a.findViewById(R.id.act_batch_download_btn_start_download).performClick();
        // Paying closes the screen; the downloads it queues run on afterwards, hence the separate
        // wait for the files below.
        TestSupport.waitUntil("the purchase", () -> a.isFinishing());
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("start_chapter_id_index", -1));
        assertEquals(5, server.getGold("reader1"));
        assertTrue(server.hasChapter("reader1", "0000b001-0000-4000-8000-000000000000-3"));
        assertTrue(server.hasChapter("reader1", "0000b001-0000-4000-8000-000000000000-4"));
        final File third = new File(com.pelverix.util.PathUtil.getOnlineFilePath("0000b001-0000-4000-8000-000000000000", "0000b001-0000-4000-8000-000000000000-3"));
        final File fourth = new File(com.pelverix.util.PathUtil.getOnlineFilePath("0000b001-0000-4000-8000-000000000000", "0000b001-0000-4000-8000-000000000000-4"));
        // The files are polled by length because their text arrives after the screen has closed.
        TestSupport.waitUntil("the bought chapters' download", () -> third.length() > 10 && fourth.length() > 10);
    }

    /** Opens the online book from its details in the reader, as the store does, and waits for its first page. */
    private static BookReadingActivityNew read(String bookId) throws Exception {
        // Same steps as onlineBooksFirstChapterReads, returning the reader once its first page is
        // laid out.
        final BookDetailsActivity details = details(bookId);
        TestSupport.waitUntil("the details", () -> details.findViewById(R.id.act_book_detail_download).getTag() != null);
        details.findViewById(R.id.act_book_detail_download).performClick();
        TestSupport.waitUntil("the reader", () -> shadowOf(details).peekNextStartedActivity() != null);
        final BookReadingActivityNew reader = Robolectric.buildActivity(BookReadingActivityNew.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        TestSupport.waitUntil("the first page", () -> page(reader) != null);
        return reader;
    }

    /**
     * Null until the reader has a current page; read and the waits poll on that.
     */
    private static String page(BookReadingActivityNew reader) {
        PageInfo p = ((SimpleReaderView) reader.findViewById(R.id.act_book_reading_layout)).getCurPageInfo();
        return p == null ? null : p.getText();
    }

    /** Turns the page with the arrow key, then lets the reader work until the page shows that text or it starts another screen. */
    private static void turnTo(BookReadingActivityNew reader, String text) throws Exception {
        // Lets pending chapter loads finish first, so the key press turns a page of settled
        // content.
        TestSupport.waitForChapterLoads();
        // Calls onKeyDown directly; the right arrow turns forward one page.
        reader.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Ends on the wanted text or when the reader starts another screen, such as the buy
        // screen. Each pass runs 20 ms of main-looper time and sleeps 2 ms so background work can
        // post results; 2000 passes bound it at about 40 s of looper time.
        for (int i = 0; !page(reader).contains(text) && shadowOf(reader).peekNextStartedActivity() == null; i++) {
            assertTrue("the turn to " + text, i < 2000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(2);
        }
    }

    /** Hands the buy screen's answer back to the reader as the system does when it closes. */
    private static void back(BookReadingActivityNew reader, Intent sent, Activity closed) {
        // Delivers the closed screen's result code and intent to the reader as the answer to the
        // request that sent it, then idles the looper so the reader handles it.
        shadowOf(reader).receiveResult(sent, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the reader's contents (目录) from its menu. */
    private static BookDirNewActivity contents(BookReadingActivityNew reader) {
        ((ViewGroup) reader.findViewById(R.id.act_book_reading_tmp_layout)).getChildAt(0).performClick();
        // The menu item's click starts the contents screen, which is built here from the captured
        // intent.
        BookDirNewActivity dir = Robolectric.buildActivity(BookDirNewActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return dir;
    }

    /** Taps the chapter at that index in the contents, hands the choice back to the reader and lets it load. */
    private static void choose(BookReadingActivityNew reader, int index) throws Exception {
        BookDirNewActivity dir = contents(reader);
        final ListView list = (ListView) dir.findViewById(R.id.act_book_dir_list_lv);
        // List positions include header views, so the chapter index is shifted by their count.
        final int position = index + list.getHeaderViewsCount();
        // Waits until the adapter holds that row past the headers plus any footers.
        TestSupport.waitUntil("the contents", () -> list.getAdapter() != null
                && list.getAdapter().getCount() > position + list.getFooterViewsCount());
        // getView builds a fresh row for the click; passing dir.getIntent() to back pairs the
        // answer with the request that opened the contents.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        back(reader, dir.getIntent(), dir);
        // Done when the loading spinner hides or, for an unbought chapter, when the reader starts
        // the buy screen instead.
        TestSupport.waitUntil("the chosen chapter", () -> reader.findViewById(R.id.act_book_reading_progress_loading).getVisibility() != View.VISIBLE
                || shadowOf(reader).peekNextStartedActivity() != null);
    }

    /**
     * Reading on into paid chapters: without auto-buy the buy screen opens and nothing is paid until the chapter is
     * bought there; with its auto-buy box ticked (the buy screen's default) the next one is bought on turning to it,
     * and with too little gold for that the buy screen comes again and offers a recharge. A chapter chosen in the
     * contents goes the same way, and a bought one opens.
     */
    @Test
    public void readingOnIntoPaidChaptersBuysThemOnlyAsTheUserChose() throws Exception {
        // 12 gold pays one 10-gold chapter and leaves 2, too little for the next one.
        logInWithGold(12);
        String id = "0000b001-0000-4000-8000-000000000000";
        File fourth = new File(com.pelverix.util.PathUtil.getOnlineFilePath(id, id + "-4"));
        BookReadingActivityNew reader = read(id);
        // The first turn stays in free text, and auto-buy is still off before any purchase.
        turnTo(reader, "邮差总在下雨天来");
        assertFalse(com.pelverix.util.PathUtil.isAutoBuy(id));
        // Turning into the third chapter opens the buy screen instead of the page, charging
        // nothing and writing no file.
        turnTo(reader, "那封信上没有地址");
        Intent sent = shadowOf(reader).getNextStartedActivity();
        assertEquals(SignleBuyActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(12, server.getGold("reader1"));
        assertFalse(new File(com.pelverix.util.PathUtil.getOnlineFilePath(id, id + "-3")).exists());

        // Buys through the very intent the reader sent: 12 → 2.
        SignleBuyActivity bought = buy(sent);
        assertEquals(2, server.getGold("reader1"));
        // Once the result is handed back, the reader shows the bought chapter, and the buy
        // screen's auto-buy box, ticked by default, is now saved for the book.
        back(reader, sent, bought);
        TestSupport.waitUntil("the bought chapter", () -> page(reader).contains("那封信上没有地址"));
        assertTrue(com.pelverix.util.PathUtil.isAutoBuy(id));

        // With auto-buy on, turning into chapter -4 tries to buy it, but 2 gold is too little, so
        // the buy screen opens again.
        turnTo(reader, "终于放晴了");
        sent = shadowOf(reader).getNextStartedActivity();
        assertEquals(SignleBuyActivity.class.getName(), sent.getComponent().getClassName());
        SignleBuyActivity poor = buy(sent);
        assertRechargeOffered(poor);
        assertEquals(2, server.getGold("reader1"));
        assertFalse(server.hasChapter("reader1", id + "-4") || fourth.exists());
        back(reader, sent, poor);

        // With 20 gold the same turn buys chapter -4 itself, with no screen: 20 → 10, and its file
        // is written.
        server.setGold("reader1", 20);
        turnTo(reader, "终于放晴了");
        assertTrue(page(reader).contains("终于放晴了"));
        assertEquals(10, server.getGold("reader1"));
        assertTrue(fourth.exists());

        // chosen in the contents: a bought chapter opens; an unbought one opens its buy screen, as on a page turn
        choose(reader, 2);
        // Index 2 is already bought, so choosing it in the contents opens it at once and starts no
        // screen.
        assertTrue(page(reader).contains("那封信上没有地址"));
        assertTrue(shadowOf(reader).peekNextStartedActivity() == null);
        // A second book, whose chapter at index 1 costs 15, more than the 10 left.
        String other = "0000b002-0000-4000-8000-000000000000";
        final BookReadingActivityNew second = read(other);
        choose(second, 1);
        sent = shadowOf(second).getNextStartedActivity();
        assertEquals(SignleBuyActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(10, server.getGold("reader1"));
        // No dialog titled 提示 shows; the choice goes straight to the buy screen.
        assertTrue(showing("提示") == null);
        poor = buy(sent);
        assertRechargeOffered(poor);
        // 15 gold is exactly the price, so this purchase leaves 0, and handing back its result
        // opens the chapter.
        server.setGold("reader1", 15);
        back(second, sent, buy(sent));
        assertEquals(0, server.getGold("reader1"));
        TestSupport.waitUntil("the bought chapter", () -> page(second).contains("进入静默区"));
    }

    /**
     * Chapters bought singly and in a batch show as bought in the batch screen's list and the reader's contents,
     * whose auto-buy box is kept.
     */
    @Test
    public void boughtChaptersShowAsBoughtAndTheAutoBuyBoxIsKept() throws Exception {
        // 30 gold pays both 15-gold chapters of the second book, leaving 0.
        logInWithGold(30);
        String id = "0000b002-0000-4000-8000-000000000000";
        Book book = new BookApi().getBooksByIds(id).get(0);
        List<OnLineChapterInfo> chapters = new BookApi().getChapterList(id);
        // Buys index 1 through its screen; that activity then serves as the context for the batch
        // task run directly below.
        SignleBuyActivity single = buy(book, chapters.get(1));
        // the batch purchase as BatchDownloadActivity makes it, without the download it queues after
        TestSupport.run(new ChapterBuyTask(single, id, Collections.singletonList(chapters.get(2)), 15));
        // 15 + 15 = 30 spent, nothing left.
        assertEquals(0, server.getGold("reader1"));

        // a bought chapter whose text is gone again
        new File(com.pelverix.util.PathUtil.getOnlineFilePath(id, id + "-3")).delete();
        // Opened at index 0, the batch screen's full list shows each chapter's state: index 1
        // downloaded, with its 15-gold price, and index 2 only bought, since its file was deleted.
        final BatchDownloadActivity again = Robolectric.buildActivity(BatchDownloadActivity.class, BatchDownloadActivity.createIntentById(
                RuntimeEnvironment.getApplication(), book, chapters.get(0).getId())).setup().get();
        final ExpandableListView all = (ExpandableListView) again.findViewById(R.id.act_batch_download_expand_lv);
        TestSupport.waitUntil("the chapter list", () -> all.getExpandableListAdapter().getGroupCount() > 0);
        // StoreTest.texts joins the row's texts one per line, so the expected string lists them in
        // view order.
        assertEquals("已下载\n第二章 静默区\n15金币\n", StoreTest.texts(all.getExpandableListAdapter().getChildView(0, 1, false, null, all)));
        String row = StoreTest.texts(all.getExpandableListAdapter().getChildView(0, 2, false, null, all));
        assertTrue(row, row.endsWith("第三章 回声\n已购买\n"));

        // The contents rows show price and bought state as title[price]-[已购买].
        BookDirNewActivity c = contents(read(id));
        final ListView list = (ListView) c.findViewById(R.id.act_book_dir_list_lv);
        TestSupport.waitUntil("the contents showing the bought chapters", () -> {
            String contents = "";
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                contents += StoreTest.texts(list.getAdapter().getView(i, null, list));
            }
            return contents.contains("第二章 静默区[15]-[已购买]") && contents.contains("第三章 回声[15]-[已购买]");
        });
        CheckBox box = (CheckBox) c.findViewById(R.id.act_book_buy_auto_buy_check_box);
        // The auto-buy area shows in the contents; after the click the stored auto-buy flag must
        // match the box, checked or not.
        assertEquals(View.VISIBLE, c.findViewById(R.id.fg_auto_buy_flag_layout).getVisibility());
        box.performClick();
        assertEquals(box.isChecked(), com.pelverix.util.PathUtil.isAutoBuy(id));
    }

    /** The whole-book download asks the book's key first; the server refuses it and the download fails. */
    @Test
    public void wholeBookDownloadEndsInTheKeyError() throws Exception {
        // This book's details download the whole book rather than open the reader.
        final BookDetailsActivity details = details("0000b101-0000-4000-8000-000000000000");
        TestSupport.waitUntil("the details", () -> details.findViewById(R.id.act_book_detail_download).getTag() != null);
        details.findViewById(R.id.act_book_detail_download).performClick();
        // The label turns to the failure text when the download ends, and no book file is left
        // behind.
        TestSupport.waitUntil("the download's end", () -> downloadButton(details).equals("下载失败，重新下载"));
        assertFalse(new File(com.pelverix.util.PathUtil.getBookFilePath(new BookApi().getBooksByIds("0000b101-0000-4000-8000-000000000000").get(0))).exists());
    }

    /** The state the download list shows in the row of that name, or null without such a row. */
    private static String rowState(ListView list, String name) {
        // Builds each row fresh from the adapter and matches on its name view; the first match
        // wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.item_act_task_list_book_name)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.item_act_task_list_state)).getText().toString();
            }
        }
        return null;
    }

    /**
     * A file link found by the whole-web search is fetched through the download tasks: the download list shows it
     * until it is done (finished rows leave the list) and, being a book file, it joins the shelf.
     */
    @Test
    public void fetchedFileArrivesAndJoinsTheShelf() throws Exception {
        WebViewAllIntentSearchActivity web = Robolectric.buildActivity(WebViewAllIntentSearchActivity.class,
                WebViewAllIntentSearchActivity.createIntent(RuntimeEnvironment.getApplication(), "随笔")).setup().get();
        // The download-list button starts the task list, built here so its list is live before the
        // download begins.
        web.findViewById(R.id.act_intent_search_download_list).performClick();
        TaskListAcitivity tasks = Robolectric.buildActivity(TaskListAcitivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        ListView list = (ListView) tasks.findViewById(R.id.act_task_list_listView);
        final File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/0000b102-0000-4000-8000-000000000000.txt");
        // Starts the fetch straight through the activity's downloadFile, saving into the cache
        // directory.
        web.downloadFile("http://d.shelfapp.example/GoodBooks/books/0000b102-0000-4000-8000-000000000000.txt", saved);

        // the row comes and goes with posts to the main thread: run them one at a time, reading the row before each
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // last keeps the latest state seen while the row existed; the loop ends once the row has
        // been seen and is gone again.
        String last = null;
        // Real-time bound of 40 s on the row coming and going.
        long end = System.currentTimeMillis() + 40000;
        while (true) {
            String state = rowState(list, "0000b102-0000-4000-8000-000000000000.txt");
            if (state == null && last != null) {
                break;
            }
            last = state != null ? state : last;
            assertTrue("the download's row to come and go", System.currentTimeMillis() < end);
            // Sleeps while nothing is queued so background threads can post more.
            if (main.isIdle()) {
                Thread.sleep(5);
            } else {
                main.runOneTask();
            }
        }
        // The row's last state before it left was the finished one, and the emptied list shows its
        // empty view.
        assertEquals("已完成", last);
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.act_task_list_empty).getVisibility());

        // The shelf is read through the app's own injector, so it sees what the import wrote.
        final BookDao books = RoboGuice.getInjector(web).getInstance(BookDao.class);
        // The imported book is found by its temporary import path, which equals the saved file's
        // path.
        TestSupport.waitUntil("the book on the shelf", () -> {
            for (Book b : books.getAllBooks()) {
                if (saved.getPath().equals(b.getTmpImportFilePath())) {
                    return true;
                }
            }
            return false;
        });
        // The saved file holds the served text, checked by its opening words decoded as UTF-8.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("小城随笔 第2辑"));
    }
}
