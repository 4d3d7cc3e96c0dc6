package com.pelverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.core.sdk.ui.listview.PullToRefreshListView;
import com.lg.qrcode.sample.CaptureActivity;
import com.pelverix.activity.BookDetailsActivity;
import com.pelverix.activity.BookListActivity;
import com.pelverix.activity.BookSearchActivity;
import com.pelverix.activity.CommentsAddActivity;
import com.pelverix.activity.CommentsListActivity;
import com.pelverix.activity.MainActivity;
import com.pelverix.activity.RankListActivity;
import com.pelverix.db.BookDao;
import com.pelverix.fragment.BookHotFragmentTab;
import com.pelverix.fragment.BookSearchFragment;
import com.pelverix.model.Category;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api2.BookApi;
import roboguice.RoboGuice;
import server.ScanRoutes;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The texts of the shown views under v, one a line. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        texts(v, sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Scrolls the list to its end and lets it stop there, as a finger would. */
    static void scrollToEnd(PullToRefreshListView list) {
        list.onScroll(list, list.getCount() - 5, 5, list.getCount());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void picksShowTheServersBooks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setTabIndex(1);
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment tab = main.getSupportFragmentManager().findFragmentByTag(BookHotFragmentTab.class.getSimpleName());
        TestSupport.waitUntil("the picks", () -> texts(tab.getView()).contains("青石巷的雨"));
        assertTrue(texts(tab.getView()).contains("编辑推荐"));
    }

    @Test
    public void categoryAndRankListsPageOnScrolling() throws Exception {
        final BookListActivity category = Robolectric.buildActivity(BookListActivity.class,
                BookListActivity.createCategoryIntent(RuntimeEnvironment.getApplication(), new Category(4, "文学", ""))).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) category.findViewById(R.id.fg_book_list_all_lv);
        TestSupport.waitUntil("the first load", () -> category.findViewById(R.id.fg_book_list_all_retry).getVisibility() == View.VISIBLE);
        category.findViewById(R.id.fg_book_list_all_radio_button_rating).performClick();
        TestSupport.waitUntil("page 1", () -> rows(list) == 25);
        assertTrue(texts(list).contains("小城随笔"));
        scrollToEnd(list);
        TestSupport.waitUntil("page 2", () -> rows(list) == 31);

        Activity rank = Robolectric.buildActivity(RankListActivity.class,
                RankListActivity.createIntent(category, "103", "随笔榜")).setup().get();
        final PullToRefreshListView rankList = (PullToRefreshListView) rank.findViewById(R.id.fg_book_list_all_lv);
        TestSupport.waitUntil("rank page 1", () -> rows(rankList) == 25);
        assertTrue(texts(rankList).contains("小城随笔 第1辑"));
        scrollToEnd(rankList);
        TestSupport.waitUntil("rank page 2", () -> rows(rankList) == 30);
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
        TestSupport.waitUntil("no results", () -> texts(results).contains("抱歉，没有搜索到你想要的书籍!"));
        assertTrue(!texts(results).contains("星海远航"));
    }

    @Test
    public void detailsShowTheBookAddItToTheShelfAndListACommentAdded() throws Exception {
        server.addUser("reader1", "pw1");
        final BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class,
                BookDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), new BookApi().getBooksByIds("0000b001-0000-4000-8000-000000000000").get(0))).setup().get();
        TestSupport.logIn(details, "reader1", "pw1");
        TestSupport.waitUntil("the details", () -> texts(details.findViewById(R.id.act_book_detail_tag_gv)).contains("温情")
                && texts(details.findViewById(R.id.act_book_detail_related_lv)).contains("算法与花园"));
        assertEquals("青石巷的雨", ((TextView) details.findViewById(R.id.act_book_detail_book_name)).getText().toString());

        TestSupport.waitUntil("the download button", () -> details.findViewById(R.id.act_book_detail_download).getTag() != null);
        details.findViewById(R.id.act_book_detail_download).performClick();
        final BookDao books = RoboGuice.getInjector(details).getInstance(BookDao.class);
        TestSupport.waitUntil("the book on the shelf", () -> books.findBook("0000b001-0000-4000-8000-000000000000") != null);

        details.findViewById(R.id.act_book_detail_start_to_comments).performClick();
        CommentsAddActivity add = Robolectric.buildActivity(CommentsAddActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        shadowOf(add).setCurrentFocus(add.findViewById(R.id.act_comments_add_et_content)); // the user taps the field
        ((EditText) add.findViewById(R.id.act_comments_add_et_content)).setText("雨天读最合适的一本书");
        ((RatingBar) add.findViewById(R.id.act_comments_add_rating_bar)).setRating(4);
        withText(add.getWindow().getDecorView(), "提交").performClick();
        TestSupport.waitUntil("the comment sent", add::isFinishing);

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
        main.setTabIndex(3);
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = (ListView) main.getSupportFragmentManager().findFragmentByTag(BookSearchFragment.class.getSimpleName())
                .getView().findViewById(R.id.fg_book_search_lv);
        rows.performItemClick(null, 4, 4); // 扫一扫
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "http://m.reader.example/ReadBook?bookId=0000b002-0000-4000-8000-000000000000"));
        final BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestSupport.waitUntil("the book's details", () -> "星海远航".equals(
                ((TextView) details.findViewById(R.id.act_book_detail_book_name)).getText().toString()));

        rows.performItemClick(null, 4, 4);
        scan = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "http://m.reader.example/UserLogin?sid=web42"));
        TestSupport.waitUntil("the web session's login", () -> "reader1".equals(ScanRoutes.userOfSession(server, "web42")));
    }
}
