package com.pelverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelverix.activity.MainActivity;
import com.pelverix.fragment.BookHotFragmentTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
    }

    @Test
    public void picksShowTheServersBooks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setTabIndex(1);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(BookHotFragmentTab.class.getSimpleName());
        final ListView list = (ListView) tab.getView().findViewById(R.id.fg_book_hot_child_list_view);
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> t = new ArrayList<String>();
        texts(tab.getView(), t);
        System.out.println("PROBE count=" + (list.getAdapter() == null ? -1 : list.getAdapter().getCount()) + " children=" + list.getChildCount() + " texts=" + t);
    }
}
