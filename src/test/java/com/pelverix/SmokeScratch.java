package com.pelverix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.core.sdk.core.Location;
import com.pelverix.activity.*;
import com.pelverix.model.Book;
import com.pelverix.model.Category;
import com.pelverix.model.CategoryNew;
import com.pelverix.model.Rank;
import com.pelverix.model.Special;
import com.pelverix.model.User;
import com.pelverix.task.BindTelVerificationCodeToBindTask;
import com.pelverix.task.sms.OrderInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import api2.BookApi;
import server.StubServer;

/** Scratch: opens every screen. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SmokeScratch {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> names() {
        String[] n = System.getProperty("smoke.only", "AppWidgetHelperActivity BindTelDialogThemeActivity BindTelChange BookListActivity BookListCategory BookListFav BookListUploads BookListSearch BookListSpecial BookListRank BookListVip BookListTag BookListHot BookListPartner BookListAuthor BookListPagerActivity BookListPagerActivityNew BookReCommendationActivity BookReCommendationBook BookSearchActivity BookSearchShelf BookSearchLookMoreKeyActivity BuyRecordListActivity CommentsAddActivity CommentsAddClub CommentsListActivity FileBrowserActivity GrantedUploadBookPersonActivity GuideActivity HotTagsActivity InputPhoneNumberAcitivity InputPhoneNumber2 InputVerificationCodeActivity LogInHistoryActivity MainActivity MainTab4 NewPwdWritActivity PDFBrowseActivity PayTypeListActivity PhoneRegisterActivity PreferenceChoiceActivity RankListActivity RecommendBookListActivity SpecialListActivity SubmitSmsValidateCodeActivity UserCenterActivity UserEditPersonalDataActivity UserExperienceActivity UserFriendApplyListActivity UserFriendListActivity UserHomePageActivity UserOtherBookListActivity UserOwnBookListActivity UserWaitUploadListActivity WebViewAllIntentSearchActivity").split(" ");
        List<Object[]> l = new ArrayList<Object[]>();
        for (String s : n) {
            l.add(new Object[]{s});
        }
        return l;
    }

    private final String name;
    private StubServer server;

    public SmokeScratch(String name) {
        this.name = name;
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static final List<Throwable> bg = new ArrayList<Throwable>();

    private Intent intent(Application c) throws Exception {
        BookApi api = new BookApi();
        switch (name) {
            case "AppWidgetHelperActivity": return new Intent(c, AppWidgetHelperActivity.class);
            case "BindTelDialogThemeActivity": return BindTelDialogThemeActivity.buildIntent(c, "13800000000");
            case "BindTelChange": return BindTelDialogThemeActivity.buildChangeIntent(c);
            case "BookListActivity":
            case "BookListCategory": return BookListActivity.createCategoryIntent(c, api.getAllCategories().get(0));
            case "BookListFav": return BookListActivity.createFavoritesIntent(c);
            case "BookListUploads": return BookListActivity.createUploadsIntent(c);
            case "BookListSearch": return BookListActivity.createSearchIntent(c, "小城");
            case "BookListSpecial": {
                Special s = new Special();
                s.setSeriesID("1");
                s.setSeriesName("专题");
                return BookListActivity.createSpecialIntent(c, s);
            }
            case "BookListRank": return BookListActivity.createRankIntent(c, api.getAllRanks().get(0));
            case "BookListVip": return BookListActivity.createVipIntent(c, "1", "VIP");
            case "BookListTag": return BookListActivity.createBookTagIntent(c, api.getHotTags().get(0));
            case "BookListHot": return BookListActivity.createHotTypeIntent(c, "11", "热门");
            case "BookListPartner": return BookListActivity.createPartnerIntent(c, "1", "伙伴");
            case "BookListAuthor": return BookListActivity.createAuthorIntent(c, "许白");
            case "BookListPagerActivity": return BookListPagerActivity.createIntent(c, api.getAllCategories().get(0));
            case "BookListPagerActivityNew": return BookListPagerActivityNew.createIntent(c, api.getCategoriesNew(0).get(0), false);
            case "BookReCommendationActivity": return BookReCommendationActivity.newIntent(c);
            case "BookReCommendationBook": return BookReCommendationActivity.newIntent(c, book(api));
            case "BookSearchActivity": return BookSearchActivity.createIntent(c);
            case "BookSearchShelf": return BookSearchActivity.createBookShelfIntent(c, true);
            case "BookSearchLookMoreKeyActivity": return BookSearchLookMoreKeyActivity.newIntent(c);
            case "BuyRecordListActivity": return BuyRecordListActivity.newIntent(c);
            case "CommentsAddActivity": return CommentsAddActivity.newBookIntent(c, "b001", book(api).getBookTitle());
            case "CommentsAddClub": return CommentsAddActivity.newBookClubIntent(c, "b001", book(api).getBookTitle());
            case "CommentsListActivity": return CommentsListActivity.newIntent(c, "b001", book(api).getBookTitle());
            case "FileBrowserActivity": return FileBrowserActivity.buildIntent(c, 0);
            case "GrantedUploadBookPersonActivity": return GrantedUploadBookPersonActivity.buildIntent(c, book(api));
            case "GuideActivity": return new Intent(c, GuideActivity.class);
            case "HotTagsActivity": return HotTagsActivity.createIntent(c);
            case "InputPhoneNumberAcitivity": return InputPhoneNumberAcitivity.createIntentWithType(c, 1);
            case "InputPhoneNumber2": return InputPhoneNumberAcitivity.createIntentWithType(c, 2);
            case "InputVerificationCodeActivity": return InputVerificationCodeActivity.createIntent(c, "86", "13800000000", 1);
            case "LogInHistoryActivity": return LogInHistoryActivity.createIntent(c);
            case "MainActivity": return MainActivity.createIntent(c);
            case "MainTab4": return MainActivity.createTabIntent(c, 4);
            case "NewPwdWritActivity": return NewPwdWritActivity.createIntent(c, BindTelVerificationCodeToBindTask.Operate_Type.Set, "13800000000");
            case "PDFBrowseActivity": return PDFBrowseActivity.newIntent(c, book(api));
            case "PayTypeListActivity": return new Intent(c, PayTypeListActivity.class);
            case "PhoneRegisterActivity": return PhoneRegisterActivity.createIntent(c);
            case "PreferenceChoiceActivity": return PreferenceChoiceActivity.createIntent(c, new Location("test://x"));
            case "RankListActivity": {
                Rank r = api.getAllRanks().get(0);
                return RankListActivity.createIntent(c, r.getID(), r.getRankName());
            }
            case "RecommendBookListActivity": return RecommendBookListActivity.newIntent(c);
            case "SpecialListActivity": return SpecialListActivity.createIntent(c);
            case "SubmitSmsValidateCodeActivity": {
                OrderInfo o = new OrderInfo();
                o.setOrderId("o1");
                o.setAmount(10);
                o.setPhoneNumber("13800000000");
                return SubmitSmsValidateCodeActivity.createIntent(c, o);
            }
            case "UserCenterActivity": {
                User u = new User();
                u.setUserID("u1");
                u.setNickName("友");
                return UserCenterActivity.createIntent(c, u);
            }
            case "UserEditPersonalDataActivity": return UserEditPersonalDataActivity.createIntent(c);
            case "UserExperienceActivity": return UserExperienceActivity.createIntent(c);
            case "UserFriendApplyListActivity": return UserFriendApplyListActivity.newIntent(c);
            case "UserFriendListActivity": return UserFriendListActivity.newIntent(c);
            case "UserHomePageActivity": return UserHomePageActivity.newIntent(c);
            case "UserOtherBookListActivity": return UserOtherBookListActivity.createIntent(c);
            case "UserOwnBookListActivity": return UserOwnBookListActivity.createIntent(c);
            case "UserWaitUploadListActivity": return UserWaitUploadListActivity.getStartIntent(c);
            case "WebViewAllIntentSearchActivity": return WebViewAllIntentSearchActivity.createIntent(c, "小城");
        }
        throw new IllegalArgumentException(name);
    }

    private static Book book(BookApi api) throws Exception {
        return api.getBooksByIds("b001").get(0);
    }

    @Test
    public void open() throws Throwable {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { synchronized (bg) { bg.add(e); } });
        Application app = RuntimeEnvironment.getApplication();
        Intent i = intent(app);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        Throwable fail = null;
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, i).setup();
            long end = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(30);
            }
            Activity a = c.get();
            Intent next = shadowOf(a).peekNextStartedActivity();
            System.out.println("SMOKE " + name + " OPEN finishing=" + a.isFinishing() + (next != null ? " started=" + next.getComponent() : ""));
            c.pause().stop().destroy();
        } catch (Throwable t) {
            fail = t;
        }
        for (ShadowLog.LogItem li : ShadowLog.getLogs()) {
            if (li.throwable != null || li.type >= 6) {
                System.out.println("SMOKE " + name + " LOG " + li.tag + ": " + li.msg + (li.throwable != null ? " " + li.throwable : ""));
            }
        }
        synchronized (bg) {
            for (Throwable t : bg) {
                System.out.println("SMOKE " + name + " BG " + t);
            }
            bg.clear();
        }
        if (fail != null) {
            System.out.println("SMOKE " + name + " FAIL " + fail);
            throw fail;
        }
    }
}
