/*
 * Tests the support library's behaviour that the app depends on: resumable downloads through
 * TaskService, adapter row recycling, and pull to refresh. Each test starts with its own local
 * HTTP server on a free port, and the pelverix.server property points the client at it. Download
 * tests hand DownloadFileTask a Watcher or the app's DownloadCallback, then poll with
 * TestSupport.waitUntil until a callback lands, because the task runs on other threads. The serve
 * helper fakes a dropped or stalled connection by cutting the body after a given byte count. The
 * list tests drive real ListView layout and touch events at fixed sizes.
 */
package com.pelverix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.core.sdk.core.BaseApplication;
import com.core.sdk.extra.task.DownloadFileTask;
import com.core.sdk.task.IWatcherCallback;
import com.core.sdk.task.Task;
import com.core.sdk.task.TaskEvent;
import com.core.sdk.task.TaskService;
import com.core.sdk.task.TaskType;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.core.sdk.utils.MD5Util;
import com.pelverix.adapter.FileBrowserAdapter;
import com.pelverix.db.BookDao;
import com.pelverix.db.BookGroupDao;
import com.pelverix.holder.FileBrowserState;
import com.pelverix.model.Book;
import com.pelverix.model.FileItem;
import com.pelverix.task.BookImportHelper;
import com.pelverix.task.DownloadCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The support library's rules that the jobs rest on: downloads through TaskService, adapters, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class CoreSdkTest {

    /**
     * Each test gets a fresh folder for save paths and test files, so part files and unpacked
     * books never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The served file's content is 20000 bytes, filled in setUp; byte-for-byte comparisons against
     * it prove no range was skipped or repeated.
     */
    private final byte[] book = new byte[20000];
    /**
     * Holds one entry per request the server received, in order, so tests can assert how many
     * requests were made and what Range each one carried; it is copy-on-write because server
     * threads add while the test thread reads.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private String base;
    /**
     * Holds the property's previous value, or null when it was unset, so tearDown can put it back
     * exactly.
     */
    private String oldServer;

    @Before
    public void setUp() throws Exception {
        // The fill depends on the index, so a block written at the wrong offset would not match
        // the same-length block it replaced.
        for (int i = 0; i < book.length; i++) {
            book[i] = (byte) (i * 31 + i / 7);
        }
        // Port 0 lets the system pick a free port; the real port is read back for base.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool lets a request that is stalled in serve block without stopping later
        // requests from being handled.
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        // the client's requests (the app's own included) reach this server
        oldServer = System.setProperty("pelverix.server", base);
    }

    /**
     * Stops the server without a grace period and restores the property, so a later test or class
     * sees the setting it started with.
     */
    @After
    public void tearDown() {
        http.stop(0);
        if (oldServer != null) {
            System.setProperty("pelverix.server", oldServer);
        } else {
            System.clearProperty("pelverix.server");
        }
    }

    /** Serves the book from the Range's start; stops after cutAt bytes of the book, dropping the connection. */
    private void serve(HttpExchange ex, int cutAt, CountDownLatch holdAtCut) throws IOException {
        // Only the first Range header is read, and its value is recorded; a missing header is
        // recorded as the text null through String.valueOf.
        String range = ex.getRequestHeaders().getFirst("Range");
        requests.add(String.valueOf(range));
        // All non-digits are stripped, so "bytes=10000-" gives 10000; this works because the
        // client's header names only a start and no end.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        if (from > 0) {
            // A resumed request is told it receives bytes from..19999 of 20000, e.g. "bytes
            // 10000-19999/20000".
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (book.length - 1) + "/" + book.length);
        }
        // The declared length is always the full remainder; when fewer bytes are written before
        // close, the body ends short and the client sees a broken transfer.
        ex.sendResponseHeaders(from > 0 ? 206 : 200, book.length - from);
        OutputStream out = ex.getResponseBody();
        try {
            // Writes from 'from' up to cutAt; when from is already at or past cutAt this writes
            // nothing.
            out.write(book, from, Math.max(cutAt, from) - from);
            out.flush();
            if (holdAtCut != null) {
                // When a latch is given, the response stays open mid-body until the test counts
                // down, or for 20 seconds, and then sends the rest.
                holdAtCut.await(20, TimeUnit.SECONDS);
                out.write(book, cutAt, book.length - cutAt);
            }
            ex.close();
        } catch (IOException | InterruptedException e) {
            // a cut: the connection is dropped with bytes missing
        }
    }

    /** Records what TaskService tells a task's watcher. */
    static class Watcher implements IWatcherCallback<String> {
        /**
         * Records the terminal callbacks (success, error, canceled) in order, so a test can check
         * that exactly one of them arrived.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        /**
         * Set in onCreated so the test can poll the task's status.
         */
        volatile Task task;
        /**
         * The last progress scale reported; volatile because TaskService updates it from another
         * thread while the test polls it.
         */
        volatile int scale;
        /**
         * Set by the test just before it releases the server; onCanceled records it, which shows
         * whether the cancel callback came before or after that moment.
         */
        volatile boolean released;

        public int getType() { return TYPE_TASK; }
        public TaskType getTaskType() { return TaskType.download; }
        public boolean isDisabled() { return false; }
        public void onCreated(Task t) { task = t; }
        public void onStatusChanged(String id, Task t, Task.Status from, Task.Status to) { }
        public void onProgressUpdate(String id, Task.Progress p) { scale = p.getScale(); }
        public void onSuccess(String id, String result) { calls.add("success " + result); }
        public void onError(String id, Throwable e) { calls.add("error"); }
        public void onCanceled(String id) { calls.add("canceled, server released " + released); }
    }

    /** A download cut half way is retried by TaskService, which asks only for the rest with Range and completes the file. */
    @Test
    public void cutDownloadResumesWithRange() throws Exception {
        // requests is still empty when the first request arrives, because serve adds to it only
        // after this check; that request is cut at 10000 bytes, and every later request gets the
        // whole remainder.
        http.createContext("/files/book.txt", ex -> serve(ex, requests.isEmpty() ? book.length / 2 : book.length, null));
        File save = new File(tmp.getRoot(), "books/book.txt");
        Watcher w = new Watcher();
        DownloadFileTask.createTask(BaseApplication.getDefaultMessageSender(), w, base + "/files/book.txt", save.getPath());

        TestSupport.waitUntil("the download", () -> !w.calls.isEmpty());
        assertEquals("[success " + save.getPath() + "]", w.calls.toString());
        // The first request carried no Range, hence "null"; the retry asked for the second half
        // only, starting at byte 10000.
        assertEquals("[null, bytes=10000-]", requests.toString());
        assertArrayEquals(book, Files.readAllBytes(save.toPath()));
        // The download is written to a file named with an "_bak" suffix and no longer exists under
        // that name once it completes.
        assertFalse(new File(save.getPath() + "_bak").exists());
        assertEquals(100, w.scale);
    }

    /** A download served without a length (chunked) is kept whole once its body ends. */
    @Test
    public void downloadWithoutLengthCompletes() throws Exception {
        http.createContext("/files/chunked.txt", ex -> {
            // A length of 0 makes the JDK server use chunked encoding, so the client gets no
            // Content-Length and must rely on the body's end.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(book);
            ex.close();
        });
        File save = new File(tmp.getRoot(), "chunked.txt");
        Watcher w = new Watcher();
        DownloadFileTask.createTask(BaseApplication.getDefaultMessageSender(), w, base + "/files/chunked.txt", save.getPath());

        TestSupport.waitUntil("the download", () -> !w.calls.isEmpty());
        assertEquals("[success " + save.getPath() + "]", w.calls.toString());
        assertArrayEquals(book, Files.readAllBytes(save.toPath()));
    }

    /** A download that keeps failing is tried once and retried five times; then the app's DownloadCallback tells the user. */
    @Test
    public void failedDownloadReachesItsWatcher() throws Exception {
        http.createContext("/files/gone.txt", ex -> {
            requests.add("404");
            // A length of -1 sends the 404 with no body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        File save = new File(tmp.getRoot(), "gone.txt");
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("file_name", save.getName());
        DownloadFileTask.createTask(BaseApplication.getDefaultMessageSender(), new DownloadCallback(extras, app),
                base + "/files/gone.txt", save.getPath());

        // The toast's text starts with the file name given in the extras; waiting on it confirms
        // the failure reached DownloadCallback.
        TestSupport.waitUntil("the failure toast", () -> "gone.txt下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // One initial attempt plus five retries gives six requests; a seventh would mean an extra
        // retry.
        assertEquals(6, requests.size());
        assertFalse(save.exists());
    }

    /** A downloaded zip whose book sits in a folder is unpacked, and the book joins the shelf in a group named after the folder. */
    @Test
    public void downloadedZipWithAFolderReachesTheShelf() throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            zip.putNextEntry(new ZipEntry("novels/a.txt"));
            zip.write("第一章 雨\n雨下了一夜。\n".getBytes("UTF-8"));
        }
        http.createContext("/files/books.zip", ex -> {
            // The zip is built in memory first, so its exact size can be declared in the headers.
            ex.sendResponseHeaders(200, zipped.size());
            ex.getResponseBody().write(zipped.toByteArray());
            ex.close();
        });
        Application app = RuntimeEnvironment.getApplication();
        DownloadFileTask.createTask(BaseApplication.getDefaultMessageSender(), new DownloadCallback(new Bundle(), app),
                base + "/files/books.zip", new File(tmp.getRoot(), "books.zip").getPath());

        BookDao books = RoboGuice.getInjector(app).getInstance(BookDao.class);
        // The expected id is built from the path where the entry should land: a books folder
        // beside the zip, keeping the entry's novels folder.
        String id = BookImportHelper.buildBookId(new File(tmp.getRoot(), "books/novels/a.txt"));
        // The wait also ends on the unpack-failure toast, so a broken unzip fails the assertion
        // below at once instead of running out the timeout.
        TestSupport.waitUntil("the import or its failure", () -> books.findBook(id) != null
                || "解压出错了!".equals(ShadowToast.getTextOfLatestToast()));
        Book imported = books.findBook(id);
        assertTrue(imported != null);
        BookGroupDao groups = RoboGuice.getInjector(app).getInstance(BookGroupDao.class);
        // The book's group must be the group whose name matches the zip folder, novels.
        assertEquals(groups.findByName("novels").get(0).getGroupId(), imported.getGroupId());
    }

    /** Cancelling a running download: the watcher hears of it once, after the task stopped, and the part is kept for a resume. */
    @Test
    public void cancelStopsARunningDownloadAndKeepsThePart() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        // The server sends the first 8192 bytes and then holds the connection open until the latch
        // opens.
        http.createContext("/files/slow.txt", ex -> serve(ex, 8192, hold));
        File save = new File(tmp.getRoot(), "slow.txt");
        String url = base + "/files/slow.txt";
        Watcher w = new Watcher();
        DownloadFileTask.createTask(BaseApplication.getDefaultMessageSender(), w, url, save.getPath());
        // 8192 of 20000 bytes is 40.96 percent, so a scale of 40 or more means the task has read
        // everything the server sent before stalling.
        TestSupport.waitUntil("the first bytes", () -> w.scale >= 40);

        // as the task list cancels a task
        TaskEvent cancel = new TaskEvent(TaskService.LOCATION);
        // The cancel event finds the task by an id equal to the MD5 of its URL.
        cancel.setTaskId(MD5Util.toMd5(url));
        cancel.setOperatorFlags(8);
        BaseApplication.getDefaultMessageSender().sendEvent(cancel);
        TestSupport.waitUntil("the cancel", () -> w.task.getStatus() == Task.Status.CANCELED);
        // Gives a cancel callback time to fire too early, which would record released as false.
        Thread.sleep(300);
        // The flag is set before the latch opens, so a cancel callback that fires once the blocked
        // read ends records true.
        w.released = true;
        hold.countDown();

        TestSupport.waitUntil("the task's end", () -> !w.calls.isEmpty());
        // Leaves room for a second callback to arrive, which would make the list longer than one
        // entry.
        Thread.sleep(100);
        assertEquals("[canceled, server released true]", w.calls.toString());
        assertFalse(save.exists());
        // The part file holds exactly the 8192 bytes received before the cancel, ready for a Range
        // resume.
        assertEquals(8192, new File(save.getPath() + "_bak").length());
    }

    /** A recycled row shows the state of the item it now holds: the checks live in the items, not in the rows. */
    @Test
    public void adapterKeepsItemStateWhenRowsAreRecycled() throws Exception {
        // Uses 40 real files, with every third item pre-checked, so items at different positions
        // carry different check states.
        Application app = RuntimeEnvironment.getApplication();
        FileBrowserAdapter adapter = new FileBrowserAdapter(app);
        for (int i = 0; i < 40; i++) {
            File f = tmp.newFile("book" + i + ".txt");
            adapter.addItem(new FileItem(f), new FileBrowserState(i % 3 == 0));
        }
        ListView list = new ListView(app);
        list.setAdapter(adapter);
        layout(list);
        Set<View> firstRows = new HashSet<>(rows(list));
        // At 600 pixels high far fewer than 40 rows fit, so scrolling has to reuse rows.
        assertTrue(firstRows.size() < 20);
        // a check made after the rows were shown, as the file browser makes it
        adapter.getItem(1).getState().setChecked(true);
        // The item's state changes without touching any row; the rows must read it on their next
        // bind.
        adapter.notifyDataSetChanged();

        // Jumping to item 25 forces a new layout in which some of the first rows get rebound to
        // other items.
        list.setSelection(25);
        layout(list);
        List<View> scrolled = rows(list);
        // Keeps only the rows that were also shown at the top; at least one must be reused for the
        // test to mean anything.
        scrolled.retainAll(firstRows);
        assertFalse("rows are recycled", scrolled.isEmpty());
        list.setSelection(0);
        layout(list);
        // After scrolling back, the second child row must hold item 1 again, with the check that
        // was set after the first layout.
        assertTrue(((BaseViewHolder) list.getChildAt(1).getTag()).getItem() == adapter.getItem(1));
        // Called only for the check it runs: every visible row, including the rebound second row,
        // must show its own item's check.
        rows(list);
    }

    /**
     * Measures and lays out at an exact 480 by 600, because a view with no size shows no children
     * and takes no touches.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 600);
    }

    /** The visible rows, each checked to show its own item's check. */
    @SuppressWarnings("unchecked")
    private static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row's tag is its view holder, which points at the adapter item the row is
            // currently bound to.
            AdapterItem<FileItem, FileBrowserState> item = ((BaseViewHolder<FileItem, FileBrowserState>) row.getTag()).getItem();
            boolean checked = ((CheckBox) row.findViewById(R.id.item_file_browser_cb)).isChecked();
            // The file name is the assertion message, so a failure names the item whose row shows
            // the wrong check.
            assertEquals(item.getData().getFile().getName(), item.getState().isChecked(), checked);
            rows.add(row);
        }
        return rows;
    }

    /** Pulling the list down past its header (and letting go) asks the listener to refresh, once until the refresh completes. */
    @Test
    public void pullingTheListCallsItsRefreshListener() {
        Application app = RuntimeEnvironment.getApplication();
        PullToRefreshListView list = new PullToRefreshListView(app);
        list.setAdapter(new FileBrowserAdapter(app));
        // A one-element array, because the anonymous listener cannot assign a local variable.
        final int[] refreshes = {0};
        list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onTopRefresh() {
                refreshes[0]++;
            }

            public boolean onBottomRefresh() {
                // Returning false reports that no bottom refresh is handled.
                return false;
            }
        });
        layout(list);

        // A 15-pixel drag does not get past the header's threshold.
        pull(list, 15);
        assertEquals("a short pull goes back", 0, refreshes[0]);
        pull(list, 400);
        assertEquals(1, refreshes[0]);
        // A second full pull while the first refresh has not been marked complete must not call
        // onTopRefresh again.
        pull(list, 400);
        assertEquals("no second refresh while one runs", 1, refreshes[0]);
        // Marks the refresh complete, after which a new pull may start another one.
        list.setTopRefreshComplete();
        pull(list, 400);
        assertEquals(2, refreshes[0]);
    }

    private static void pull(View v, int by) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 100, moves half way, then the full distance; the two moves
        // give the list a pull that is in progress before it is released.
        int[] ys = {100, 100 + by / 2, 100 + by};
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, ys[0], 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, ys[1], 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, ys[2], 0));
        // Release happens at the final point; this is when the list decides whether the pull went
        // far enough.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 200, ys[2], 0));
    }
}
