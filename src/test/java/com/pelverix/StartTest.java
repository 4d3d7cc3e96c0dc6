/*
 * Tests app start under Robolectric. One test follows a first run from the launcher intent through
 * GuideActivity's pages and taste choice to MainActivity, checking books stored through the
 * injected BookDao; the other switches MainActivity through its five tab fragments. Robolectric
 * only records started activities, so each one is built from the recorded or constructed intent.
 */
package com.pelverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.pelverix.activity.GuideActivity;
import com.pelverix.activity.MainActivity;
import com.pelverix.activity.RecommendBookListActivity;
import com.pelverix.db.BookDao;
import com.pelverix.fragment.BookHotFragmentTab;
import com.pelverix.fragment.BookLibraryFragment;
import com.pelverix.fragment.BookSearchFragment;
import com.pelverix.fragment.BookShelfFragment;
import com.pelverix.fragment.UserCenterFragment;
import com.pelverix.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;


@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {

    /**
     * A new user starts from the launcher, goes through the guide choosing 出版 to the main screen with the taste's books
     * on the shelf and the taste kept; the taste's list offers a book taken off the shelf and puts it back. The next
     * start skips the guide.
     */
    @Test
    public void firstRunGoesThroughTheGuideToMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher entry is the guide itself, which either shows its pages or forwards to
        // MainActivity.
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.act_guide_view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the four pages. Idling lets the page settle before its choice
        // views are clicked.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.act_pf_choice_publish_img).performClick();
        guide.findViewById(R.id.act_pf_choice_btn_bobby_select_ok).performClick();
        final GuideActivity g = guide;
        // Polls because the guide starts MainActivity only after its work for the choice ends.
        // peek leaves the intent in place for the get below.
        TestSupport.waitUntil("the main screen", () -> shadowOf(g).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // 22 is the tag id that this choice stores in AppPreferences.
        assertEquals(22, AppPreferences.getHobbyLastSendTagId());
        BookDao shelf = RoboGuice.getInjector(guide).getInstance(BookDao.class);
        String garden = "0000b005-0000-4000-8000-000000000000";
        assertNotNull(shelf.findBook("0000b004-0000-4000-8000-000000000000"));
        assertNotNull(shelf.findBook(garden));

        // Deleting garden makes it a taste book no longer on the shelf, which the list is then
        // expected to offer.
        shelf.deleteByBookId(garden);
        final RecommendBookListActivity picks = Robolectric.buildActivity(RecommendBookListActivity.class,
                RecommendBookListActivity.newIntent(app)).setup().get(); // as an advert's activity:Recommended opens it
        assertNotNull(TestSupport.withText(picks.getWindow().getDecorView(), "出版偏好推荐"));
        TestSupport.waitUntil("the taste's books off the shelf", () -> TestSupport.withText(picks.findViewById(R.id.act_pf_list), "算法与花园") != null);
        assertNull(TestSupport.withText(picks.findViewById(R.id.act_pf_list), "旧书店的猫"));
        // Download-all is expected to store the missing book again and close the list, so
        // isFinishing marks when it is done.
        picks.findViewById(R.id.act_pf_list_btn_download_all).performClick();
        TestSupport.waitUntil("全部下载 done", picks::isFinishing);
        assertNotNull(shelf.findBook(garden));

        // Built from the same launch intent. With the first run done, the guide starts
        // MainActivity at once, without any wait.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainSwitchesThroughFiveTabs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Class<?>[] tabs = {BookShelfFragment.class, BookHotFragmentTab.class, BookLibraryFragment.class,
                BookSearchFragment.class, UserCenterFragment.class};
        // For each index the tab is set and the main looper idled so the fragment change runs. The
        // fragment found by the class's simple name must then be attached, visible, of the right
        // type and have a view.
        for (int i = 0; i < tabs.length; i++) {
            main.setTabIndex(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, main.getCurrentTab());
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tabs[i].getSimpleName());
            assertTrue("tab " + i + " shows " + f, f != null && f.isVisible() && tabs[i].isInstance(f));
            assertNotNull(f.getView());
        }
    }
}
