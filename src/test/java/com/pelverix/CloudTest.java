package com.pelverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.core.sdk.utils.DateUtil;
import com.pelverix.activity.MainActivity;
import com.pelverix.activity.UserCloudBookShelfActivity;
import com.pelverix.activity.UserCloudBookShelfCategoryActivity;
import com.pelverix.activity.UserNotesListActivity;
import com.pelverix.activity.UserUploadListActivityNew;
import com.pelverix.task.LocalBookImportTask;
import com.pelverix.task.TaskCallback;
import com.pelverix.core.ReadRecord;
import com.pelverix.db.BookDao;
import com.pelverix.db.PageInfoPositionRecordDao;
import com.pelverix.db.ReadRecordDao;
import com.pelverix.model.Book;
import com.pelverix.model.PageInfoPositionRecord;
import com.pelverix.model.UpdateProgressParam;
import com.pelverix.model.User;
import com.pelverix.task.CredentialLoginTask;
import com.pelverix.util.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import api2.BookApi;
import api2.UserApi;
import roboguice.RoboGuice;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CloudTest {

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.addUser("reader1", "pw1");
        logIn(main, "reader1", "pw1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in through the app's own login task. */
    static void logIn(Activity context, String name, String pwd) throws Exception {
        final Exception[] failed = {null};
        new CredentialLoginTask(context, name, pwd) {
            @Override
            protected void onException(Exception e) {
                failed[0] = e;
            }
        }.execute();
        TestSupport.waitUntil("the login", () -> failed[0] != null
                || (AppPreferences.getUser() != null && name.equals(AppPreferences.getUser().getUserID())));
        if (failed[0] != null) {
            throw failed[0];
        }
    }

    private <T> T dao(Class<T> type) {
        return RoboGuice.getInjector(main).getInstance(type);
    }

    /** The cloud shelf screen syncs: this device's reading goes up, another device's comes down. */
    @Test
    public void progressSyncsBothWaysThroughTheCloudShelf() throws Exception {
        Book read = new BookApi().getBooksByIds("b001").get(0);
        dao(BookDao.class).saveBook(read);
        ReadRecord r = ReadRecord.createForBook("b001");
        r.setProgressOfAll(0.42f);
        r.setLastReadDate(DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        dao(ReadRecordDao.class).saveRecord(r);
        // another device read b002 to 66%
        new UserApi().updateProgress(Collections.singletonList(new UpdateProgressParam("b002", 3, 0.5f, 0.66f,
                "2024-01-01 10:00:00")), "reader1", "", "pw1");

        final UserCloudBookShelfCategoryActivity cats = Robolectric.buildActivity(UserCloudBookShelfCategoryActivity.class).setup().get();
        final ListView catList = (ListView) cats.findViewById(R.id.act_user_cloud_bf_category_list);
        TestSupport.waitUntil("the categories", () -> catList.getAdapter().getCount() > 1);
        TestSupport.waitUntil("the progress brought down", () -> dao(ReadRecordDao.class).getByBookId("b002") != null);
        assertEquals(0.66f, dao(ReadRecordDao.class).getByBookId("b002").getProgressOfAll(), 0.001f);

        shadowOf(catList).performItemClick(1);
        Intent shelfIntent = shadowOf(cats).getNextStartedActivity();
        assertEquals(UserCloudBookShelfActivity.class.getName(), shelfIntent.getComponent().getClassName());
        UserCloudBookShelfActivity shelf = Robolectric.buildActivity(UserCloudBookShelfActivity.class, shelfIntent).setup().get();
        final ListView books = (ListView) shelf.findViewById(R.id.act_user_cloud_bf_book_list);
        TestSupport.waitUntil("the cloud shelf", () -> books.getAdapter().getCount() >= 4);
        String shown = "";
        for (int i = 0; i < books.getAdapter().getCount(); i++) {
            android.view.View row = books.getAdapter().getView(i, null, books);
            TextView title = (TextView) row.findViewById(R.id.item_user_cloud_bf_list_title);
            TextView desc = (TextView) row.findViewById(R.id.item_user_cloud_bf_list_desc);
            if (title != null) {
                shown += title.getText() + " " + desc.getText() + "\n";
            }
        }
        assertTrue(shown, shown.contains(read.getBookTitle() + " 进度：0.42%"));
        assertTrue(shown, shown.contains("进度：0.66%(2024-01-01)"));
    }

    /** Texts of a list's rows in one view of each. */
    static String rows(ListView list, int viewId) {
        String shown = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(viewId);
            if (t != null) {
                shown += t.getText() + "\n";
            }
        }
        return shown;
    }

    /** With auto-upload on Wi-Fi, the upload screen sends a local book, then lists it; the next visit finds it by MD5 and sends nothing. */
    @Test
    public void localBookUploadsOnceAndListsAsUploaded() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "books");
        dir.mkdirs();
        File file = new File(dir, "mine.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("第一章\n一本只在这台设备上的书。\n".getBytes("UTF-8"));
        out.close();
        TestSupport.importBook(main, file);
        AppPreferences.setAutoUpload(true);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);

        UserUploadListActivityNew up = Robolectric.buildActivity(UserUploadListActivityNew.class).setup().get();
        final ListView list = (ListView) up.findViewById(R.id.act_user_upload_list_new_view);
        TestSupport.waitUntil("the upload listed", () -> rows(list, R.id.item_user_upload_list_title).contains("mine.txt"));
        assertEquals("共1本书加入上传列表", ShadowToast.getTextOfLatestToast());

        UserUploadListActivityNew again = Robolectric.buildActivity(UserUploadListActivityNew.class).setup().get();
        TestSupport.waitUntil("the check", () -> "暂无可上传书籍".equals(ShadowToast.getTextOfLatestToast()));
        final ListView list2 = (ListView) again.findViewById(R.id.act_user_upload_list_new_view);
        TestSupport.waitUntil("the list", () -> rows(list2, R.id.item_user_upload_list_title).contains("mine.txt"));
        assertEquals(1, rows(list2, R.id.item_user_upload_list_title).split("mine.txt", -1).length - 1);
    }

    /** A note made in the reader goes up when the notes screen opens; a device without it then lists it from the server. */
    @Test
    public void readerNoteListsInTheNotesScreenAfterSync() throws Exception {
        PageInfoPositionRecord note = new PageInfoPositionRecord();
        note.setRid("note-1");
        note.setBookId("b001");
        note.setBookTitle("青石巷的雨");
        note.setChapterTitle("第一章 修伞铺");
        note.setActionType(1);
        note.setOriginalText("巷口的修伞铺开了三十年。");
        note.setRemarksText("开头很安静");
        note.setCreateTime(System.currentTimeMillis());
        note.setLastModifyTime(System.currentTimeMillis());
        PageInfoPositionRecordDao notes = dao(PageInfoPositionRecordDao.class);
        notes.saveOrUpdate(note);

        UserNotesListActivity first = Robolectric.buildActivity(UserNotesListActivity.class).setup().get();
        TestSupport.waitUntil("the sync", () -> "自动同步任务已完成!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(notes.findAll().get(0).getLastSyncTime() > 0);

        notes.deleteByRid("note-1");
        UserNotesListActivity other = Robolectric.buildActivity(UserNotesListActivity.class).setup().get();
        final ListView list = (ListView) other.findViewById(R.id.act_user_notes_list);
        TestSupport.waitUntil("the noted book", () -> rows(list, R.id.item_user_notes_list_title).contains("青石巷的雨"));
        assertEquals("共1条笔记", ((TextView) other.findViewById(R.id.act_user_notes_num)).getText().toString());
    }
}
