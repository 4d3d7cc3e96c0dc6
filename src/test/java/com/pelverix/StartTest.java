package com.pelverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.pelverix.activity.GuideActivity;
import com.pelverix.activity.MainActivity;
import com.pelverix.fragment.BookHotFragmentTab;
import com.pelverix.fragment.BookLibraryFragment;
import com.pelverix.fragment.BookSearchFragment;
import com.pelverix.fragment.BookShelfFragment;
import com.pelverix.fragment.UserCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {

    /** A new user starts from the launcher, goes through the guide to the main screen; the next start skips the guide. */
    @Test
    public void firstRunGoesThroughTheGuideToMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.act_guide_view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.act_pf_choice_woman_img).performClick();
        guide.findViewById(R.id.act_pf_choice_btn_bobby_select_ok).performClick();
        final GuideActivity g = guide;
        TestSupport.waitUntil("the main screen", () -> shadowOf(g).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        GuideActivity again = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainSwitchesThroughFiveTabs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Class<?>[] tabs = {BookShelfFragment.class, BookHotFragmentTab.class, BookLibraryFragment.class,
                BookSearchFragment.class, UserCenterFragment.class};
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
