/*
 * Exercises the app's book-club screens under Robolectric against ServerTest's stub server:
 * comments, replies and praises, book requests, book lists built through their creation, search,
 * shelf and cover screens, rewards in gold, featured reviews with paging and pull-to-refresh, and
 * friend screens. Screens are built from the intents earlier screens record, and results go back
 * through the shadow's receiveResult. Some checks call the app's tasks' call() directly on the
 * test thread or seed the server through api2 clients. Two tests hold the server's monitor to
 * stall its answers and follow a cover download by inspecting live threads' stacks.
 */
package com.pelverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static com.pelverix.TestSupport.showing;
import static com.pelverix.TestSupport.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.core.sdk.extra.task.ImageLoadTask;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.pelverix.activity.BookClubActivity;
import com.pelverix.activity.BookClubFancyActivity;
import com.pelverix.activity.BookClubIssuedSeekBookActivity;
import com.pelverix.activity.BookClubMyCommentActivity;
import com.pelverix.activity.BookClubSpecialActivity;
import com.pelverix.activity.BookClubSpecialDetailsActivity;
import com.pelverix.activity.BookReviewActivity;
import com.pelverix.activity.BookReviewDetailActivity;
import com.pelverix.activity.CommentsAddActivity;
import com.pelverix.activity.MainActivity;
import com.pelverix.activity.SpecialBookAddBySearchActivity;
import com.pelverix.activity.SpecialBookAddByShelfActivity;
import com.pelverix.activity.SpecialBookCreateActivity;
import com.pelverix.activity.SpecialBookDetailsActivity;
import com.pelverix.activity.SpecialBookGrantedListActivity;
import com.pelverix.activity.SpecialBookListActivity;
import com.pelverix.activity.UserOtherBookListActivity;
import com.pelverix.activity.UserOwnBookListActivity;
import com.pelverix.activity.SpecialBookIssueActivity;
import com.pelverix.activity.SpecialBookSearchResultActivity;
import com.pelverix.activity.UserFriendApplyListActivity;
import com.pelverix.activity.UserFriendListActivity;
import com.pelverix.activity.UserHomePageActivity;
import com.pelverix.enums.Special_Book_Load_Type;
import com.pelverix.exception.ServerException;
import com.pelverix.fragment.BookSearchFragment;
import com.pelverix.model.Book;
import com.pelverix.model.BookComment;
import com.pelverix.model.Praise;
import com.pelverix.model.SeekBook;
import com.pelverix.model.Special;
import com.pelverix.task.AddBookToShelfTask;
import com.pelverix.task.bookclub.PraiseListTask;
import com.pelverix.task.bookclub.PraiseStatusTask;
import com.pelverix.task.bookclub.RequestType;
import com.pelverix.task.bookclub.SeekBookListTask;
import com.pelverix.task.bookclub.SpecialCommentListTask;
import com.pelverix.util.PathUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import api2.BookApi;
import api2.BookCommunityApi;
import roboguice.util.SafeAsyncTask;

