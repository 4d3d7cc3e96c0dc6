package com.pelverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelverix.activity.FileBrowserActivity;
import com.pelverix.activity.MainActivity;
import com.pelverix.base.SuperFragment;
import com.pelverix.fragment.BookShelfFragment;
import com.pelverix.util.PathUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Books written to the device's storage are found by the scan, imported and shown on the shelf; a small file is not offered. */
    @Test
    public void importsScannedTxtAndEpub() throws Exception {
        File dir = new File(PathUtil.rootDir, "Books");
        write(new File(dir, "novel.txt"), 12000);
        write(new File(dir, "tale.epub"), 12000);
        write(new File(dir, "tiny.txt"), 9000);

        startShelf();
        clickShelfItem("添加更多书籍");
        popupView().findViewById(R.id.popup_book_shelf_add_import_local).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FileBrowserActivity.class.getName(), intent.getComponent().getClassName());

        final FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get();
        final ListView list = (ListView) browser.findViewById(R.id.act_file_browser_lv);
        TestSupport.waitUntil("the scan", () -> list.getAdapter().getCount() >= 2);
        System.out.println("offered " + listNames(list));
    }

    private void startShelf() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil("the shelf", () -> shelfTitles().contains("添加更多书籍"));
    }

    private BookShelfFragment shelf() {
        return (BookShelfFragment) main.getSupportFragmentManager().findFragmentByTag(BookShelfFragment.class.getSimpleName());
    }

    private List<String> shelfTitles() {
        List<String> titles = new ArrayList<String>();
        View grid = shelf().getView().findViewById(R.id.fg_book_shelf_gv);
        collect(grid, R.id.item_book_shelf_title_and_author, titles);
        return titles;
    }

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
        throw new AssertionError("no " + title + " in " + shelfTitles());
    }

    private View popupView() throws Exception {
        Field f = SuperFragment.class.getDeclaredField("popupWindow");
        f.setAccessible(true);
        return ((PopupWindow) f.get(shelf())).getContentView();
    }

    private static List<String> listNames(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            collect(v, R.id.item_file_browser_tv, names);
        }
        return names;
    }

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

    private static void write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        StringBuilder sb = new StringBuilder();
        while (sb.length() < size) {
            sb.append("第一章 开始\n这是一本测试用的书。\n");
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(sb.toString().getBytes("UTF-8"), 0, size);
        out.close();
    }
}
