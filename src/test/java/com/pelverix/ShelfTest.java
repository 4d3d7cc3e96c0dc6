/*
 * Robolectric tests that drive the bookshelf of MainActivity through its real views and popups.
 * They cover importing from a scan, grouping, deleting, re-saving, unpacking a zip, wifi upload,
 * sorting, search and the ad header. Most tests write files to storage first, call startShelf, act
 * on the screen, then poll with TestSupport.waitUntil until the grid's drawn titles match. State
 * is read from the rendered views through collect, and from private fields of BookShelfFragment
 * and SuperFragment reached by reflection. The helpers share controller and main, so startShelf
 * must run before any helper that calls shelf().
 */
package com.pelverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.core.sdk.ui.adapter.AdapterItem;
import com.pelverix.activity.BookSearchActivity;
import com.pelverix.activity.BookDetailsActivity;
import com.pelverix.activity.FileBrowserActivity;
import com.pelverix.activity.MainActivity;
import com.pelverix.base.SuperFragment;
import com.pelverix.db.BookDao;
import com.pelverix.fragment.BookShelfFragment;
import com.pelverix.model.Book;
import com.pelverix.nanohttpd.WifiUploadService;
import com.pelverix.service.SettingService;
import com.pelverix.task.BookImportHelper;
import com.pelverix.task.DownloadCallback;
import com.pelverix.test.PullToRefreshRecyclerView;
import com.pelverix.util.PathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.time.Duration;

import roboguice.RoboGuice;


@RunWith(RobolectricTestRunner.class)
public class ShelfTest extends ServerTest {

    /**
     * Set by startShelf and kept so a test can pause and resume the activity, which starts the
     * shelf's scan on return.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The activity under test; null until startShelf has run, so every helper that calls shelf()
     * depends on it.
     */
    private MainActivity main;

