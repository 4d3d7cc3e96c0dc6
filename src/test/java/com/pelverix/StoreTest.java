/*
 * Drives the store screens end to end under Robolectric against the server held in the field
 * inherited from ServerTest. Each test builds an activity or fragment, works its views as a user
 * would, and then blocks in TestSupport.waitUntil, which spins the main looper, until the screen's
 * text shows what the server sent back. The static helpers texts, rows and scrollToEnd read and
 * move lists, so assertions rest on visible text and row counts. The helper opened turns the last
 * intent an activity started into a live activity. Tests that need a user add one to the server
 * and log in before acting.
 */
package com.pelverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.pelverix.TestSupport.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.webkit.WebView;

import java.util.Arrays;

import com.core.sdk.ui.listview.PullToRefreshListView;
import com.lg.qrcode.sample.CaptureActivity;
import com.pelverix.activity.BookDetailsActivity;
import com.pelverix.activity.BookListActivity;
import com.pelverix.activity.BookSearchActivity;
import com.pelverix.activity.BookSearchLookMoreKeyActivity;
import com.pelverix.activity.CommentsAddActivity;
import com.pelverix.activity.CommentsListActivity;
import com.pelverix.activity.HotTagsActivity;
import com.pelverix.activity.MainActivity;
import com.pelverix.activity.RankListActivity;
import com.pelverix.activity.RecommendBookListActivity;
import com.pelverix.activity.SpecialListActivity;
import com.pelverix.activity.WebViewAllIntentSearchActivity;
import com.pelverix.db.BookDao;
import com.pelverix.fragment.BookCategorySpecialFragment;
import com.pelverix.fragment.BookHotFragmentTab;
import com.pelverix.fragment.BookLibraryFragment;
import com.pelverix.fragment.BookSearchFragment;
import com.pelverix.model.Category;
import com.pelverix.util.AppPreferences;
import com.umeng.analytics.MobclickAgent;
import com.pelverix.model.HotModel;
import com.pelverix.model.HotModelByCardTitle;
import com.pelverix.task.SearchHistoryTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import api2.BookApi;
import roboguice.RoboGuice;
import roboguice.activity.RoboFragmentActivity;
import server.ScanRoutes;
import task.CreateBookTask;

