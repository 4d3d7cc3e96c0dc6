/*
 * Runs the app from the command line instead of as a test: main runs the Screens test under JUnit,
 * which starts the launcher activity against a local StubServer. The test prints the texts of the
 * first screen, goes to the guide's last page, makes the two choices, builds MainActivity from the
 * intent that was started, and waits for the picks page's lists before printing again. On machines
 * other than aarch64 it runs NativeScreens instead, whose native graphics mode lets show draw each
 * screen into a PNG under target.
 */
package com.pelverix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

/**
 * The start command (README): starts the app in Robolectric from the manifest's launcher, with the
 * server's replacement on this machine, prints what the first screen shows, goes through the guide
 * and prints the main screen; saves PNGs of both under target/ where native graphics load.
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.pelverix.Launch
 * Ends with System.exit: Robolectric's looper threads are not daemons.
 */
public class Launch {

    public static void main(String[] args) {
        // aarch64 is the one architecture this code treats as lacking native graphics, so there
        // the plain Screens class runs.
        boolean nativeGraphics = !System.getProperty("os.arch").contains("aarch64");
        org.junit.runner.Result r = JUnitCore.runClasses(nativeGraphics ? NativeScreens.class : Screens.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader());
            System.err.println(f.getTrace());
        }
        // The exit code is 0 only when every test passed.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screens {

        @Test
        public void start() throws Exception {
            // The stub server is stopped in the finally block even if a step fails, so the exit is
            // not held up by its threads.
            StubServer server = TestSupport.startServer();
            try {
                Application app = RuntimeEnvironment.getApplication();
                // The launcher intent from the manifest decides which activity comes first, so no
                // class name is hard-coded.
                Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                Activity first = Robolectric.buildActivity(
                        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
                show("first screen", first, "guide.png");

                ViewPager pager = (ViewPager) first.findViewById(R.id.act_guide_view_pager);
                // Jumps to the guide's last page, where the choice controls are.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                // Runs the tasks queued on the main looper by the page change, so the last page's
                // views are in place before they are clicked.
                shadowOf(Looper.getMainLooper()).idle();
                first.findViewById(R.id.act_pf_choice_woman_img).performClick();
                first.findViewById(R.id.act_pf_choice_btn_bobby_select_ok).performClick();
                // Waits until the guide starts another activity; peek leaves it in place for the
                // get below.
                TestSupport.waitUntil("the main screen", () -> shadowOf(first).peekNextStartedActivity() != null);
                Intent next = shadowOf(first).getNextStartedActivity();
                Activity main = Robolectric.buildActivity(com.pelverix.activity.MainActivity.class, next).setup().get();
                // More than one row is needed because the count includes each list's header, so a
                // count of 1 could be the header alone.
                TestSupport.waitUntil("the picks page's books", () -> rows(main.getWindow().getDecorView()) > 1);
                // Lets a second of queued main-thread work run, so what is printed and drawn is
                // settled.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                show("main screen", main, "main.png");
            } finally {
                server.stop();
            }
        }

        /**
         * Prints every visible text under the window, then, where native graphics load, draws the
         * window at its laid-out size and saves it as a PNG in target.
         */
        private static void show(String title, Activity activity, String png) throws Exception {
            StringBuilder sb = new StringBuilder();
            texts(activity.getWindow().getDecorView(), sb);
            System.out.println("== " + title + ": " + activity.getClass().getSimpleName() + "\n" + sb);
            View decor = activity.getWindow().getDecorView();
            if (System.getProperty("os.arch").contains("aarch64")) {
                System.out.println("(no PNG: native graphics don't load on this machine)");
                return;
            }
            // The bitmap matches the decor view's laid-out size; drawing then renders the whole
            // window.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File("target", png);
            try (FileOutputStream os = new FileOutputStream(out)) {
                assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
            }
            System.out.println("(saved " + out.getAbsolutePath() + ")");
        }

        /** Rows of the picks page's lists, their header included. */
        private static int rows(View v) {
            // A HotListView ends the walk: its adapter count is the result, and its children are
            // not walked.
            if (v instanceof com.pelverix.widget.HotListView) {
                return ((com.pelverix.widget.HotListView) v).getAdapter() == null ? 0
                        : ((com.pelverix.widget.HotListView) v).getAdapter().getCount();
            }
            int n = 0;
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    n += rows(((ViewGroup) v).getChildAt(i));
                }
            }
            return n;
        }

        private static void texts(View v, StringBuilder sb) {
            // An invisible or gone view is skipped together with everything inside it.
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                sb.append("  ").append(((TextView) v).getText()).append('\n');
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    texts(((ViewGroup) v).getChildAt(i), sb);
                }
            }
        }
    }

    /**
     * The same test, run with Robolectric's native graphics so that drawing produces real pixels.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class NativeScreens extends Screens {
    }
}