/**
 * Unchecked warnings are silenced for the casts of task results and intent extras to typed lists.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class ClubTest extends ServerTest {

    /**
     * The started main screen: the context for tasks and intents, and host of the tab that
     * fromFind opens.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The user who signs everything the tests post; other users are added inside the tests
        // that need them.
        server.addUser("reader1", "pw1");
        TestSupport.logIn(RuntimeEnvironment.getApplication(), "reader1", "pw1"); // before the start, which logs a guest in when no one is
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps into the field (Robolectric's activity keeps its focus apart) and types the text. */
    static void type(Activity screen, int field, String text) {
        // The field is looked up on the given screen, so the id must belong to an EditText there.
        EditText edit = (EditText) screen.findViewById(field);
        edit.requestFocus();
        shadowOf(screen).setCurrentFocus(edit);
        edit.setText(text);
    }

    /** Writes a club comment on 0000b001-0000-4000-8000-000000000000 through its screen and taps 提交. */
    private CommentsAddActivity comment(String text, float stars) {
        // Shorthand for the club comment screen on one fixed book; the other overload takes any
        // intent, such as the plain book review intent.
        return comment(CommentsAddActivity.newBookClubIntent(main, "0000b001-0000-4000-8000-000000000000", "青石巷的雨"), text, stars);
    }

    private CommentsAddActivity comment(Intent intent, String text, float stars) {
        CommentsAddActivity add = Robolectric.buildActivity(CommentsAddActivity.class, intent).setup().get();
        type(add, R.id.act_comments_add_et_content, text);
        ((RatingBar) add.findViewById(R.id.act_comments_add_rating_bar)).setRating(stars);
        // The submit button is found by its text on the screen's window; the screen is returned so
        // callers can wait on isFinishing or read the latest toast.
        withText(add.getWindow().getDecorView(), "提交").performClick();
        return add;
    }

    /** Taps the row of 发现 at the position and starts the screen it opens. */
    static <T extends Activity> T fromFind(MainActivity main, int position, Class<T> screen) {
        // Tab 3 holds the search fragment; idling the main looper runs the tab switch and fragment
        // commit before the fragment is looked up by its class's simple name as tag.
        main.setTabIndex(3);
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) main.getSupportFragmentManager().findFragmentByTag(BookSearchFragment.class.getSimpleName())
                .getView().findViewById(R.id.fg_book_search_lv)).performItemClick(null, position, position);
        // The click only records an intent; the screen is built from it and returned already set
        // up.
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Taps the list row that shows the text. */
    static void tapRow(View screen, String text) {
        // The text must be showing, since the loop climbs from its view to the list's direct
        // child, whose position getPositionForView gives counting headers.
        View row = withText(screen, text);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        shadowOf(list).performItemClick(list.getPositionForView(row));
    }

    /**
     * A comment posted on a shelf book lists in the club (发现 → 书评广场) and in the book's area; a reply
     * written in its thread lists there (the count reaching the open, empty request area too), and a praise shows on it.
     */
    @Test
    public void commentListsInItsAreaWithReplyAndPraise() throws Exception {
        // The book is put on the local shelf first by running its task to completion, since
        // commenting on a shelf book is the case under test.
        String book = "0000b004-0000-4000-8000-000000000000";
        TestSupport.run(new AddBookToShelfTask(main, new BookApi().getBooksByIds(book).get(0)));
        final CommentsAddActivity add = comment(CommentsAddActivity.newBookClubIntent(main, book, "旧书店的猫"), "书店里的猫写得真好。", 4);
        TestSupport.waitUntil("the comment sent", add::isFinishing);
        // Club comments await moderation, so the toast says so; the area still lists the comment
        // below.
        assertEquals("评论成功!等待管理员审核...", ShadowToast.getTextOfLatestToast());

        // Reading the book's area through its task on the test thread checks what the server
        // stored: the text, and the 4 stars given as rating 8.
        List<BookComment> area = new SpecialCommentListTask(main, book, Special_Book_Load_Type.all, 1).call();
        assertEquals(1, area.size());
        BookComment c = area.get(0);
        assertEquals("书店里的猫写得真好。", c.getIntro());
        assertEquals(8, c.getBookRating());

        fromFind(main, 3, BookClubSpecialActivity.class); // the request area, open and empty when the reply's counts go out
        // Row 2 of the search tab's list opens the club screen, which lists the one commented
        // book; its row opens the book's area.
        final BookClubActivity club = fromFind(main, 2, BookClubActivity.class);
        final ListView clubs = (ListView) club.findViewById(R.id.act_book_club_list);
        TestSupport.waitUntil("the club's book", () -> rows(clubs) == 1 && withText(clubs, "旧书店的猫") != null);
        tapRow(clubs, "旧书店的猫");
        BookClubSpecialActivity bookArea = Robolectric.buildActivity(BookClubSpecialActivity.class, shadowOf(club).getNextStartedActivity()).setup().get();
        final View comments = bookArea.getWindow().getDecorView();
        TestSupport.waitUntil("the area's comment", () -> withText(comments, "书店里的猫写得真好。") != null);
        tapRow(comments, "书店里的猫写得真好。");
        final BookClubSpecialDetailsActivity thread = Robolectric.buildActivity(BookClubSpecialDetailsActivity.class,
                shadowOf(bookArea).getNextStartedActivity()).setup().get();
        type(thread, R.id.act_bcsd_search_txt_new, "同感，我也喜欢。");
        thread.findViewById(R.id.act_bcsd_send_reply).performClick();
        final ListView replies = (ListView) thread.findViewById(R.id.act_bcsd_list);
        // One reply row, counted by rows without headers and footers.
        TestSupport.waitUntil("the reply listed", () -> rows(replies) == 1);
        View reply = replies.getAdapter().getView(replies.getHeaderViewsCount(), null, replies); // below the thread's head, off the screen
        assertTrue(withText(reply, "同感，我也喜欢。") != null && withText(reply, "reader1") != null);

        // The praise task returns true for a first praise, and the praise list then names the
        // user; the refetched comment shows one reply and one praise.
        assertTrue((Boolean) new PraiseStatusTask(main, c.getCommentId(), RequestType.Comment).call());
        List<Praise> praises = (List<Praise>) new PraiseListTask(main, c.getCommentId(), false).call();
        assertEquals("reader1", praises.get(0).getUserId());
        c = new SpecialCommentListTask(main, book, Special_Book_Load_Type.all, 1).call().get(0);
        assertEquals(1, c.getReplyCount());
        assertEquals(1, c.getPraiseCount());
        // a second praise by the same user is refused
        try {
            new PraiseStatusTask(main, c.getCommentId(), RequestType.Comment).call();
            fail();
        } catch (ServerException refused) {
            assertTrue(refused.getMessage(), refused.getMessage().endsWith("已经赞过了"));
        }
    }

    /** The comment screen refuses an empty or too short text and a missing rating; nothing reaches the server. */
    @Test
    public void emptyOrShortCommentIsRefused() throws Exception {
        // Each attempt builds a fresh screen, and the latest toast tells which rule refused it:
        // empty text, text too short even with padding spaces, then a zero rating with valid text.
        comment("", 4);
        assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());
        comment("  好书  ", 4);
        assertEquals("点评字数太少，请再多写点吧！", ShadowToast.getTextOfLatestToast());
        comment("巷子里的雨写得真好。", 0);
        assertEquals("请评分后再提交！", ShadowToast.getTextOfLatestToast());
        // Nothing reached the server: the book's area is still empty.
        assertTrue(new SpecialCommentListTask(main, "0000b001-0000-4000-8000-000000000000", Special_Book_Load_Type.all, 1).call().isEmpty());
    }

    /** A book request posted on its screen lists among the requests, and in the request area (发现 → 书荒互助). */
    @Test
    public void bookRequestListsAmongRequests() throws Exception {
        final BookClubIssuedSeekBookActivity seek = Robolectric.buildActivity(BookClubIssuedSeekBookActivity.class).setup().get();
        // The request is typed and sent through the action bar handler, called with no view.
        type(seek, R.id.act_bcicb_edit, "求一本写老巷子的小说");
        seek.onActionBarClick(null);
        TestSupport.waitUntil("the request sent", seek::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The task reads the first page of all requests; the single request carries its text and
        // the poster's nickname, the user's name.
        List<SeekBook> requests = (List<SeekBook>) new SeekBookListTask(main, 1, Special_Book_Load_Type.all).call();
        assertEquals(1, requests.size());
        assertEquals("求一本写老巷子的小说", requests.get(0).getIntro());
        assertEquals("reader1", requests.get(0).getNickName());
        // Row 3 of the search tab's list opens the request area, which must show the request and
        // its poster.
        final View area = fromFind(main, 3, BookClubSpecialActivity.class).getWindow().getDecorView();
        TestSupport.waitUntil("the request in 书荒互助区", () -> withText(area, "求一本写老巷子的小说") != null && withText(area, "reader1") != null);
    }

    /** Lists the rows of a list screen (its adapter less its headers and footers). */
    static int rows(ListView list) {
        // A list with no adapter yet counts 0, so waits can poll before loading; otherwise headers
        // and footers are removed, so 1 header, 10 books and 1 footer give 10.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The titles of the books a list holds. */
    static Set<String> titles(ListView list) {
        // A TreeSet sorts the titles and merges duplicates, so comparisons ignore order; only
        // adapter items wrapping a Book count, which skips headers and other rows.
        Set<String> titles = new TreeSet<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof AdapterItem && ((AdapterItem) item).getData() instanceof Book) {
                titles.add(((Book) ((AdapterItem) item).getData()).getBookTitle());
            }
        }
        return titles;
    }

    /** A dialog on screen holding the view. */
    static android.app.Dialog showingView(int id) {
        // The first showing dialog that holds the view, or null when none does, so callers must
        // know the dialog is up.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    /** Searches the keyword from the add-by-search screen and takes the books found (ticking each). */
    private static void search(SpecialBookAddBySearchActivity add, String keyword, final int found) throws Exception {
        // The search icon starts the result screen for a result, and that screen is built from the
        // recorded intent.
        type(add, R.id.act_sblab_search_txt_new, keyword);
        add.findViewById(R.id.act_sblab_search_iv).performClick();
        ShadowActivity.IntentForResult open = shadowOf(add).getNextStartedActivityForResult();
        SpecialBookSearchResultActivity result = Robolectric.buildActivity(SpecialBookSearchResultActivity.class, open.intent).setup().get();
        final ListView list = (ListView) result.findViewById(R.id.fg_book_list_all_lv);
        // The wait needs the exact row count and no loading dialog, so the caller must pass how
        // many books the keyword finds.
        TestSupport.waitUntil("the books found", () -> rows(list) == found && showing("加载中...") == null);
        // tick each row's box (rows made by the list's adapter: not all fit on the screen)
        for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + found; i++) {
            list.getAdapter().getView(i, null, list).findViewById(R.id.item_book_list_cb).performClick();
        }
        // The action bar confirms the ticks and sets the result, which receiveResult hands to the
        // add screen as its activity result.
        result.onActionBarClick(null);
        shadowOf(add).receiveResult(open.intent, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
    }

    /** Returns what the screen opened for a result to the screen, as the finished screen sets it. */
    private static void answer(Activity from, Intent sent, Activity screen) {
        // The result code and intent are read from the finished screen's shadow and delivered
        // against the intent that opened it.
        shadowOf(from).receiveResult(sent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** A book list made on its screens with a cover and six books lists, shows its books, is collected, and a reward takes gold and lists in its rank. */
    @Test
    public void bookListMadeOnItsScreensIsListedCollectedAndRewarded() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Two books on the local shelf are what the shelf picker later offers, making up the
        // list's fifth and sixth books.
        for (Book b : new BookApi().getBooksByIds("0000b002-0000-4000-8000-000000000000,0000b005-0000-4000-8000-000000000000")) {
            TestSupport.run(new AddBookToShelfTask(app, b));
        }
        SpecialBookCreateActivity create = Robolectric.buildActivity(SpecialBookCreateActivity.class).setup().get();
        type(create, R.id.act_special_create_name, "雨天读的书单");
        type(create, R.id.act_special_create_desc, "下雨时适合读的几本书。");
        // The action bar moves on to the issue screen, started for a result; the create screen
        // finishes only once that result comes back at the end.
        create.onActionBarClick(null);
        ShadowActivity.IntentForResult next = shadowOf(create).getNextStartedActivityForResult();
        SpecialBookIssueActivity issue = Robolectric.buildActivity(SpecialBookIssueActivity.class, next.intent).setup().get();
        View issueRoot = issue.getWindow().getDecorView();

        // a cover: a photo taken, then cropped
        issue.findViewById(R.id.special_bli_header_add).performClick();
        // The cover popup's photo item starts a camera intent; no camera runs, so a JPEG is
        // written where EXTRA_OUTPUT points and the result sent back as OK with no data.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_user_icon_photo).performClick();
        Intent camera = shadowOf(issue).getNextStartedActivityForResult().intent;
        writeJpeg(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(issue).receiveResult(camera, Activity.RESULT_OK, null);
        // The photo's result starts a crop intent, answered the same way; the header icon then
        // shows the cropped cover.
        Intent crop = shadowOf(issue).getNextStartedActivityForResult().intent;
        writeJpeg(((android.net.Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(issue).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, issue.findViewById(R.id.special_bli_header_icon).getVisibility());

        // four books found by search, two from the shelf
        withText(issueRoot, "添加书籍").performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout_special_pop_search).performClick();
        ShadowActivity.IntentForResult bySearch = shadowOf(issue).getNextStartedActivityForResult();
        SpecialBookAddBySearchActivity add = Robolectric.buildActivity(SpecialBookAddBySearchActivity.class, bySearch.intent).setup().get();
        // Three keywords find 2, 1 and 1 books, 4 in all on the add screen.
        search(add, "林晚", 2);
        search(add, "旧书店", 1);
        search(add, "第3辑", 1);
        assertEquals(4, rows((ListView) add.findViewById(R.id.act_sblab_swipe_listView)));
        add.onActionBarClick(null);
        answer(issue, bySearch.intent, add);
        issue.onActionBarClick(null);
        // Four books are fewer than six, so publishing is refused with a toast and the screen
        // stays open.
        assertEquals("至少添加6本书籍。", ShadowToast.getTextOfLatestToast());

        withText(issueRoot, "添加书籍").performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout_special_pop_local).performClick();
        ShadowActivity.IntentForResult byShelf = shadowOf(issue).getNextStartedActivityForResult();
        SpecialBookAddByShelfActivity shelf = Robolectric.buildActivity(SpecialBookAddByShelfActivity.class, byShelf.intent).setup().get();
        final ListView shelfList = (ListView) shelf.findViewById(R.id.fg_book_list_all_lv);
        // The shelf picker must list both shelf books before ticking; each row click ticks its
        // book, offset past the list's headers.
        TestSupport.waitUntil("the shelf's books", () -> titles(shelfList).equals(new TreeSet<String>(Arrays.asList("星海远航", "算法与花园"))));
        for (int i = 0; i < rows(shelfList); i++) {
            shadowOf(shelfList).performItemClick(shelfList.getHeaderViewsCount() + i);
        }
        shelf.onActionBarClick(null);
        answer(issue, byShelf.intent, shelf);
        // The four searched and two shelf books make six, so publishing now goes through and the
        // issue screen finishes.
        assertEquals(6, rows((ListView) issue.findViewById(R.id.act_sbli_swipe_listView)));
        issue.onActionBarClick(null);
        TestSupport.waitUntil("the list sent", issue::isFinishing);
        assertEquals("书单发布成功，审核中，请稍后查看！", ShadowToast.getTextOfLatestToast());
        // The issue screen's result reaches the create screen, which then finishes too.
        answer(create, next.intent, issue);
        assertTrue(create.isFinishing());

        // listed among the maker's lists
        final View mine = Robolectric.buildActivity(UserOtherBookListActivity.class).setup().get().getWindow().getDecorView();
        TestSupport.waitUntil("the list among the maker's", () -> withText(mine, "雨天读的书单") != null);

        // another reader opens it from the hot lists: its cover and six books show
        server.addUser("fan", "pw");
        // A second user with 30 gold takes over the session to view the list as another reader.
        server.setGold("fan", 30);
        TestSupport.logIn(app, "fan", "pw");
        SpecialBookListActivity lists = Robolectric.buildActivity(SpecialBookListActivity.class).setup().get();
        ViewPager pager = (ViewPager) lists.findViewById(R.id.act_book_club_special_viewPager);
        // The hot lists are the pager's first fragment; its list is found in that fragment's view.
        final ListView hot = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.fg_book_list_all_lv);
        TestSupport.waitUntil("the hot lists", () -> rows(hot) == 1 && withText(hot, "雨天读的书单") != null);
        shadowOf(hot).performItemClick(hot.getHeaderViewsCount());
        Intent open = shadowOf(lists).getNextStartedActivity();
        final SpecialBookDetailsActivity details = Robolectric.buildActivity(SpecialBookDetailsActivity.class, open).setup().get();
        final ListView books = (ListView) details.findViewById(R.id.act_special_book_detail_lv);
        TestSupport.waitUntil("the list's books", () -> rows(books) == 6 && showing("加载中...") == null);
        // The six titles are compared as a sorted set, so their order on screen does not matter;
        // the cover icon shows too.
        assertEquals(new TreeSet<String>(Arrays.asList("青石巷的雨", "山中剑客", "旧书店的猫", "小城随笔 第3辑", "星海远航", "算法与花园")), titles(books));
        assertEquals(View.VISIBLE, details.findViewById(R.id.special_bld_header_icon).getVisibility());

        // collected: it shows among the reader's collected lists
        details.findViewById(R.id.layout_special_book_list_details_header_is_collect_cb).performClick();
        final TextView fans = (TextView) details.findViewById(R.id.layout_special_book_list_details_header_collect_count_tv);
        // The collect count text turns to 1 when the collect is done.
        TestSupport.waitUntil("the collect", () -> "1".equals(fans.getText().toString()));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        UserOwnBookListActivity own = Robolectric.buildActivity(UserOwnBookListActivity.class).setup().get();
        final ViewPager tabs = (ViewPager) own.findViewById(R.id.act_viewpager);
        tabs.setCurrentItem(1);
        // the reader made no list, so it can only show on the collected tab
        TestSupport.waitUntil("the collected list", () -> withText(tabs, "雨天读的书单") != null);

        // a reward of 20 gold moves it to the maker and lists in the rank
        final ListView rank = (ListView) details.findViewById(R.id.act_special_book_detail_grant_list_view);
        // Paying 20 of the 30 gold leaves 10 with this user and gives 20 to the maker; the rank
        // and the total then show one reward of 20.
        reward(details, "20");
        TestSupport.waitUntil("the reward listed", () -> rows(rank) == 1 && withText(rank, "fan") != null
                && "20".equals(((TextView) details.findViewById(R.id.act_special_book_detail_grant_total_goldnum_tv)).getText().toString()));
        assertEquals("打赏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(10, server.getGold("fan"));
        assertEquals(20, server.getGold("reader1"));
        // The granted screen is built from the list carried in the "sbm" extra of the intent that
        // opened the details.
        SpecialBookGrantedListActivity granted = Robolectric.buildActivity(SpecialBookGrantedListActivity.class,
                SpecialBookGrantedListActivity.createIntent(details, (Special) open.getSerializableExtra("sbm"))).setup().get();
        final View grantedRoot = granted.getWindow().getDecorView();
        TestSupport.waitUntil("the reward rank", () -> withText(grantedRoot, "fan") != null && withText(grantedRoot, "1人打赏") != null);

        // more than the gold left is refused and takes nothing
        reward(details, "20");
        // A second 20 exceeds the 10 left, so the refusal dialog shows, the balance stays 10 and
        // the rank keeps one row.
        TestSupport.waitUntil("the refusal", () -> showing("打赏失败,请稍后再试") != null);
        assertEquals(10, server.getGold("fan"));
        assertEquals(1, rows(rank));
    }

    /** A book taken off the add-by-search list by its swipe menu stays off when a later search adds books, and is not handed back. */
    @Test
    public void bookSwipedOffTheSearchListStaysOff() throws Exception {
        // The add screen is opened on its own through its intent, without an issue screen behind
        // it.
        SpecialBookAddBySearchActivity add = Robolectric.buildActivity(SpecialBookAddBySearchActivity.class,
                SpecialBookAddBySearchActivity.newIntent(main)).setup().get();
        ListView list = (ListView) add.findViewById(R.id.act_sblab_swipe_listView);
        search(add, "林晚", 2);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The title is read before the delete, from the adapter item of the first row after the
        // headers.
        String gone = ((Book) ((AdapterItem) list.getAdapter().getItem(list.getHeaderViewsCount())).getData()).getBookTitle();
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick(); // the row's delete item
        // The later search adds one book, so the list holds 2 - 1 + 1 = 2 books, none of them the
        // removed one.
        search(add, "旧书店", 1);
        assertEquals(2, rows(list));
        assertTrue(!titles(list).contains(gone));
        add.onActionBarClick(null);
        // The result's "data" extra carries the two listed books, not the removed one.
        assertEquals(2, ((List<Book>) shadowOf(add).getResultIntent().getSerializableExtra("data")).size());
    }

    /** The thread of the app's tasks that downloads an image (a cover), or null; it waits while the server is held. */
    static Thread imageDownload() {
        // Every live thread's stack is searched for a frame in ImageLoadTask.call, and the first
        // such thread is returned; null means no image is loading at that moment.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement e : t.getValue()) {
                if (e.getClassName().equals(ImageLoadTask.class.getName()) && e.getMethodName().equals("call")) {
                    return t.getKey();
                }
            }
        }
        return null;
    }

    /** Whether the thread still runs one of the app's tasks (its work or its posts to the main thread). */
    static boolean inTask(Thread thread) {
        for (StackTraceElement e : thread.getStackTrace()) {
            // startsWith also matches SafeAsyncTask's nested classes, whose names are the outer
            // name followed by $, so the task's inner runners count.
            if (e.getClassName().startsWith(SafeAsyncTask.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Leaving the add-from-shelf screen while a book's cover still downloads (a slow network) raises no error when the download ends. */
    @Test
    public void leavingTheShelfPickerWhileACoverDownloadsRaisesNoError() throws Exception {
        // Putting a book on the shelf may start a cover download; waiting for it to end means the
        // next download found belongs to the picker.
        TestSupport.run(new AddBookToShelfTask(main, new BookApi().getBooksByIds("0000b002-0000-4000-8000-000000000000").get(0)));
        TestSupport.waitUntil("no image downloading", () -> imageDownload() == null); // the one found below is the screen's
        final Thread download;
        synchronized (server) { // the server answers nothing (a slow network) until the block's end
            // Building the picker while the server is held lets its row start a cover download
            // that cannot finish.
            ActivityController<SpecialBookAddByShelfActivity> screen = Robolectric.buildActivity(SpecialBookAddByShelfActivity.class,
                    SpecialBookAddByShelfActivity.newIntent(main)).setup();
            TestSupport.waitUntil("the book's row downloading its cover", () -> imageDownload() != null);
            download = imageDownload();
            // The screen is destroyed with the download still stalled, and the log is cleared so
            // that only what follows the destroy is checked.
            screen.pause().stop().destroy();
            ShadowLog.clear();
        }
        // Once the block releases the server, the wait ends when the thread no longer runs a task,
        // so any error from the late result is logged by then.
        TestSupport.waitUntil("the download's end", () -> !inTask(download));
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            // Each log must carry no throwable; the message names the log's tag and text.
            assertEquals(log.tag + ": " + log.msg, null, log.throwable);
        }
    }

    /** A row of the add-from-shelf screen reused for another book keeps that book's cover when the first book's cover arrives later. */
    @Test
    public void shelfPickerRowKeepsItsCoverWhenAnEarlierBooksCoverArrives() throws Exception {
        // Opening the picker once saves the book's cover to its file, so later it loads from there
        // while the server is held.
        final Book saved = new BookApi().getBooksByIds("0000b002-0000-4000-8000-000000000000").get(0);
        TestSupport.run(new AddBookToShelfTask(main, saved));
        Robolectric.buildActivity(SpecialBookAddByShelfActivity.class, SpecialBookAddByShelfActivity.newIntent(main)).setup();
        TestSupport.waitUntil("the book's cover saved", () -> new File(PathUtil.getBookCoverDirPath(saved)).exists() && imageDownload() == null);
        // A second book is added whose cover is not saved, so its row's cover must come from the
        // server.
        TestSupport.run(new AddBookToShelfTask(main, new BookApi().getBooksByIds("0000b005-0000-4000-8000-000000000000").get(0)));
        final ImageView cover;
        final Thread download;
        Drawable shown;
        synchronized (server) { // the server answers nothing (a slow network) until the block's end
            final ListView list = (ListView) Robolectric.buildActivity(SpecialBookAddByShelfActivity.class, SpecialBookAddByShelfActivity.newIntent(main))
                    .create().start().resume().get().findViewById(R.id.fg_book_list_all_lv); // not laid out: its rows are bound below
            TestSupport.waitUntil("both books", () -> rows(list) == 2);
            int h = list.getHeaderViewsCount();
            // The test does not fix the rows' order, so the saved book's position is found by id;
            // h is the header count.
            boolean savedFirst = saved.getBookID().equals(((Book) ((AdapterItem) list.getAdapter().getItem(h)).getData()).getBookID());
            // Making the row for the new book starts its cover download, stalled by the held
            // server.
            View row = list.getAdapter().getView(savedFirst ? h + 1 : h, null, list); // the new book, its cover downloading
            TestSupport.waitUntil("the new book's cover downloading", () -> imageDownload() != null);
            download = imageDownload();
            // Passing the row as convertView rebinds it to the saved book, whose cover then loads
            // from the file while the server stays held.
            list.getAdapter().getView(savedFirst ? h : h + 1, row, list); // the row reused for the saved book, as on a scroll
            cover = (ImageView) row.findViewById(R.id.item_special_babs_icon);
            TestSupport.waitUntil("the saved cover shown", () -> ((BitmapDrawable) cover.getDrawable()).getBitmap() != null);
            // The drawable bound for the saved cover is kept, to compare once the stalled download
            // ends.
            shown = cover.getDrawable();
        }
        TestSupport.waitUntil("the download's end", () -> !inTask(download));
        // The same drawable object must still be shown: the new book's late cover did not replace
        // the saved book's.
        assertSame(shown, cover.getDrawable());
    }

    /** Taps 打赏 on the list's screen, types the gold and submits. */
    private static void reward(SpecialBookDetailsActivity details, String gold) {
        // The grant button opens a dialog, found by its gold field; the amount is typed as text
        // and submitted.
        details.findViewById(R.id.act_special_book_detail_grant_tv).performClick();
        android.app.Dialog dialog = showingView(R.id.layout_special_for_dialog_editNum);
        ((EditText) dialog.findViewById(R.id.layout_special_for_dialog_editNum)).setText(gold);
        dialog.findViewById(R.id.layout_special_for_dialog_submit).performClick();
    }

    private static void writeJpeg(String path) throws Exception {
        // A 40 by 20 bitmap is written as JPEG at quality 90; parent folders are made first, and
        // try-with-resources closes the stream even if compress throws.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888);
        new java.io.File(path).getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** A book review written on a book's comment screen lists in the review square and opens in its detail. */
    @Test
    public void bookReviewListsInTheSquareAndOpensItsDetail() throws Exception {
        // The plain book comment intent, not the club one, is what sends a review to the review
        // square.
        final CommentsAddActivity add = comment(CommentsAddActivity.newBookIntent(main, "0000b001-0000-4000-8000-000000000000", "青石巷的雨"), "雨声和人声都写活了。", 4);
        TestSupport.waitUntil("the review sent", add::isFinishing);

        BookReviewActivity square = Robolectric.buildActivity(BookReviewActivity.class).setup().get();
        final View root = square.getWindow().getDecorView();
        TestSupport.waitUntil("the review listed", () -> withText(root, "雨声和人声都写活了。") != null);
        ListView list = (ListView) square.findViewById(R.id.act_book_review_list);
        // One row once headers and footers are taken away, and the poster's name shows in it.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(withText(root, "reader1") != null);

        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        Intent open = shadowOf(square).getNextStartedActivity();
        BookReviewDetailActivity detail = Robolectric.buildActivity(BookReviewDetailActivity.class, open).setup().get();
        assertEquals("雨声和人声都写活了。", ((TextView) detail.findViewById(R.id.item_book_review_detail_content)).getText().toString());
        assertEquals("青石巷的雨", ((TextView) detail.findViewById(R.id.item_book_review_detail_book_title)).getText().toString());
        // The 4 stars given come back as progress 8 on the detail's rating bar.
        assertEquals(8, ((RatingBar) detail.findViewById(R.id.item_book_review_detail_rating)).getProgress());
    }

    /** My comments list what the user wrote and what they replied to; featured reviews list the praised ones. */
    @Test
    public void myCommentsAndFeaturedReviewsShowWhatTheUserWrote() throws Exception {
        server.addUser("other", "pw");
        BookCommunityApi api = new BookCommunityApi();
        // Seeded straight through the api: the user's comment rated 8, and another user's rated 6
        // on a different book.
        assertTrue(api.addComment("reader1", "0000b001-0000-4000-8000-000000000000", "雨里的巷子最动人。", 8));
        assertTrue(api.addComment("other", "0000b003-0000-4000-8000-000000000000", "结尾写得有点仓促。", 6));
        String theirs = api.getBookComments("0000b003-0000-4000-8000-000000000000", 1, 1).get(0).getCommentId();
        String mine = api.getBookComments("0000b001-0000-4000-8000-000000000000", 1, 1).get(0).getCommentId();
        // The user replies to the other's comment, and the other praises the user's comment, which
        // puts it among the featured reviews.
        assertTrue(api.replyComment("reader1", theirs, null, "我倒觉得刚刚好。"));
        assertTrue(api.praiseComment("other", mine));

        BookClubMyCommentActivity my = Robolectric.buildActivity(BookClubMyCommentActivity.class).setup().get();
        final View root = my.getWindow().getDecorView();
        TestSupport.waitUntil("my comment", () -> withText(root, "雨里的巷子最动人。") != null);
        // The user's comment shows the day label for a post of today, and is not quoted as an
        // original review.
        assertTrue(withText(root, "今天") != null);
        assertEquals(null, withText(root, "原书评：雨里的巷子最动人。"));
        TestSupport.waitUntil("my reply", () -> withText(root, "我倒觉得刚刚好。") != null);
        // The reply shows with the comment it answers quoted.
        assertTrue(withText(root, "原书评：结尾写得有点仓促。") != null);

        BookClubFancyActivity fancy = Robolectric.buildActivity(BookClubFancyActivity.class).setup().get();
        final ListView list = (ListView) fancy.findViewById(R.id.act_book_club_list_view);
        final View fancyRoot = fancy.getWindow().getDecorView();
        TestSupport.waitUntil("the featured review", () -> withText(fancyRoot, "雨里的巷子最动人。") != null);
        // The unpraised comment is not featured.
        assertEquals(null, withText(fancyRoot, "结尾写得有点仓促。"));
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        Intent open = shadowOf(fancy).getNextStartedActivity();
        assertEquals(BookClubSpecialDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The first row opens the thread screen carrying the praised comment in its "data" extra.
        assertEquals(mine, ((BookComment) open.getSerializableExtra("data")).getCommentId());
    }

    /**
     * The featured reviews scrolled to their second page, pulled down and the 11th row tapped while page 1 comes again:
     * a reply in that row's thread, now past the list's end, leaves the list as page 1 shows it.
     */
    @Test
    public void replyOnARowGoneByARefreshLeavesTheFeaturedList() throws Exception {
        server.addUser("other", "pw");
        BookCommunityApi api = new BookCommunityApi();
        // Eleven comments by the other user, each followed by the test user's praise of the first
        // comment the book's first page returns; all eleven end up featured.
        for (int i = 1; i <= 11; i++) {
            assertTrue(api.addComment("other", "0000b001-0000-4000-8000-000000000000", "第" + i + "条：雨里的巷子最动人。", 8));
            assertTrue(api.praiseComment("reader1", api.getBookComments("0000b001-0000-4000-8000-000000000000", 1, 1).get(0).getCommentId()));
        }
        BookClubFancyActivity fancy = Robolectric.buildActivity(BookClubFancyActivity.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) fancy.findViewById(R.id.act_book_club_list_view);
        // The last-updated text of the list's head, at adapter position 0, is filled once page 1
        // has loaded.
        final TextView updated = (TextView) ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list).findViewById(R.id.head_lastUpdatedTextView);
        TestSupport.waitUntil("page 1", () -> rows(list) == 10 && updated.getText().length() > 0);
        // The footer is the last adapter view; it is gone once page 2 shows there is nothing more
        // to load.
        final View foot = ((HeaderViewListAdapter) list.getAdapter()).getView(list.getCount() - 1, null, list);
        StoreTest.scrollToEnd(list);
        // Page 2 adds the eleventh row: 10 + 1.
        TestSupport.waitUntil("page 2", () -> rows(list) == 11 && foot.getVisibility() == View.GONE);

        // Reporting the first visible item as 0 tells the list it is at the top, so the drag that
        // follows starts a pull-down refresh.
        list.onScroll(list, 0, 5, list.getCount());
        long t = SystemClock.uptimeMillis();
        // Down at y 100, moves to 300, 500, 700 and 900 at t + 15, 25, 35 and 45 ms, then up at t
        // + 50: an 800-pixel pull.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 300; y <= 900; y += 200) { // the row under the finger takes the touch until the list takes it as a drag
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 20, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 900, 0));
        // The 11th row is tapped while the refresh loads page 1 again, and the intent it recorded
        // is kept.
        shadowOf(list).performItemClick(list.getHeaderViewsCount() + 10);
        Intent open = shadowOf(fancy).getNextStartedActivity();
        // The refresh leaves page 1's ten rows.
        TestSupport.waitUntil("page 1 afresh", () -> rows(list) == 10);

        BookClubSpecialDetailsActivity thread = Robolectric.buildActivity(BookClubSpecialDetailsActivity.class, open).setup().get();
        type(thread, R.id.act_bcsd_search_txt_new, "同感，我也喜欢。");
        // The reply is sent in the tapped row's thread, whose comment is no longer among the
        // list's rows.
        thread.findViewById(R.id.act_bcsd_send_reply).performClick();
        TestSupport.waitUntil("the reply", () -> ShadowToast.showedToast("回复成功。"));
        // the counts' event has reached the screens, and their updates run
        ((ExecutorService) ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "eventExecutor")).submit(() -> null).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The list keeps page 1's ten rows, one of them comment 11's text.
        assertEquals(10, rows(list));
        assertTrue(withText(list, "第11条：雨里的巷子最动人。") != null);
    }

    /** The friends, friend requests and home page screens show their rows; a friend swiped away is removed. */
    @Test
    public void friendListsAndHomePageShowTheirRows() throws Exception {
        // The friend screen's rows come from main-looper work, run by idling before they are read.
        UserFriendListActivity friends = Robolectric.buildActivity(UserFriendListActivity.class).setup().get();
        ListView list = (ListView) friends.findViewById(R.id.act_user_friend_list_view);
        shadowOf(Looper.getMainLooper()).idle();
        int n = list.getAdapter().getCount();
        assertTrue(withText(list, "张三") != null);
        // The first row's second child is its swipe menu, whose first item deletes the friend,
        // leaving one row fewer.
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(n - 1, list.getAdapter().getCount());

        UserFriendApplyListActivity apply = Robolectric.buildActivity(UserFriendApplyListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The request list shows the expected row after idling.
        assertTrue(withText(apply.findViewById(R.id.act_user_friend_apply_list_view), "李四") != null);

        UserHomePageActivity home = Robolectric.buildActivity(UserHomePageActivity.class).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.act_user_home_page_list2);
        shadowOf(Looper.getMainLooper()).idle();
        // Item 6 of the home page grid opens a popup showing that book's title.
        shadowOf(grid).performItemClick(6);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("测试书籍1", ((TextView) pop.getContentView().findViewById(R.id.pop_uh_bk_title)).getText().toString());
    }
}