/**
 * The Robolectric runner gives each test its own application and main looper, so logins,
 * preferences and history set in one test do not carry into the next.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest extends ServerTest {

    /** The texts of the shown views under v, one a line. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        texts(v, sb);
        return sb.toString();
    }

    /**
     * Walks depth first in child order, so texts come out in layout order. The visibility check
     * runs before the recursion, so a hidden group drops its whole subtree, and INVISIBLE counts
     * the same as GONE. Any TextView subclass, such as EditText or Button, is read as one text and
     * is not descended into.
     */
    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Each text ends with a newline, so a caller can match one whole entry such as "猫\n"
            // without also matching a longer text that starts the same way.
            sb.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /**
     * getCount includes header and footer views, so only data rows are counted. For example, 25
     * books plus one loading footer give a getCount of 26 and 25 rows. A list with no adapter yet
     * counts as 0, which lets a wait poll it before the first load.
     */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Scrolls the list to its end and lets it stop there, as a finger would. */
    static void scrollToEnd(PullToRefreshListView list) {
        // Calls the list's own scroll listener methods directly instead of moving the list. Taking
        // the first visible item as count minus 5 and showing 5 items puts the last item on
        // screen: with 26 items, first is 21, and 21 + 5 reaches 26. The idle state is reported
        // after the position, in the order a real scroll ends.
        list.onScroll(list, list.getCount() - 5, 5, list.getCount());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void picksShowTheServersBooks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 1 is the picks tab. Its fragment is only found after the looper has run the pending
        // fragment transaction on the next line.
        main.setTabIndex(1);
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment tab = main.getSupportFragmentManager().findFragmentByTag(BookHotFragmentTab.class.getSimpleName());
        // A book title appearing is the sign that the server's data has arrived. Only after that
        // is the section heading checked.
        TestSupport.waitUntil("the picks", () -> texts(tab.getView()).contains("青石巷的雨"));
        assertTrue(texts(tab.getView()).contains("编辑推荐"));

        // each card's title opens the card's whole list
        ListView cards = (ListView) tab.getView().findViewById(R.id.fg_book_hot_child_list_view);
        int opened = 0;
        for (int i = 0; i < cards.getCount(); i++) {
            Object item = cards.getItemAtPosition(i);
            // Only card title rows (view type 3, whose data is a HotModelByCardTitle) are clicked.
            // Book rows in between are skipped.
            if (item instanceof HotModel && ((HotModel<?>) item).getItemViewType() == 3) {
                cards.performItemClick(null, i, i);
                String key = ((HotModelByCardTitle) ((HotModel<?>) item).getData()).getCardTypeId();
                // Maps the card's type id to a title expected in that card's full list: "new" and
                // "free" have their own titles, and any other key falls back to the third. opened
                // starts the intent the click queued and waits for that title.
                opened(main, key.equals("new") ? "算法与花园" : key.equals("free") ? "山中剑客" : "青石巷的雨");
                opened++;
            }
        }
        // Keeps the test from passing without having clicked anything when no title row loaded.
        assertTrue(opened > 0);
    }

    /** Each tab of the book list pager shows books. */
    static void everyTabShowsBooks(Activity pager) throws Exception {
        final ViewPager tabs = (ViewPager) pager.findViewById(R.id.act_rank_list_viewPager);
        // Waits until every page of the adapter has a view attached, so the loop below can read
        // each page's list by position.
        TestSupport.waitUntil("the tabs", () -> tabs.getChildCount() == tabs.getAdapter().getCount());
        for (int i = 0; i < tabs.getChildCount(); i++) {
            final ListView books = (ListView) tabs.getChildAt(i).findViewById(R.id.fg_book_list_all_lv);
            // At least one data row, not counting headers or footers, means the page got books.
            TestSupport.waitUntil("the tab's books", () -> rows(books) > 0);
        }
    }

    @Test
    public void categoryAndRankListsPageOnScrolling() throws Exception {
        final BookListActivity category = Robolectric.buildActivity(BookListActivity.class,
                BookListActivity.createCategoryIntent(RuntimeEnvironment.getApplication(), new Category(4, "文学", ""))).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) category.findViewById(R.id.fg_book_list_all_lv);
        // The first load uses the default order. Clicking the rating button then reloads the list,
        // and the first page holds 25 rows.
        TestSupport.waitUntil("the first load", () -> texts(list).contains("小城随笔 第30辑"));
        category.findViewById(R.id.fg_book_list_all_radio_button_rating).performClick();
        TestSupport.waitUntil("page 1", () -> rows(list) == 25);
        assertTrue(texts(list).contains("小城随笔"));
        scrollToEnd(list);
        // The second page adds 6 books, for 31 rows in all.
        TestSupport.waitUntil("page 2", () -> rows(list) == 31);

        // Built from the category activity as its context, the way one screen opens another.
        Activity rank = Robolectric.buildActivity(RankListActivity.class,
                RankListActivity.createIntent(category, "103", "随笔榜")).setup().get();
        final PullToRefreshListView rankList = (PullToRefreshListView) rank.findViewById(R.id.fg_book_list_all_lv);
        TestSupport.waitUntil("rank page 1", () -> rows(rankList) == 25);
        assertTrue(texts(rankList).contains("小城随笔 第1辑"));
        scrollToEnd(rankList);
        // The rank's second page adds 5, so 25 becomes 30.
        TestSupport.waitUntil("rank page 2", () -> rows(rankList) == 30);
    }

    /** Pulls past a rank's last page ask for no earlier page again, and a pull down shows page 1 afresh. */
    @Test
    public void rankListStaysAtItsEndAndRefreshesInPlace() throws Exception {
        Activity rank = Robolectric.buildActivity(RankListActivity.class,
                RankListActivity.createIntent(RuntimeEnvironment.getApplication(), "103", "随笔榜")).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) rank.findViewById(R.id.fg_book_list_all_lv);
        TestSupport.waitUntil("rank page 1", () -> rows(list) == 25);
        // The last adapter position is the footer. HeaderViewListAdapter.getView returns the
        // footer view itself there, so its visibility can be polled while pages load.
        final View foot = ((HeaderViewListAdapter) list.getAdapter()).getView(list.getCount() - 1, null, list);
        // page 2, then the empty end twice
        for (int i = 0; i < 3; i++) {
            scrollToEnd(list);
            TestSupport.waitUntil("the next page", () -> foot.getVisibility() == View.GONE);
        }
        // Still 30 rows after the two empty loads: nothing was appended, so no earlier page was
        // requested again.
        assertEquals(30, rows(list));

        // Reports the first item as first visible, so that the drag below begins at the top of the
        // list.
        list.onScroll(list, 0, 5, list.getCount());
        long t = SystemClock.uptimeMillis();
        // A 400-pixel downward drag from y 100 to y 500, with one ACTION_DOWN, two moves and
        // ACTION_UP, timed 10 ms apart.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 200, 500, 0));
        // Back to exactly 25 rows means the refresh replaced the list's contents with page 1
        // instead of appending to them.
        TestSupport.waitUntil("page 1 afresh", () -> rows(list) == 25);
    }

    @Test
    public void keywordSearchShowsItsBookAndAnEmptySearchSaysSo() throws Exception {
        final BookSearchActivity search = Robolectric.buildActivity(BookSearchActivity.class,
                BookSearchActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        final ListView results = (ListView) search.findViewById(R.id.act_book_search_result_list);
        ((EditText) search.findViewById(R.id.layout_actionbar_search_txt_new)).setText("星海");
        search.findViewById(R.id.layout_actionbar_search_iv).performClick();
        TestSupport.waitUntil("the results", () -> texts(results).contains("星海远航"));

        ((EditText) search.findViewById(R.id.layout_actionbar_search_txt_new)).setText("不存在的书名");
        search.findViewById(R.id.layout_actionbar_search_iv).performClick();
        // The second search must both show the empty message and drop the first search's book from
        // the same result list.
        TestSupport.waitUntil("no results", () -> texts(results).contains("抱歉，没有搜索到你想要的书籍!"));
        assertTrue(!texts(results).contains("星海远航"));
    }

    /** With 50 searches kept, a new search goes first in the history and the oldest one leaves it. */
    @Test
    public void aSearchWithAFullHistoryDropsTheOldest() throws Exception {
        // Writes 50 entries in order 旧0 to 旧49 before the screen is built, so the screen starts
        // with a full history.
        for (int i = 0; i < 50; i++) {
            SearchHistoryTask.markRunning("旧" + i);
        }
        final BookSearchActivity search = Robolectric.buildActivity(BookSearchActivity.class,
                BookSearchActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        final ListView history = (ListView) search.findViewById(R.id.act_book_search_history_list);
        ((EditText) search.findViewById(R.id.layout_actionbar_search_txt_new)).setText("星海");
        search.findViewById(R.id.layout_actionbar_search_iv).performClick();
        // Comparing against "星海\n" checks that row 0 is exactly the new search. A longer entry
        // that starts the same way would not match.
        TestSupport.waitUntil("the search first in the history", () -> rows(history) > 0
                && "星海\n".equals(texts(history.getAdapter().getView(0, null, history))));
        String shown = "";
        // Reads every adapter row into one string, one text per line, so order and absence can be
        // checked together.
        for (int i = 0; i < history.getAdapter().getCount(); i++) {
            shown += texts(history.getAdapter().getView(i, null, history));
        }
        // 51 searches with room for 50: the new one leads, then the most recent old ones, 旧1 is
        // still kept, and 旧0 has been dropped. The message argument prints the whole history on
        // failure.
        assertTrue(shown, shown.startsWith("星海\n旧49\n旧48\n") && shown.contains("旧1\n") && !shown.contains("旧0\n"));
    }

    @Test
    public void detailsShowTheBookAddItToTheShelfAndListACommentAdded() throws Exception {
        server.addUser("reader1", "pw1");
        final BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class,
                BookDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), new BookApi().getBooksByIds("0000b001-0000-4000-8000-000000000000").get(0))).setup().get();
        TestSupport.logIn(details, "reader1", "pw1");
        // Waits for both the tag grid and the related list, since each fills from the server
        // separately.
        TestSupport.waitUntil("the details", () -> texts(details.findViewById(R.id.act_book_detail_tag_gv)).contains("温情")
                && texts(details.findViewById(R.id.act_book_detail_related_lv)).contains("算法与花园"));
        assertEquals("青石巷的雨", ((TextView) details.findViewById(R.id.act_book_detail_book_name)).getText().toString());

        // The click only happens once the button carries a tag, that is, after the screen has set
        // it up.
        TestSupport.waitUntil("the download button", () -> details.findViewById(R.id.act_book_detail_download).getTag() != null);
        details.findViewById(R.id.act_book_detail_download).performClick();
        // The DAO comes from the activity's RoboGuice injector and is polled until findBook
        // returns the book's id.
        final BookDao books = RoboGuice.getInjector(details).getInstance(BookDao.class);
        TestSupport.waitUntil("the book on the shelf", () -> books.findBook("0000b001-0000-4000-8000-000000000000") != null);

        details.findViewById(R.id.act_book_detail_start_to_comments).performClick();
        // The comment button only records a started intent. The add screen is built from that
        // intent here.
        CommentsAddActivity add = Robolectric.buildActivity(CommentsAddActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        shadowOf(add).setCurrentFocus(add.findViewById(R.id.act_comments_add_et_content)); // the user taps the field
        ((EditText) add.findViewById(R.id.act_comments_add_et_content)).setText("雨天读最合适的一本书");
        ((RatingBar) add.findViewById(R.id.act_comments_add_rating_bar)).setRating(4);
        // The submit button is found by its label under the window's decor view.
        withText(add.getWindow().getDecorView(), "提交").performClick();
        // The add screen finishing is taken as the sign that the comment was sent.
        TestSupport.waitUntil("the comment sent", add::isFinishing);

        // A fresh list screen fetches the comments again, so the comment shown comes back from the
        // server.
        Activity comments = Robolectric.buildActivity(CommentsListActivity.class,
                CommentsListActivity.newIntent(details, "0000b001-0000-4000-8000-000000000000", "青石巷的雨")).setup().get();
        final View list = comments.findViewById(R.id.act_comments_listview);
        TestSupport.waitUntil("the comment listed", () -> texts(list).contains("雨天读最合适的一本书"));
    }

    /** A scanned code, the scanner's "result", opens a book's details loaded by its id alone, or logs the web session in. */
    @Test
    public void scannedCodesOpenABookOrLogTheWebIn() throws Exception {
        server.addUser("reader1", "pw1");
        TestSupport.logIn(RuntimeEnvironment.getApplication(), "reader1", "pw1"); // before the start, which logs a guest in when no one is
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 3 is the search tab. Idling the looper lets its fragment transaction run before the
        // fragment is looked up.
        main.setTabIndex(3);
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = (ListView) main.getSupportFragmentManager().findFragmentByTag(BookSearchFragment.class.getSimpleName())
                .getView().findViewById(R.id.fg_book_search_lv);
        rows.performItemClick(null, 4, 4); // 扫一扫
        // The scan is started for a result, so the shadow records it among the for-result starts,
        // not the plain ones.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // receiveResult delivers RESULT_OK with the code's text in the "result" extra to the
        // activity's result handling. That code carries only a book id.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "http://m.reader.example/ReadBook?bookId=0000b002-0000-4000-8000-000000000000"));
        final BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestSupport.waitUntil("the book's details", () -> "星海远航".equals(
                ((TextView) details.findViewById(R.id.act_book_detail_book_name)).getText().toString()));

        rows.performItemClick(null, 4, 4);
        scan = shadowOf(main).getNextStartedActivityForResult().intent;
        // A login code carries a session id instead of a book id.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "http://m.reader.example/UserLogin?sid=web42"));
        // Polls the server until the session named in the code is bound to the logged-in user.
        TestSupport.waitUntil("the web session's login", () -> "reader1".equals(ScanRoutes.userOfSession(server, "web42")));
    }

    /** Starts the activity that from asked for last, and waits until it shows the text. */
    static Activity opened(Activity from, final String text) throws Exception {
        Intent intent = null;
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue and
        // keeps the latest. Later calls do not see these intents again. If nothing was started,
        // intent stays null and the next line throws a NullPointerException. The same happens for
        // an implicit intent with no component.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            intent = i;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs the full lifecycle up to resume before the wait reads the window.
        final Activity next = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.waitUntil(text, () -> texts(next.getWindow().getDecorView()).contains(text));
        return next;
    }

    /** Every other kind of book list, opened where the program opens it, shows its books; a book's details share it. */
    @Test
    public void otherBookListsShowTheirBooksAndDetailsShareTheBook() throws Exception {
        server.addUser("reader1", "pw1");
        Context app = RuntimeEnvironment.getApplication();
        TestSupport.logIn(app, "reader1", "pw1");
        // Logging in through app first means every screen built below starts with reader1 signed
        // in.
        final Activity tags = Robolectric.buildActivity(HotTagsActivity.class, HotTagsActivity.createIntent(app)).setup().get();
        TestSupport.waitUntil("the hot tags", () -> withText(tags.getWindow().getDecorView(), "温情") != null);
        withText(tags.getWindow().getDecorView(), "温情").performClick();
        opened(tags, "旧书店的猫");

        final Activity keys = Robolectric.buildActivity(BookSearchLookMoreKeyActivity.class, BookSearchLookMoreKeyActivity.newIntent(app)).setup().get();
        final GridView keyGrid = (GridView) keys.findViewById(R.id.act_book_search_hot_look_more_key_gv);
        TestSupport.waitUntil("the hot keywords", () -> texts(keyGrid).contains("星海"));
        // Position 1 in the keyword grid is expected to be a keyword whose results include 星海远航.
        keyGrid.performItemClick(null, 1, 1);
        opened(keys, "星海远航");

        // Runs the task's call directly on the test thread to create a book list holding one book
        // id. A true result means it was created.
        assertTrue((Boolean) new CreateBookTask(app, "雨天读的书", "", "[{\"bookID\":\"0000b001-0000-4000-8000-000000000000\"}]", "reader1", null).call());
        final Activity specials = Robolectric.buildActivity(SpecialListActivity.class, SpecialListActivity.createIntent(app)).setup().get();
        final ListView specialList = (ListView) specials.findViewById(R.id.act_special_lv);
        TestSupport.waitUntil("the book lists", () -> texts(specialList).contains("雨天读的书"));
        // Position getHeaderViewsCount() is the first data row after any headers. Its id is given
        // as 0.
        specialList.performItemClick(null, specialList.getHeaderViewsCount(), 0);
        opened(specials, "青石巷的雨");

        Activity vip = Robolectric.buildActivity(BookListActivity.class, BookListActivity.createVipIntent(app, "T5", "精选")).setup().get();
        TestSupport.waitUntil("the VIP books", () -> texts(vip.getWindow().getDecorView()).contains("旧书店的猫"));
        Activity hobby = Robolectric.buildActivity(BookListActivity.class, BookListActivity.createHotTypeIntent(app, "22", "出版")).setup().get();
        TestSupport.waitUntil("the hobby's books", () -> texts(hobby.getWindow().getDecorView()).contains("算法与花园"));

        final BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class,
                BookDetailsActivity.createIntent(app, new BookApi().getBooksByIds("0000b005-0000-4000-8000-000000000000").get(0))).setup().get();
        // The pattern text appears only once the book's details have loaded.
        TestSupport.waitUntil("the details", () -> "本文档由用户huayuan上传至云端书库".equals(
                ((TextView) details.findViewById(R.id.act_book_detail_pattern_tv)).getText().toString()));
        // The author link and the pattern link each open a list. The first shows another book, and
        // the second shows this same book.
        details.findViewById(R.id.act_book_detail_author).performClick();
        opened(details, "星海远航");
        details.findViewById(R.id.act_book_detail_pattern_tv).performClick();
        opened(details, "算法与花园");
        details.findViewById(R.id.act_book_detail_collect).performClick();
        // A tag of "1" on the collect button marks the book as collected. The favourites list
        // built next must then contain it.
        TestSupport.waitUntil("the book collected", () -> "1".equals(details.findViewById(R.id.act_book_detail_collect).getTag()));
        Activity favourites = Robolectric.buildActivity(BookListActivity.class, BookListActivity.createFavoritesIntent(app)).setup().get();
        TestSupport.waitUntil("the favourites", () -> texts(favourites.getWindow().getDecorView()).contains("算法与花园"));

        details.findViewById(R.id.act_book_detail_share).performClick();
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        // The share panel is the latest dialog shown. Item 5 goes to the system chooser.
        panel.getListView().performItemClick(null, 5, 5); // 更多: the system's chooser
        // The chooser intent carries the actual send intent in EXTRA_INTENT, as
        // Intent.createChooser builds it.
        Intent send = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("《算法与花园》"));
        // The shared text names the book in 《》 and ends with its book path.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/book/0000b005-0000-4000-8000-000000000000"));
    }

    /**
     * The library tab lists the categories in their groups and the rank genres, and each opens its books, as do all
     * categories, the category page's grid and the preference picks; the search screen's hot keyword searches, stays
     * in the history, and a hot keyword is its hint.
     */
    @Test
    public void libraryCategoriesAndSearchHelpersLeadToBooks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 2 is the library tab. The looper idle that follows runs its fragment transaction.
        main.setTabIndex(2);
        shadowOf(Looper.getMainLooper()).idle();
        final View library = main.getSupportFragmentManager().findFragmentByTag(BookLibraryFragment.class.getSimpleName()).getView();
        TestSupport.waitUntil("the groups and ranks", () -> texts(library).contains("原创男生") && texts(library).contains("新书榜"));
        GridView group = (GridView) library.findViewById(R.id.item_fg_blc_gridView);
        assertTrue(texts(group).contains("科幻") && texts(group).contains("武侠"));
        group.performItemClick(null, 0, 0);
        // The first category opens a tabbed list, and each of its pages must show books. The "all"
        // header below opens the same kind of list.
        everyTabShowsBooks(opened(main, "算法与花园"));
        library.findViewById(R.id.layout_book_lib_classify_header_all).performClick();
        everyTabShowsBooks(opened(main, "山中剑客"));
        ((ListView) library.findViewById(R.id.fg_book_library_rb_rank_list)).performItemClick(null, 1, 1); // 新书榜
        opened(main, "算法与花园");

        // A plain RoboFragmentActivity hosts the fragment alone, outside the main screen.
        RoboFragmentActivity host = Robolectric.buildActivity(RoboFragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BookCategorySpecialFragment()).commit();
        // executePendingTransactions runs the commit now, so the fragment's view exists when it is
        // looked up by id.
        host.getSupportFragmentManager().executePendingTransactions();
        final GridView grid = (GridView) host.findViewById(R.id.fg_category_child_list_sgv);
        TestSupport.waitUntil("the categories", () -> texts(grid).contains("武侠"));
        grid.performItemClick(null, 2, 2);
        opened(host, "山中剑客");
        // The picks list is built from the host's context, as another screen would open it.
        Activity picks = Robolectric.buildActivity(RecommendBookListActivity.class, RecommendBookListActivity.newIntent(host)).setup().get();
        TestSupport.waitUntil("the picks", () -> texts(picks.getWindow().getDecorView()).contains("旧书店的猫"));

        final BookSearchActivity search = Robolectric.buildActivity(BookSearchActivity.class, BookSearchActivity.createIntent(host)).setup().get();
        final ListView history = (ListView) search.findViewById(R.id.act_book_search_history_list);
        TestSupport.waitUntil("the hot keywords", () -> withText(search.findViewById(R.id.act_book_search_keyword_parent_layout), "猫") != null);
        withText(search.findViewById(R.id.act_book_search_keyword_parent_layout), "猫").performClick();
        // One click must both fill the results and put the keyword first in the history. The
        // trailing newline makes that first-row match exact.
        TestSupport.waitUntil("the results and history", () -> texts(search.findViewById(R.id.act_book_search_result_list)).contains("旧书店的猫")
                && rows(history) > 0 && "猫\n".equals(texts(history.getAdapter().getView(0, null, history)))); // the newest first
        final EditText box = (EditText) search.findViewById(R.id.layout_actionbar_search_txt_new);
        // The hint is read after the box takes focus. Any one of the five hot keywords is
        // accepted, since which one is shown is not fixed.
        box.requestFocus();
        TestSupport.waitUntil("a hot keyword as the hint", () -> Arrays.asList("青石巷", "星海", "剑客", "猫", "花园").contains(box.getHint().toString()));
    }

    /** With the start's config in, a search offers 全网搜索, whose screen loads the search address for the typed words from the replacement. */
    @Test
    public void wholeWebSearchLoadsTheSearchAddressForTheWords() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // the start fetches the online params and the server's switches
        // Waits until the server's config enables search and the online parameter holds a search
        // address. The search screen is only built after both are in, so the test does not race
        // the start's fetches.
        TestSupport.waitUntil("the start's config", () -> AppPreferences.getServerConfigModel().isShowSearch()
                && !MobclickAgent.getConfigParams(main, "all_intent_search_url").isEmpty());
        final BookSearchActivity search = Robolectric.buildActivity(BookSearchActivity.class,
                BookSearchActivity.createIntent(main)).setup().get();
        ((EditText) search.findViewById(R.id.layout_actionbar_search_txt_new)).setText("星海");
        search.findViewById(R.id.layout_actionbar_search_iv).performClick();
        final TextView all = (TextView) search.findViewById(R.id.act_book_search_all_intent_search);
        // isShown also requires every ancestor to be visible, not only the text view itself.
        TestSupport.waitUntil("全网搜索", () -> all.isShown());
        assertEquals("全网搜索", all.getText().toString());
        all.performClick();
        Activity web = Robolectric.buildActivity(WebViewAllIntentSearchActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        final WebView page = (WebView) web.findViewById(R.id.act_webview_intent_wv);
        // The expected address is the server's base URL plus /search?q= with the words unencoded.
        // It is compared with the last URL the shadow WebView was asked to load.
        TestSupport.waitUntil("the search page", () -> (server.baseUrl() + "/search?q=星海").equals(shadowOf(page).getLastLoadedUrl()));
    }
}
