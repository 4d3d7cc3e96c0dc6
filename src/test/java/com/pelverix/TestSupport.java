/*
 * Helpers shared by the Robolectric tests: starting the local server, polling the main looper
 * until a condition holds, running the app's async tasks to the end, and finding views or dialogs
 * by their text. waitUntil is the core, and run, logIn and importBook all block through it. They
 * must therefore be called from the test thread, which is the thread Robolectric uses as the main
 * looper's.
 */
package com.pelverix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.reader.page.PageBuilder;

import com.pelverix.base.BaseAsyncTask;
import com.pelverix.task.CredentialLoginTask;
import com.pelverix.task.LocalBookImportTask;
import com.pelverix.task.TaskCallback;

import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** Test support: the server's replacement on this machine, and waiting for the app's background tasks. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the replacement on a free port and points every request of the client at it. */
    public static StubServer startServer() throws Exception {
        StubServer server = new StubServer();
        // Port 0 lets the system pick a free port. baseUrl then reports the port actually bound.
        server.start(0);
        System.setProperty("pelverix.server", server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds; tasks work on other threads and post back. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // Gives each condition 40 seconds in total.
        long end = System.currentTimeMillis() + 40000;
        while (true) {
            // Idles before every check, so results that background threads posted to the main
            // looper run before the condition reads them. The condition is checked before the
            // deadline, so a condition that turns true just at the deadline still passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // The 20 ms sleep leaves time for background threads to post before the next idle.
            Thread.sleep(20);
        }
    }

    /** Waits until no chapter loads in the background: the reader skips a chapter whose load is running, and a page turn with it. */
    public static void waitForChapterLoads() throws Exception {
        // Reads the static loadingPages map of PageBuilder through reflection, which is why get
        // receives null. An empty map means no chapter load is running.
        Field loading = PageBuilder.class.getDeclaredField("loadingPages");
        loading.setAccessible(true);
        waitUntil("the chapters' background loads", () -> ((Map<?, ?>) loading.get(null)).isEmpty());
    }

    /** Runs one of the app's tasks and waits for its own end; its error, if any, is thrown here. */
    public static <T> T run(BaseAsyncTask<T> task) throws Exception {
        // Slots hold the result, the error and the finished flag. A final array lets the anonymous
        // callback write values the method reads afterwards, and the flag starts false so the
        // wait's cast never sees null.
        final Object[] outcome = {null, null, false};
        task.setCallback(new TaskCallback<T>() {
            public void onStart() {
            }

            public void onError(Exception e) {
                outcome[1] = e;
            }

            public void onResult(T result) {
                outcome[0] = result;
            }

            public void onFinish() {
                outcome[2] = true;
            }
        });
        task.execute();
        // Waits for onFinish, not onResult, so a failing task also ends the wait. A task that
        // never calls onFinish times out after 40 seconds.
        waitUntil(task.getClass().getSimpleName(), () -> (Boolean) outcome[2]);
        // An error is rethrown only after the task has finished. If onError ran and onResult did
        // not, no result is returned.
        if (outcome[1] != null) {
            throw (Exception) outcome[1];
        }
        @SuppressWarnings("unchecked")
        T result = (T) outcome[0];
        return result;
    }

    /** Imports a local file as the file browser does, and waits until the import has finished. */
    public static void importBook(Context context, File file) throws Exception {
        run(new LocalBookImportTask(context, Collections.singletonList(file), null));
    }

    /** Logs in through the app's own login task, and waits for the task's end (not only for the stored user). */
    public static void logIn(Context context, String name, String pwd) throws Exception {
        run(new CredentialLoginTask(context, name, pwd));
    }

    /** The view showing this text under v, or null. */
    public static View withText(View v, String text) {
        // Compares the whole text, not a prefix. The search is depth first and returns the first
        // match in child order.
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

    /** The dialog on screen that holds a view showing this text, or null. */
    public static Dialog showing(String text) {
        // ShadowDialog.getShownDialogs lists every dialog shown so far, including dismissed ones,
        // so isShowing filters out those no longer on screen.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && withText(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        return null;
    }
}