    /** A TXT and an EPUB on the device's storage are found by the scan, imported and shown on the shelf; a file under 10 KB is not offered. */
    @Test
    public void importsScannedTxtAndEpub() throws Exception {
        // 12000 bytes is over the 10 KB (10240 byte) limit and 9000 is under it, so novel.txt and
        // tale.epub must be offered and tiny.txt must not.
        File dir = new File(PathUtil.rootDir, "Books");
        write(new File(dir, "novel.txt"), 12000);
        write(new File(dir, "tale.epub"), 12000);
        write(new File(dir, "tiny.txt"), 9000);

        startShelf();
        // 添加更多书籍 is the shelf's add tile; clicking it opens the popup whose local-import entry is
        // clicked next.
        clickShelfItem("添加更多书籍");
        popupView().findViewById(R.id.popup_book_shelf_add_import_local).performClick();
        // Robolectric only records the started activity, so the intent is checked here and turned
        // into a real FileBrowserActivity on the next line.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FileBrowserActivity.class.getName(), intent.getComponent().getClassName());

        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get();
        final ListView list = (ListView) browser.findViewById(R.id.act_file_browser_lv);
        // The scan fills the list in the background; waiting for at least two rows and then
        // asserting exactly two proves tiny.txt was filtered out rather than not yet listed.
        TestSupport.waitUntil("the scan", () -> list.getAdapter().getCount() >= 2);
        List<String> offered = listNames(list);
        assertEquals(offered.toString(), 2, offered.size());
        assertFalse(offered.toString().contains("tiny"));
        // Clicking positions 0 and 1 selects both offered files before the import button is
        // pressed.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        browser.findViewById(R.id.act_file_browser_import_tv).performClick();
        TestSupport.waitUntil("the imported books", () -> shelfHas("novel") && shelfHas("tale"));
        // Each row is rebuilt through getView with no convertView, so its imported marker reflects
        // the adapter's current state after the import.
        TestSupport.waitUntil("both marked imported", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getView(i, null, list).findViewById(R.id.item_file_browser_imported).getVisibility() != View.VISIBLE) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Books in the app's folder join the shelf, scanned or handed over by the wifi upload; one moved into a new group
     * shows under it, also after the shelf is left and its scan runs again; a deleted one is gone.
     */
    @Test
    public void groupsAndDeletesBooks() throws Exception {
        // beta.txt exists before the shelf starts, so it comes from the initial scan; alpha.txt is
        // written later and handed to onFileSaved, the path a wifi upload takes.
        write(new File(PathUtil.getAppDir(), "beta.txt"), 12000);
        startShelf();
        TestSupport.waitUntil("the scanned book", () -> shelfHas("beta"));
        File alpha = new File(PathUtil.getAppDir(), "alpha.txt");
        write(alpha, 12000);
        shelf().onFileSaved(alpha.getName(), alpha.getPath());
        TestSupport.waitUntil("the uploaded book", () -> shelfHas("alpha"));

        moveIntoNewGroup("alpha", "科幻");
        // Snapshot the scan counter, then pause and resume; waiting until it rises proves the
        // group move outlived a full rescan before the group is opened.
        int scans = loadCount();
        controller.pause().resume();
        TestSupport.waitUntil("the scan on return", () -> loadCount() > scans);

        // Leaves the edit mode that moveIntoNewGroup entered, so the next tile click opens the
        // group instead of selecting it.
        shelf().getView().findViewById(R.id.fg_book_shelf_finished).performClick();
        clickShelfItem("科幻");
        TestSupport.waitUntil("the group's books", () -> shelfHas("alpha") && !shelfHas("beta"));
        shelf().getView().findViewById(R.id.fg_book_shelf_back_icon).performClick();
        TestSupport.waitUntil("the root shelf", () -> shelfHas("beta"));

        editMode();
        // Book tiles read title-author, and a scanned TXT shows the author 匿名, so beta.txt appears
        // as beta-匿名.
        clickShelfItem("beta-匿名");
        shelf().getView().findViewById(R.id.fg_book_shelf_delete).performClick();
        // Deletion asks for confirmation in an AlertDialog; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil("the deleted book gone", () -> !shelfHas("beta"));
        // Deleting the last root book must leave the group tile in place.
        assertTrue(shelfHas("科幻"));
    }

    /** A reload asked for in a group while the scan on returning to the shelf runs is not lost: a later delete still reaches the shelf. */
    @Test
    public void reloadDuringTheScanOnReturnIsNotLost() throws Exception {
        write(new File(PathUtil.getAppDir(), "alpha.txt"), 12000);
        startShelf();
        TestSupport.waitUntil("the scanned book", () -> shelfHas("alpha"));
        moveIntoNewGroup("alpha", "科幻");
        shelf().getView().findViewById(R.id.fg_book_shelf_finished).performClick();
        clickShelfItem("科幻");
        TestSupport.waitUntil("the group's books", () -> shelfHas("alpha"));

        int scans = loadCount();
        controller.pause().resume();
        // The reload is sent while inside the group, right after resume started the scan, so both
        // overlap.
        BookShelfFragment.sendReloadEvent();
        Thread.sleep(500); // the reload reaches the group's load before the scan's end is handled
        // Requires the scan counter to rise and the loading flag to drop, so the reload was run
        // rather than dropped before the delete is tried.
        TestSupport.waitUntil("the scan on return and the reload", () -> loadCount() > scans && !loading());

        editMode();
        clickShelfItem("alpha-匿名");
        shelf().getView().findViewById(R.id.fg_book_shelf_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil("the deleted book gone", () -> !shelfHas("alpha"));
    }

    /**
     * A book in a group that the app saves again (SettingService.saveBook) stays in its group: saved with its own group
     * (as the reader saves the book it shows) and then with -1 (as a finished download saves it, keeping the stored one).
     */
    @Test
    public void savedBookKeepsItsGroup() throws Exception {
        // Robolectric records startService calls without running them, so SettingService is
        // created here from the intent the application recorded, giving saveBook a live service.
        Robolectric.buildService(SettingService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        File file = new File(PathUtil.getAppDir(), "alpha.txt");
        write(file, 12000);
        startShelf();
        TestSupport.waitUntil("the scanned book", () -> shelfHas("alpha"));
        moveIntoNewGroup("alpha", "科幻");
        BookDao books = RoboGuice.getInjector(main).getInstance(BookDao.class);
        // The id comes from the same buildBookId the import uses, so it finds the stored record;
        // group > 0 shows the move gave it a real group.
        String id = BookImportHelper.buildBookId(file);
        int group = books.findBook(id).getGroupId();
        assertTrue(group > 0);

        // First save passes the stored group unchanged, as the reader saves the book it shows.
        SettingService.saveBook(books.findBook(id), main);
        Book download = books.findBook(id);
        // Second save uses -1, as a finished download does; the new title marks when this save has
        // been stored.
        download.setGroupId(-1);
        download.setBookTitle("alpha 2");
        SettingService.saveBook(download, main);
        // The saves complete asynchronously; waiting for the title alpha 2 shows the second save
        // is stored before the group is compared.
        TestSupport.waitUntil("both saves", () -> "alpha 2".equals(books.findBook(id).getBookTitle()));
        assertEquals(group, books.findBook(id).getGroupId());
    }

    /** A downloaded zip holding a TXT is unpacked and the TXT imported onto the shelf. */
    @Test
    public void zipImportsItsTxt() throws Exception {
        // The zip sits under Download, and unpacking puts its entries in a folder named after it
        // without .zip: pack.zip becomes Download/pack/story.txt, as asserted below.
        File zip = new File(PathUtil.rootDir, "Download/pack.zip");
        zip.getParentFile().mkdirs();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("story.txt"));
        out.write(text(12000));
        out.closeEntry();
        out.close();
        startShelf();

        // Calls the download callback's success directly with the zip's path, as a finished
        // download would.
        new DownloadCallback(null, main).onSuccess("download", zip.getAbsolutePath());
        TestSupport.waitUntil("the zipped book", () -> shelfHas("story"));
        assertTrue(new File(PathUtil.rootDir, "Download/pack/story.txt").isFile());
    }

    /** The shelf menu starts the wifi server; a book POSTed to it as a browser's form sends it lands on the shelf under its name. */
    @Test
    public void wifiUploadPutsBookOnShelf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Fakes a connected wifi network so the upload feature treats the device as on wifi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        startShelf();

        shelf().getView().findViewById(R.id.fg_book_shelf_sort_list).performClick();
        popupView().findViewById(R.id.popup_book_sort_tv_sort_wifi_upload).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        // Builds the started WifiUploadService and runs its start command with flags 0 and start
        // id 1; the finally block destroys it so the server does not outlive this test.
        ServiceController<WifiUploadService> service = Robolectric.buildService(WifiUploadService.class, started).create().startCommand(0, 1);
        try {
            TestSupport.waitUntil("the address", () -> popupView() != null && popupView().findViewById(R.id.popup_upload_wifi_tv_address) != null);
            String address = ((TextView) popupView().findViewById(R.id.popup_upload_wifi_tv_address)).getText().toString();
            // The popup shows the address with port 15612, and that exact string is also the base
            // for the POST.
            assertEquals("http://127.0.0.1:15612", address);
            // The file goes to the /files path; a 200 response means the server accepted it.
            assertEquals(200, post(address + "/files", "月下独酌.txt", text(12000)));
            TestSupport.waitUntil("the uploaded book", () -> shelfHas("月下独酌"));
        } finally {
            service.destroy();
        }
    }

    /** Sorting by title orders the shelf by the titles' pinyin; the shelf search finds a book on the shelf. */
    @Test
    public void sortsAndSearchesShelf() throws Exception {
        write(new File(PathUtil.getAppDir(), "春天.txt"), 12000);
        write(new File(PathUtil.getAppDir(), "安静.txt"), 12000);
        write(new File(PathUtil.getAppDir(), "北方.txt"), 12000);
        startShelf();
        TestSupport.waitUntil("the scanned books", () -> shelfHas("春天") && shelfHas("安静") && shelfHas("北方"));

        shelf().getView().findViewById(R.id.fg_book_shelf_sort_list).performClick();
        popupView().findViewById(R.id.popup_book_sort_tv_sort_title).performClick();
        // Runs the main looper's pending work so the sorted grid is redrawn before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Pinyin order an (安), bei (北), chun (春); the add tile stays last after sorting.
        assertEquals(Arrays.asList("安静-匿名", "北方-匿名", "春天-匿名", "添加更多书籍"), shelfTitles());

        shelf().getView().findViewById(R.id.fg_book_shelf_soft_search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        BookSearchActivity search = Robolectric.buildActivity(BookSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.layout_actionbar_search_txt_new)).setText("北");
        final ListView lenovo = (ListView) search.findViewById(R.id.act_book_search_lenovo_list);
        TestSupport.waitUntil("the shelf match", () -> {
            for (int i = 0; i < lenovo.getAdapter().getCount(); i++) {
                Object data = ((AdapterItem) lenovo.getAdapter().getItem(i)).getData();
                if (data instanceof Book && ((Book) data).getBookTitle().startsWith("北方")) {
                    return true;
                }
            }
            return false;
        });
    }

    private void startShelf() throws Exception {
        // setup() takes the activity through create, start and resume; the wait treats the drawn
        // add tile as the sign that the first load finished.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        TestSupport.waitUntil("the shelf", () -> shelfTitles().contains("添加更多书籍"));
    }

    private BookShelfFragment shelf() {
        // The fragment is registered under its simple class name as tag.
        return (BookShelfFragment) main.getSupportFragmentManager().findFragmentByTag(BookShelfFragment.class.getSimpleName());
    }

    /**
     * Prefix match, because book tiles read title-author: shelfHas("beta") is true for beta-匿名. A
     * group tile is matched by its name the same way.
     */
    private boolean shelfHas(String title) {
        for (String t : shelfTitles()) {
            if (t.startsWith(title)) {
                return true;
            }
        }
        return false;
    }

    private void editMode() throws Exception {
        shelf().getView().findViewById(R.id.fg_book_shelf_sort_list).performClick();
        popupView().findViewById(R.id.popup_book_sort_tv_sort_edit_book_shelf).performClick();
    }

    /**
     * Only tiles laid out as children of the grid are seen, in view order, which the sort test's
     * list comparison relies on.
     */
    private List<String> shelfTitles() {
        List<String> titles = new ArrayList<String>();
        View grid = shelf().getView().findViewById(R.id.fg_book_shelf_gv);
        collect(grid, R.id.item_book_shelf_title_and_author, titles);
        return titles;
    }

    /**
     * Unlike shelfHas this needs an exact tile text, and it idles the main looper so the click's
     * effects run before returning.
     */
    private void clickShelfItem(String title) {
        View grid = shelf().getView().findViewById(R.id.fg_book_shelf_gv);
        ViewGroup g = (ViewGroup) grid;
        for (int i = 0; i < g.getChildCount(); i++) {
            List<String> t = new ArrayList<String>();
            collect(g.getChildAt(i), R.id.item_book_shelf_title_and_author, t);
            if (t.contains(title)) {
                g.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Failing with the current titles shows what the grid held when the tile was missing.
        throw new AssertionError("no " + title + " in " + shelfTitles());
    }

    /** How many of the shelf's disk scans have ended. */
    private int loadCount() throws Exception {
        // Reads a private field by name, so renaming loadCount in BookShelfFragment makes this
        // throw NoSuchFieldException.
        Field f = BookShelfFragment.class.getDeclaredField("loadCount");
        f.setAccessible(true);
        return f.getInt(shelf());
    }

    /** Moves a book (by anonymous author) into a group made for it in edit mode; the group then shows in its place. */
    private void moveIntoNewGroup(String book, String group) throws Exception {
        editMode();
        clickShelfItem(book + "-匿名");
        shelf().getView().findViewById(R.id.fg_book_shelf_move).performClick();
        ListView groups = (ListView) popupView().findViewById(R.id.popup_list_book_group_lv);
        // The last row of the group list is the entry that creates a new group.
        groups.performItemClick(null, groups.getAdapter().getCount() - 1, 0);
        // Fetched again because the group list popup has been replaced by the add-group popup.
        View add = popupView();
        ((EditText) add.findViewById(R.id.popup_add_book_group_et_name)).setText(group);
        add.findViewById(R.id.popup_add_book_group_btn_ok).performClick();
        // Done once the group tile is on the root shelf and the book's own tile has left it.
        TestSupport.waitUntil("the new group", () -> shelfHas(group) && !shelfHas(book));
    }

    /** Whether the shelf's reload is still running; further reloads wait for it. */
    private boolean loading() throws Exception {
        Field f = BookShelfFragment.class.getDeclaredField("loading");
        f.setAccessible(true);
        return f.getBoolean(shelf());
    }

    private View popupView() throws Exception {
        // popupWindow is declared in SuperFragment, so the lookup must be made on that class;
        // getDeclaredField on the subclass would not find it.
        Field f = SuperFragment.class.getDeclaredField("popupWindow");
        f.setAccessible(true);
        PopupWindow popup = (PopupWindow) f.get(shelf());
        // Returns null while no popup has been created, which the wifi test's wait checks for.
        return popup == null ? null : popup.getContentView();
    }

    private static List<String> listNames(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh row is built for every position, so names are read even for rows not on
            // screen.
            View v = list.getAdapter().getView(i, null, list);
            collect(v, R.id.item_file_browser_tv, names);
        }
        return names;
    }

    /**
     * Depth-first walk that also checks the root view itself and appends matches in layout order.
     */
    private static void collect(View v, int id, List<String> out) {
        if (v.getId() == id && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /**
     * Creates missing parent folders, so tests can write under Books or the app folder on a fresh
     * storage.
     */
    private static void write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text(size));
        out.close();
    }

    private static byte[] text(int size) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Stops once the text has at least size characters; each character encodes to at least one
        // UTF-8 byte, so there are at least size bytes.
        while (sb.length() < size) {
            sb.append("第一章 开始\n这是一本测试用的书。\n");
        }
        // Trims the bytes to exactly size; because of the loop above, copyOf only cuts and never
        // pads with zeros.
        return Arrays.copyOf(sb.toString().getBytes("UTF-8"), size);
    }

    /** A multipart POST of one file in the field "newfile", as the upload page sends it. */
    private static int post(String url, String name, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        // The boundary XyZ declared here must match the delimiters written into the body below.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        OutputStream out = c.getOutputStream();
        out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"newfile\"; filename=\"" + name
                + "\"\r\nContent-Type: text/plain\r\n\r\n").getBytes("UTF-8"));
        out.write(body);
        // The closing delimiter carries the trailing -- that ends a multipart body.
        out.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
        out.close();
        // getResponseCode sends the request and waits for the server's status line.
        int code = c.getResponseCode();
        c.disconnect();
        return code;
    }

    /** The shelf shows the server's shelf slots in its ad header; a click on a slot opens its book. */
    @Test
    public void adHeaderShowsTheSlotsAndOpensTheClickedBook() throws Exception {
        startShelf();
        // The shelf grid is a PullToRefreshRecyclerView whose header holds the ViewPager of slots.
        final ViewPager pager = (ViewPager) ((PullToRefreshRecyclerView) shelf().getView().findViewById(R.id.fg_book_shelf_gv))
                .getHeaderView().findViewById(R.id.header_book_shelf_child_view);
        TestSupport.waitUntil("the slots", () -> pager.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the header shows a second after it is filled
        assertTrue(pager.isShown());
        // Clicking the first slot should start BookDetailsActivity with that slot's book id.
        pager.getChildAt(0).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The opened book's id must be one of these three slot ids.
        assertTrue(Arrays.asList("0000b001-0000-4000-8000-000000000000", "0000b002-0000-4000-8000-000000000000",
                "0000b004-0000-4000-8000-000000000000").contains(details.getStringExtra("bookId")));
    }
}
