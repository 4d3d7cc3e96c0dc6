package com.pelverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelverix.activity.BookClubFancyActivity;
import com.pelverix.activity.BookClubIssuedSeekBookActivity;
import com.pelverix.activity.BookClubMyCommentActivity;
import com.pelverix.activity.BookClubSpecialDetailsActivity;
import com.pelverix.activity.BookReviewActivity;
import com.pelverix.activity.BookReviewDetailActivity;
import com.pelverix.activity.CommentsAddActivity;
import com.pelverix.activity.MainActivity;
import com.pelverix.activity.UserFriendApplyListActivity;
import com.pelverix.activity.UserFriendListActivity;
import com.pelverix.activity.UserHomePageActivity;
import com.pelverix.enums.Special_Book_Load_Type;
import com.pelverix.exception.ServerException;
import com.pelverix.model.Book;
import com.pelverix.model.BookComment;
import com.pelverix.model.BookCommentReply;
import com.pelverix.model.Grant;
import com.pelverix.model.Praise;
import com.pelverix.model.SeekBook;
import com.pelverix.model.Special;
import com.pelverix.task.SeriesBooksTask;
import com.pelverix.task.bookclub.CommentReplyListTask;
import com.pelverix.task.bookclub.CommentSubmitTask;
import com.pelverix.task.bookclub.PraiseListTask;
import com.pelverix.task.bookclub.PraiseStatusTask;
import com.pelverix.task.bookclub.RequestType;
import com.pelverix.task.bookclub.SeekBookListTask;
import com.pelverix.task.bookclub.SpecialCommentListTask;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import api2.BookCommunityApi;
import server.StubServer;
import special.CollectSpecialTask;
import special.GrantListTask;
import special.LoadSpecialBooksTask;
import special.RewardBookTask;
import task.CreateBookTask;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class ClubTest {

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        server.addUser("reader1", "pw1");
        TestSupport.logIn(RuntimeEnvironment.getApplication(), "reader1", "pw1"); // before the start, which logs a guest in when no one is
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The view showing this text, under root. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps into the field (Robolectric's activity keeps its focus apart) and types the text. */
    static void type(Activity screen, int field, String text) {
        EditText edit = (EditText) screen.findViewById(field);
        edit.requestFocus();
        shadowOf(screen).setCurrentFocus(edit);
        edit.setText(text);
    }

    /** Writes a club comment on 0000b001-0000-4000-8000-000000000000 through its screen and taps 提交. */
    private CommentsAddActivity comment(String text, float stars) {
        return comment(CommentsAddActivity.newBookClubIntent(main, "0000b001-0000-4000-8000-000000000000", "青石巷的雨"), text, stars);
    }

    private CommentsAddActivity comment(Intent intent, String text, float stars) {
        CommentsAddActivity add = Robolectric.buildActivity(CommentsAddActivity.class, intent).setup().get();
        type(add, R.id.act_comments_add_et_content, text);
        ((RatingBar) add.findViewById(R.id.act_comments_add_rating_bar)).setRating(stars);
        withText(add.getWindow().getDecorView(), "提交").performClick();
        return add;
    }

    /** A comment posted on a book lists in the book's area; a reply and a praise show on it. */
    @Test
    public void commentListsInItsAreaWithReplyAndPraise() throws Exception {
        final CommentsAddActivity add = comment("巷子里的雨写得真好。", 4);
        TestSupport.waitUntil("the comment sent", add::isFinishing);
        assertEquals("评论成功!等待管理员审核...", ShadowToast.getTextOfLatestToast());

        List<BookComment> area = new SpecialCommentListTask(main, "0000b001-0000-4000-8000-000000000000", Special_Book_Load_Type.all, 1).call();
        assertEquals(1, area.size());
        BookComment c = area.get(0);
        assertEquals("巷子里的雨写得真好。", c.getIntro());
        assertEquals(8, c.getBookRating());

        assertTrue((Boolean) new CommentSubmitTask(main, c.getCommentId(), null, "同感，我也喜欢。", RequestType.Comment).call());
        assertTrue((Boolean) new PraiseStatusTask(main, c.getCommentId(), RequestType.Comment).call());
        List<BookCommentReply> replies = (List<BookCommentReply>) new CommentReplyListTask(main, c.getCommentId(), 1).call();
        assertEquals("同感，我也喜欢。", replies.get(0).getIntro());
        assertEquals("reader1", replies.get(0).getNickName());
        List<Praise> praises = (List<Praise>) new PraiseListTask(main, c.getCommentId(), false).call();
        assertEquals("reader1", praises.get(0).getUserId());
        c = new SpecialCommentListTask(main, "0000b001-0000-4000-8000-000000000000", Special_Book_Load_Type.all, 1).call().get(0);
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
        comment("", 4);
        assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());
        comment("  好书  ", 4);
        assertEquals("点评字数太少，请再多写点吧！", ShadowToast.getTextOfLatestToast());
        comment("巷子里的雨写得真好。", 0);
        assertEquals("请评分后再提交！", ShadowToast.getTextOfLatestToast());
        assertTrue(new SpecialCommentListTask(main, "0000b001-0000-4000-8000-000000000000", Special_Book_Load_Type.all, 1).call().isEmpty());
    }

    /** A book request posted on its screen lists among the requests. */
    @Test
    public void bookRequestListsAmongRequests() throws Exception {
        final BookClubIssuedSeekBookActivity seek = Robolectric.buildActivity(BookClubIssuedSeekBookActivity.class).setup().get();
        type(seek, R.id.act_bcicb_edit, "求一本写老巷子的小说");
        seek.onActionBarClick(null);
        TestSupport.waitUntil("the request sent", seek::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        List<SeekBook> requests = (List<SeekBook>) new SeekBookListTask(main, 1, Special_Book_Load_Type.all).call();
        assertEquals(1, requests.size());
        assertEquals("求一本写老巷子的小说", requests.get(0).getIntro());
        assertEquals("reader1", requests.get(0).getNickName());
    }

    /** A book list made with two books shows them, can be collected, and a reward takes gold and lists in its rank. */
    @Test
    public void bookListShowsItsBooksIsCollectedAndRewarded() throws Exception {
        server.addUser("maker", "pw");
        assertTrue((Boolean) new CreateBookTask(main, "雨天读的书", "下雨时读",
                "[{\"bookID\":\"0000b001-0000-4000-8000-000000000000\",\"status\":\"1\"},{\"bookID\":\"0000b003-0000-4000-8000-000000000000\",\"status\":\"1\"}]", "maker", null).call());
        List<Special> all = (List<Special>) new LoadSpecialBooksTask(main, 1, Special_Book_Load_Type.all).call();
        assertEquals(1, all.size());
        Special list = all.get(0);
        assertEquals("雨天读的书", list.getSeriesName());
        List<Book> books = new SeriesBooksTask(main, list, 1).call();
        assertEquals(2, books.size());
        assertEquals("0000b001-0000-4000-8000-000000000000", books.get(0).getBookID());
        assertEquals("0000b003-0000-4000-8000-000000000000", books.get(1).getBookID());

        assertTrue(new CollectSpecialTask(main, list.getSeriesID()).call());
        List<Special> mine = (List<Special>) new LoadSpecialBooksTask(main, 1, Special_Book_Load_Type.favourited).call();
        assertEquals(list.getSeriesID(), mine.get(0).getSeriesID());

        server.setGold("reader1", 30);
        assertEquals(Boolean.TRUE, new RewardBookTask(main, 20, list.getSeriesID()).call());
        assertEquals(10, server.getGold("reader1"));
        assertEquals(20, server.getGold("maker"));
        List<Grant> rank = (List<Grant>) new GrantListTask(main, list.getSeriesID(), 1, 0).call();
        assertEquals("reader1", rank.get(0).getNickName());
        assertEquals(20, rank.get(0).getGoldNum());
        // more than the gold left is refused and takes nothing
        try {
            new RewardBookTask(main, 20, list.getSeriesID()).call();
            fail();
        } catch (ServerException refused) {
            assertEquals("打赏失败,请稍后再试", refused.getMessage());
        }
        assertEquals(10, server.getGold("reader1"));
    }

    /** A book review written on a book's comment screen lists in the review square and opens in its detail. */
    @Test
    public void bookReviewListsInTheSquareAndOpensItsDetail() throws Exception {
        final CommentsAddActivity add = comment(CommentsAddActivity.newBookIntent(main, "0000b001-0000-4000-8000-000000000000", "青石巷的雨"), "雨声和人声都写活了。", 4);
        TestSupport.waitUntil("the review sent", add::isFinishing);

        BookReviewActivity square = Robolectric.buildActivity(BookReviewActivity.class).setup().get();
        final View root = square.getWindow().getDecorView();
        TestSupport.waitUntil("the review listed", () -> withText(root, "雨声和人声都写活了。") != null);
        ListView list = (ListView) square.findViewById(R.id.act_book_review_list);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(withText(root, "reader1") != null);

        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        Intent open = shadowOf(square).getNextStartedActivity();
        BookReviewDetailActivity detail = Robolectric.buildActivity(BookReviewDetailActivity.class, open).setup().get();
        assertEquals("雨声和人声都写活了。", ((TextView) detail.findViewById(R.id.item_book_review_detail_content)).getText().toString());
        assertEquals("青石巷的雨", ((TextView) detail.findViewById(R.id.item_book_review_detail_book_title)).getText().toString());
        assertEquals(8, ((RatingBar) detail.findViewById(R.id.item_book_review_detail_rating)).getProgress());
    }

    /** My comments list what the user wrote and what they replied to; featured reviews list the praised ones. */
    @Test
    public void myCommentsAndFeaturedReviewsShowWhatTheUserWrote() throws Exception {
        server.addUser("other", "pw");
        BookCommunityApi api = new BookCommunityApi();
        assertTrue(api.addComment("reader1", "0000b001-0000-4000-8000-000000000000", "雨里的巷子最动人。", 8));
        assertTrue(api.addComment("other", "0000b003-0000-4000-8000-000000000000", "结尾写得有点仓促。", 6));
        String theirs = api.getBookComments("0000b003-0000-4000-8000-000000000000", 1, 1).get(0).getCommentId();
        String mine = api.getBookComments("0000b001-0000-4000-8000-000000000000", 1, 1).get(0).getCommentId();
        assertTrue(api.replyComment("reader1", theirs, null, "我倒觉得刚刚好。"));
        assertTrue(api.praiseComment("other", mine));

        BookClubMyCommentActivity my = Robolectric.buildActivity(BookClubMyCommentActivity.class).setup().get();
        final View root = my.getWindow().getDecorView();
        TestSupport.waitUntil("my comment", () -> withText(root, "雨里的巷子最动人。") != null);
        assertTrue(withText(root, "今天") != null);
        assertEquals(null, withText(root, "原书评：雨里的巷子最动人。"));
        TestSupport.waitUntil("my reply", () -> withText(root, "我倒觉得刚刚好。") != null);
        assertTrue(withText(root, "原书评：结尾写得有点仓促。") != null);

        BookClubFancyActivity fancy = Robolectric.buildActivity(BookClubFancyActivity.class).setup().get();
        final ListView list = (ListView) fancy.findViewById(R.id.act_book_club_list_view);
        final View fancyRoot = fancy.getWindow().getDecorView();
        TestSupport.waitUntil("the featured review", () -> withText(fancyRoot, "雨里的巷子最动人。") != null);
        assertEquals(null, withText(fancyRoot, "结尾写得有点仓促。"));
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        Intent open = shadowOf(fancy).getNextStartedActivity();
        assertEquals(BookClubSpecialDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(mine, ((BookComment) open.getSerializableExtra("data")).getCommentId());
    }

    /** The friends, friend requests and home page screens show their rows; a friend swiped away is removed. */
    @Test
    public void friendListsAndHomePageShowTheirRows() throws Exception {
        UserFriendListActivity friends = Robolectric.buildActivity(UserFriendListActivity.class).setup().get();
        ListView list = (ListView) friends.findViewById(R.id.act_user_friend_list_view);
        shadowOf(Looper.getMainLooper()).idle();
        int n = list.getAdapter().getCount();
        assertTrue(withText(list, "张三") != null);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(n - 1, list.getAdapter().getCount());

        UserFriendApplyListActivity apply = Robolectric.buildActivity(UserFriendApplyListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(withText(apply.findViewById(R.id.act_user_friend_apply_list_view), "李四") != null);

        UserHomePageActivity home = Robolectric.buildActivity(UserHomePageActivity.class).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.act_user_home_page_list2);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(grid).performItemClick(6);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("测试书籍1", ((TextView) pop.getContentView().findViewById(R.id.pop_uh_bk_title)).getText().toString());
    }
}
