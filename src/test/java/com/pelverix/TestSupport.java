package com.pelverix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

import android.content.Context;

import com.pelverix.task.LocalBookImportTask;
import com.pelverix.task.TaskCallback;

import server.StubServer;

/** Test support: the server's replacement on this machine, and waiting for the app's background tasks. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the replacement on a free port and points every request of the client at it. */
    public static StubServer startServer() throws Exception {
        StubServer server = new StubServer();
        server.start(0);
        System.setProperty("pelverix.server", server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds; tasks work on other threads and post back. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 40000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Imports a local file as the file browser does, and waits until the import has finished. */
    public static void importBook(Context context, File file) throws Exception {
        final boolean[] done = {false};
        LocalBookImportTask task = new LocalBookImportTask(context, Collections.singletonList(file), null);
        task.setCallback(new TaskCallback<Void>() {
            public void onStart() {
            }

            public void onError(Exception e) {
                throw new AssertionError(e);
            }

            public void onResult(Void result) {
            }

            public void onFinish() {
                done[0] = true;
            }
        });
        task.execute();
        waitUntil("the import", () -> done[0]);
    }
}
