/*
 * Exercises the app's cloud features end to end under Robolectric against the stub server that
 * ServerTest supplies as `server`: cloud-shelf progress sync, cloud search with put-back and
 * delete, local-book upload with its auto-upload switch and waiting list, and note sync with its
 * notes screens. setUp registers and logs in a user before MainActivity starts. Each test then
 * seeds data locally through DAOs from the RoboGuice injector or remotely through the api2
 * clients, builds screens from the intents earlier screens record, and polls with
 * TestSupport.waitUntil until background work shows in views, toasts, dialogs or on the server.
 * The static helpers read the state the assertions compare.
 */
package com.pelverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.core.sdk.task.TaskService;
import com.core.sdk.task.TaskType;
import com.core.sdk.utils.DateUtil;
import com.pelverix.activity.BookSyncListActivity;
import com.pelverix.activity.MainActivity;
import com.pelverix.activity.UserCloudBookShelfActivity;
import com.pelverix.activity.UserCloudBookShelfCategoryActivity;
import com.pelverix.activity.UserCloudBookShelfSearchActivity;
import com.pelverix.activity.UserNotesDetailListActivity;
import com.pelverix.activity.UserNotesListActivity;
import com.pelverix.activity.UserUploadListActivityNew;
import com.pelverix.activity.UserWaitUploadListActivity;
import com.pelverix.adapter.UploadAdapter;
import com.pelverix.core.ReadRecord;
import com.pelverix.db.BookDao;
import com.pelverix.db.PageInfoPositionRecordDao;
import com.pelverix.db.ReadRecordDao;
import com.pelverix.holder.ItemState;
import com.pelverix.model.Book;
import com.pelverix.model.PageInfoPositionRecord;
import com.pelverix.model.UpdateProgressParam;
import com.pelverix.util.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import api2.BookApi;
import api2.UserApi;
import roboguice.RoboGuice;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CloudTest extends ServerTest {

    /**
     * Kept besides `main` so a test can pause and resume the main screen, which the auto-upload
     * test does to have it send a newly imported book.
     */
    private ActivityController<MainActivity> mainController;
    /**
     * The started main screen, used as the Context for DAOs, book imports and intents, and whose
     * shelf grid shows books put back from the cloud.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The user must exist on the stub server before logging in, since the later api2 calls in
        // these tests pass the same name and password.
        server.addUser("reader1", "pw1");
        TestSupport.logIn(RuntimeEnvironment.getApplication(), "reader1", "pw1"); // before the start, which logs a guest in when no one is
        // setup() takes the activity through create, start and resume, so the main screen is live
        // with the logged-in user before any test body runs.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
    }

    /**
     * Resolves a DAO through the injector of the main screen, so it can only be called after
     * setUp.
     */
    private <T> T dao(Class<T> type) {
        return RoboGuice.getInjector(main).getInstance(type);
    }

    /** The cloud shelf screen syncs: this device's reading goes up, another device's comes down. */
    @Test
    public void progressSyncsBothWaysThroughTheCloudShelf() throws Exception {
        // The book is fetched from the server and stored locally first, so the cloud shelf can
        // show its title next to the local reading record saved below.
        Book read = new BookApi().getBooksByIds("0000b001-0000-4000-8000-000000000000").get(0);
        dao(BookDao.class).saveBook(read);
        // Local progress of 0.42 with a last-read time of now, in the same "yyyy-MM-dd HH:mm:ss"
        // form the remote record below uses; this is what the shelf must send up.
        ReadRecord r = ReadRecord.createForBook("0000b001-0000-4000-8000-000000000000");
        r.setProgressOfAll(0.42f);
        r.setLastReadDate(DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        dao(ReadRecordDao.class).saveRecord(r);
        // another device read 0000b002-0000-4000-8000-000000000000 to 66%
        new UserApi().updateProgress(Collections.singletonList(new UpdateProgressParam("0000b002-0000-4000-8000-000000000000", 3, 0.5f, 0.66f,
                "2024-01-01 10:00:00")), "reader1", "", "pw1");

        // Opening the category screen starts the sync; the test reaches the book shelf through it
        // as a user would.
        final UserCloudBookShelfCategoryActivity cats = Robolectric.buildActivity(UserCloudBookShelfCategoryActivity.class).setup().get();
        final ListView catList = (ListView) cats.findViewById(R.id.act_user_cloud_bf_category_list);
        // More than one row means the categories have arrived; the row at position 1 is clicked
        // below to open the shelf.
        TestSupport.waitUntil("the categories", () -> catList.getAdapter().getCount() > 1);
        // The remote record for the second book appears in the local ReadRecordDao only once the
        // sync has brought it down; the 0.001 tolerance below absorbs float rounding of 0.66.
        TestSupport.waitUntil("the progress brought down", () -> dao(ReadRecordDao.class).getByBookId("0000b002-0000-4000-8000-000000000000") != null);
        assertEquals(0.66f, dao(ReadRecordDao.class).getByBookId("0000b002-0000-4000-8000-000000000000").getProgressOfAll(), 0.001f);

        shadowOf(catList).performItemClick(1);
        // Robolectric records the start instead of running it, so the intent is taken from the
        // shadow, checked to target UserCloudBookShelfActivity, and the shelf built from it.
        Intent shelfIntent = shadowOf(cats).getNextStartedActivity();
        assertEquals(UserCloudBookShelfActivity.class.getName(), shelfIntent.getComponent().getClassName());
        UserCloudBookShelfActivity shelf = Robolectric.buildActivity(UserCloudBookShelfActivity.class, shelfIntent).setup().get();
        final ListView books = (ListView) shelf.findViewById(R.id.act_user_cloud_bf_book_list);
        // At least four rows are expected before reading them; both synced books must be among
        // them.
        TestSupport.waitUntil("the cloud shelf", () -> books.getAdapter().getCount() >= 4);
        // Rows are made by the adapter with no convertView, so every position gives a fresh row
        // whether or not it fits on screen; rows without a title view are skipped.
        String shown = "";
        for (int i = 0; i < books.getAdapter().getCount(); i++) {
            android.view.View row = books.getAdapter().getView(i, null, books);
            TextView title = (TextView) row.findViewById(R.id.item_user_cloud_bf_list_title);
            TextView desc = (TextView) row.findViewById(R.id.item_user_cloud_bf_list_desc);
            if (title != null) {
                shown += title.getText() + " " + desc.getText() + "\n";
            }
        }
        // The local record shows with its title and progress text; each assertion's message is the
        // whole list, so a failure prints what was shown.
        assertTrue(shown, shown.contains(read.getBookTitle() + " 进度：0.42%"));
        // The remote row shows only the date part of its last-read time: "2024-01-01 10:00:00"
        // appears as "(2024-01-01)" after the progress.
        assertTrue(shown, shown.contains("进度：0.66%(2024-01-01)"));

        // The sync list screen is built on its own; clicking its sync row starts the sync, and the
        // wait ends when a title known only from the server appears.
        BookSyncListActivity synced = Robolectric.buildActivity(BookSyncListActivity.class).setup().get();
        final ListView syncList = (ListView) synced.findViewById(R.id.fg_book_list_all_lv);
        synced.findViewById(R.id.item_user_center_new_sync_layout).performClick();
        TestSupport.waitUntil("the synced books", () -> rows(syncList, R.id.item_book_list_title).contains("星海远航"));
        // The locally saved book must be listed too once the server's books have arrived.
        assertTrue(rows(syncList, R.id.item_book_list_title).contains(read.getBookTitle()));
    }

    /** The cloud shelf's search finds a book by its title; its row puts the book back on the local shelf, and a long press deletes it from the cloud. */
    @Test
    public void cloudShelfSearchPutsBackAndDeletes() throws Exception {
        // Two progress records put two books on the user's cloud shelf, so the search has a match
        // and a non-match, and the delete below leaves exactly one.
        new UserApi().updateProgress(Arrays.asList(new UpdateProgressParam("0000b002-0000-4000-8000-000000000000", 3, 0.5f, 0.66f, "2024-01-01 10:00:00"),
                new UpdateProgressParam("0000b001-0000-4000-8000-000000000000", 1, 0.1f, 0.1f, "2024-01-02 10:00:00")), "reader1", "", "pw1");
        UserCloudBookShelfSearchActivity search = Robolectric.buildActivity(UserCloudBookShelfSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edi_user_cloud_bf_key_word)).setText("星海");
        // The search runs from the icon click, not on typing, so the text is set first.
        search.findViewById(R.id.iv_user_cloud_bf_search).performClick();
        final ListView list = (ListView) search.findViewById(R.id.list_user_cloud_bf_result);
        TestSupport.waitUntil("the result", () -> list.getAdapter().getCount() > 0);
        // rows joins each row's title with a newline, so this exact string means exactly one
        // titled row, the book matching the keyword.
        assertEquals("星海远航\n", rows(list, R.id.item_user_cloud_bf_list_title));

        // The download button of the first result's row puts the book on the local shelf; the wait
        // then walks the main screen's shelf grid with texts for its title-and-author view.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_user_cloud_bf_list_download).performClick();
        TestSupport.waitUntil("the book on the local shelf", () -> texts(main.findViewById(R.id.fg_book_shelf_gv),
                R.id.item_book_shelf_title_and_author).contains("星海远航-周远"));
        assertTrue(ShadowToast.showedToast("下载完成,已经放入书架"));

        // The long-press listener is called directly with no row view, which is enough to raise
        // the delete confirmation; dialogSaying fails at once if that dialog is not showing.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        dialogSaying("是否确认删除当前书籍?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil("the delete", () -> list.getAdapter().getCount() == 0);
        assertTrue(ShadowToast.showedToast("删除成功!"));
        // Of the two progress records seeded above, only the one not deleted remains on the
        // server.
        assertEquals(1, new UserApi().getProgressBooks("reader1", "pw1").size());
    }

    /** Texts of the views with this id under a view. */
    static String texts(android.view.View v, int id) {
        // A view with the id is cast to TextView, so the id must belong to a TextView; texts are
        // gathered depth-first in child order, each followed by a newline.
        String shown = v.getId() == id ? ((TextView) v).getText() + "\n" : "";
        // Only groups have children to walk; a leaf ends the recursion, and a tree without the id
        // yields an empty string.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                shown += texts(((android.view.ViewGroup) v).getChildAt(i), id);
            }
        }
        return shown;
    }

    /** How many "loading" dialogs with this text were shown, and -1 while one still shows. */
    static int loadsDone(String message) {
        // Dialogs are matched by message; String.valueOf turns a null message into "null", so no
        // null check is needed before equals.
        int n = 0;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && message.equals(String.valueOf(shadowOf((ProgressDialog) d).getMessage()))) {
                // A matching dialog still showing makes the whole count -1, so waiting for a count
                // also waits for every such dialog to close; three loads done and a fourth open
                // give -1, then 4 once it closes.
                if (d.isShowing()) {
                    return -1;
                }
                n++;
            }
        }
        return n;
    }

    /** The showing alert whose message or title says this. */
    static AlertDialog dialogSaying(String text) {
        // The first showing AlertDialog whose message or title equals the text wins; the helper
        // does not wait, so the dialog must already be up when it is called.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && (text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))
                    || text.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))) {
                return (AlertDialog) d;
            }
        }
        // An AssertionError rather than null makes the test fail naming the text it looked for.
        throw new AssertionError("no dialog saying " + text);
    }

    /** Texts of a list's rows in one view of each. */
    static String rows(ListView list, int viewId) {
        String shown = "";
        // Every adapter position is made with no convertView, so rows off the screen are read too;
        // rows lacking the view add nothing.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(viewId);
            if (t != null) {
                shown += t.getText() + "\n";
            }
        }
        return shown;
    }

    /** With auto-upload on Wi-Fi, the upload screen sends a local book; the next visit finds it by MD5, sends nothing and lists it. */
    @Test
    public void localBookUploadsOnceAndListsAsUploaded() throws Exception {
        // A local book is imported, auto-upload switched on and Wi-Fi reported before the upload
        // screen opens, so the screen finds a book it may send.
        TestSupport.importBook(main, localFile("mine.txt"));
        AppPreferences.setAutoUpload(true);
        onWifi();

        // Building the screen is all that is needed: it sends the book on its own, and the wait
        // reads the user's books on the server.
        Robolectric.buildActivity(UserUploadListActivityNew.class).setup();
        TestSupport.waitUntil("the upload", () -> myBooks().contains("mine.txt"));
        assertTrue(ShadowToast.showedToast("共1本书加入上传列表"));

        // The second visit finds the book already on the server, so it shows the nothing-to-upload
        // toast yet still lists the uploaded book.
        UserUploadListActivityNew again = Robolectric.buildActivity(UserUploadListActivityNew.class).setup().get();
        TestSupport.waitUntil("the check", () -> ShadowToast.showedToast("暂无可上传书籍"));
        final ListView list2 = (ListView) again.findViewById(R.id.act_user_upload_list_new_view);
        TestSupport.waitUntil("the list", () -> rows(list2, R.id.item_user_upload_list_title).contains("mine.txt"));
        // split with limit -1 keeps trailing empty pieces, so the piece count less one is the
        // number of occurrences: "mine.txt\n" splits into two pieces, giving 1.
        assertEquals(1, rows(list2, R.id.item_user_upload_list_title).split("mine.txt", -1).length - 1);
    }

    /** A text file of this name in the device's storage. */
    static File localFile(String name) throws Exception {
        // Files go under a books folder of the shadowed external storage; mkdirs does nothing
        // harmful when the folder already exists.
        File dir = new File(Environment.getExternalStorageDirectory(), "books");
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        // The content includes the file name, so each file made here has different bytes from the
        // others.
        out.write(("第一章\n一本只在这台设备上的书:" + name + "。\n").getBytes("UTF-8"));
        out.close();
        return file;
    }

    private void onWifi() {
        // The shadowed ConnectivityManager is given an active, connected Wi-Fi NetworkInfo for the
        // app's network check to read.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection as well, so getTypeName() reads WIFI alongside the
        // TYPE_WIFI type.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** Titles of the user's books on the server. */
    static String myBooks() throws Exception {
        String shown = "";
        // Page 1 of the user's books as the server lists them; a null answer counts as no books,
        // giving an empty string instead of an exception.
        java.util.List<Book> books = new BookApi().getAllMyBooks("reader1", "pw1", 1);
        for (Book b : books == null ? Collections.<Book>emptyList() : books) {
            shown += b.getBookTitle() + "\n";
        }
        return shown;
    }

    /** The upload screen's switch, through its dialog: asks this and answers with OK. */
    static void answerSwitch(UserUploadListActivityNew up, String question) {
        // The switch opens a confirmation dialog whose question says whether it will turn
        // auto-upload on or off, so matching the question also checks the switch's current state.
        up.findViewById(R.id.act_user_upload_change).performClick();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            TextView msg = (TextView) d.findViewById(R.id.dialog_user_auto_upload_msg);
            if (d.isShowing() && msg != null && question.equals(msg.getText().toString())) {
                // Only the OK button of the matching dialog is clicked before returning; no match
                // among the showing dialogs throws.
                d.findViewById(R.id.btn_dialog_change_tel_ok).performClick();
                return;
            }
        }
        throw new AssertionError("no dialog saying " + question);
    }

    /**
     * The upload screen's switch drives auto-upload on Wi-Fi: off, neither that screen nor the main screen sends a
     * local book; switched on, the screen sends it at once and the main screen, coming back, sends one imported later;
     * switched off, the next one waits in the waiting list, whose button sends it with progress.
     */
    @Test
    public void autoUploadSwitchAndWaitingList() throws Exception {
        onWifi();
        TestSupport.importBook(main, localFile("a.txt"));
        ReflectionHelpers.setStaticField(MainActivity.class, "lastSyncCheckTime", 0L); // its check is due again
        // Pausing and resuming reruns the main screen's resume work with its check due, while
        // auto-upload is still off.
        mainController.pause().resume();
        UserUploadListActivityNew up = Robolectric.buildActivity(UserUploadListActivityNew.class).setup().get();
        // Turning the switch on makes the upload screen send the imported book at once; the toast
        // counts the one book it queued.
        answerSwitch(up, "在WIFI网络下自动上传导入书籍,是否开启该功能?");
        TestSupport.waitUntil("a.txt sent", () -> myBooks().contains("a.txt"));
        assertTrue(ShadowToast.showedToast("共1本书加入上传列表"));

        // A book imported after the switch is sent by the main screen when it resumes with its
        // check due, without reopening the upload screen.
        TestSupport.importBook(main, localFile("b.txt"));
        ReflectionHelpers.setStaticField(MainActivity.class, "lastSyncCheckTime", 0L);
        mainController.pause().resume();
        TestSupport.waitUntil("b.txt sent", () -> myBooks().contains("b.txt"));

        // With auto-upload off, c.txt is not sent; the wait on the upload poll map ensures no
        // earlier upload is still running before the waiting list is read.
        answerSwitch(up, "在WIFI网络下自动上传导入书籍,是否关闭该功能?");
        assertFalse(AppPreferences.isAutoUpload());
        TestSupport.importBook(main, localFile("c.txt"));
        TestSupport.waitUntil("the uploads' end", () -> TaskService.getPollTaskMap(TaskType.upload).isEmpty());
        UserWaitUploadListActivity wait = Robolectric.buildActivity(UserWaitUploadListActivity.class).setup().get();
        final ListView list = (ListView) wait.findViewById(R.id.act_user_wait_upload_list_view);
        TestSupport.waitUntil("the waiting book", () -> list.getAdapter().getCount() > 0);
        // Only c.txt waits, since a.txt and b.txt are already on the server, and the count label
        // says one book.
        assertEquals("c.txt\n", rows(list, R.id.item_user_upload_list_title));
        assertEquals("共1本", ((TextView) wait.findViewById(R.id.act_user_wait_upload_num)).getText().toString());
        // The row's state object is taken before the upload because the row leaves the list when
        // done; its level then shows how far the upload got.
        ItemState row = ((UploadAdapter) list.getAdapter()).getItem(0).getState();
        // Clicking the row selects it, and the upload button sends the selected books; the list
        // empties once the upload ends.
        shadowOf(list).performItemClick(0);
        wait.findViewById(R.id.act_user_wait_upload_describe_up_layout).performClick();
        TestSupport.waitUntil("the upload's end", () -> list.getAdapter().getCount() == 0);
        // Level 100 is the finished upload, and the server then holds all three books in the order
        // they were sent.
        assertEquals(100, row.getLevel());
        assertEquals("a.txt\nb.txt\nc.txt\n", myBooks());
    }

    /** A note made in the reader goes up when the notes screen opens; a device without it then lists it from the server. */
    @Test
    public void readerNoteListsInTheNotesScreenAfterSync() throws Exception {
        // A note with the fields the notes screens show: book, chapter, original text and remark,
        // created and modified now.
        PageInfoPositionRecord note = new PageInfoPositionRecord();
        note.setRid("note-1");
        note.setBookId("0000b001-0000-4000-8000-000000000000");
        note.setBookTitle("青石巷的雨");
        note.setChapterTitle("第一章 修伞铺");
        note.setActionType(1);
        note.setOriginalText("巷口的修伞铺开了三十年。");
        note.setRemarksText("开头很安静");
        note.setCreateTime(System.currentTimeMillis());
        note.setLastModifyTime(System.currentTimeMillis());
        PageInfoPositionRecordDao notes = dao(PageInfoPositionRecordDao.class);
        notes.saveOrUpdate(note);

        // Opening the notes list screen starts the automatic sync; the toast marks its end and a
        // non-zero last-sync time marks the note as sent.
        UserNotesListActivity first = Robolectric.buildActivity(UserNotesListActivity.class).setup().get();
        TestSupport.waitUntil("the sync", () -> "自动同步任务已完成!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(notes.findAll().get(0).getLastSyncTime() > 0);

        // Deleting the local copy makes this device like one that never had the note, so the next
        // notes screen can only list it from the server.
        notes.deleteByRid("note-1");
        UserNotesListActivity other = Robolectric.buildActivity(UserNotesListActivity.class).setup().get();
        final ListView list = (ListView) other.findViewById(R.id.act_user_notes_list);
        TestSupport.waitUntil("the noted book", () -> rows(list, R.id.item_user_notes_list_title).contains("青石巷的雨"));
        // The count label shows one note for the one noted book.
        assertEquals("共1条笔记", ((TextView) other.findViewById(R.id.act_user_notes_num)).getText().toString());

        shadowOf(list).performItemClick(0);
        // The click records the detail screen's start, and the screen built from that intent shows
        // the clicked book's notes.
        Intent detailIntent = shadowOf(other).getNextStartedActivity();
        UserNotesDetailListActivity detail = Robolectric.buildActivity(UserNotesDetailListActivity.class, detailIntent).setup().get();
        final ListView notesList = (ListView) detail.findViewById(R.id.act_user_notes_detail_list);
        TestSupport.waitUntil("the note", () -> rows(notesList, R.id.item_user_notes_detail_list_note).contains("开头很安静"));
        detail.findViewById(R.id.act_user_notes_detail_header_send_email).performClick();
        // The mail intent carries a subject with the book title and a body with chapter, original
        // text and remark on their own lines, the note ending with an empty line.
        Intent mail = shadowOf(detail).getNextStartedActivity();
        assertEquals("<<青石巷的雨>>的笔记(林晚)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("第一章 修伞铺\n原文:巷口的修伞铺开了三十年。\n笔记:开头很安静\n\n", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The note's row sits at position 1 of the detail list, so share and delete are both taken
        // from that row; the share dialog's item 5 leads to a chooser whose wrapped intent is a
        // send.
        notesList.getChildAt(1).findViewById(R.id.item_user_notes_detail_list_share).performClick();
        shadowOf(dialogSaying("分享到")).clickOnItem(5);
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The delete button comes from a fresh adapter row and is then confirmed; the wait ends
        // when the adapter no longer yields the remark.
        notesList.getAdapter().getView(1, null, notesList).findViewById(R.id.item_user_notes_detail_list_delete).performClick();
        dialogSaying("是否清除当前笔记?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil("the delete", () -> ShadowToast.showedToast("删除成功"));
        TestSupport.waitUntil("the list without it", () -> !rows(notesList, R.id.item_user_notes_detail_list_note).contains("开头很安静"));
        // The four closed loading dialogs awaited next are each notes screen's first load plus its
        // reload after the delete.
        assertTrue(notes.findAll().isEmpty());
        // both notes screens heard of the delete and loaded again
        TestSupport.waitUntil("the notes screens' reload", () -> loadsDone("正在加载笔记...") == 4);
    }

    /** A note not yet on the server lists in its online book's notes screen, which asks the server first. */
    @Test
    public void unsyncedNoteListsInTheBooksNotesScreen() throws Exception {
        // A note with bookFrom "1" and no modification or sync time, saved only locally.
        PageInfoPositionRecord note = new PageInfoPositionRecord();
        note.setRid("note-2");
        note.setBookId("0000b001-0000-4000-8000-000000000000");
        note.setBookFrom("1");
        note.setActionType(1);
        note.setOriginalText("巷口的修伞铺开了三十年。");
        note.setRemarksText("还没同步");
        note.setCreateTime(System.currentTimeMillis());
        dao(PageInfoPositionRecordDao.class).saveOrUpdate(note);

        // That book's notes screen asks the server first, which knows no such note; the wait shows
        // the local note is listed all the same.
        final ListView notesList = bookNotes("0000b001-0000-4000-8000-000000000000", "青石巷的雨", "1");
        TestSupport.waitUntil("the local note", () -> rows(notesList, R.id.item_user_notes_detail_list_note).contains("还没同步"));
    }

    /** Opens a book's notes screen as a row of the notes list does; returns the screen's list of notes. */
    private ListView bookNotes(String bookId, String title, String bookFrom) {
        // The sample book carries the id, title and bookFrom a notes list row passes on;
        // createIntent turns it into the detail screen's intent.
        PageInfoPositionRecordDao.TempSampleBook book = new PageInfoPositionRecordDao.TempSampleBook();
        book.setBookId(bookId);
        book.setBookTitle(title);
        book.setBookFrom(bookFrom);
        return (ListView) Robolectric.buildActivity(UserNotesDetailListActivity.class,
                UserNotesDetailListActivity.createIntent(main, book)).setup().get().findViewById(R.id.act_user_notes_detail_list);
    }

    /** Saves a note on the local book mine.txt as the reader does, with this bookFrom; returns the notes' dao. */
    private PageInfoPositionRecordDao localNote(String rid, String bookId, String bookFrom, String remark) throws Exception {
        // Every note saved here has the title mine.txt and the same original text; only rid, book
        // id, bookFrom and remark vary, and bookFrom may be null.
        PageInfoPositionRecord note = new PageInfoPositionRecord();
        note.setRid(rid);
        note.setBookId(bookId);
        note.setBookTitle("mine.txt");
        note.setBookFrom(bookFrom);
        note.setActionType(1);
        note.setOriginalText("一本只在这台设备上的书。");
        note.setRemarksText(remark);
        note.setCreateTime(System.currentTimeMillis());
        note.setLastModifyTime(System.currentTimeMillis());
        PageInfoPositionRecordDao notes = dao(PageInfoPositionRecordDao.class);
        notes.saveOrUpdate(note);
        return notes;
    }

    /** A note deleted here while the server refuses the sync stays here (hidden), and the next sync the server takes removes it there. */
    @Test
    public void noteDeletedDuringARefusedSyncIsSentAgain() throws Exception {
        // The note is on a local book (bookFrom "0"); opening the notes list sends it, which the
        // server's count of one confirms.
        PageInfoPositionRecordDao notes = localNote("note-3", "local-1", "0", "本地书的笔记");
        ActivityController<UserNotesListActivity> first = Robolectric.buildActivity(UserNotesListActivity.class).setup();
        TestSupport.waitUntil("the note on the server", () -> new UserApi().getUserNoteProgress("reader1", "local-1").size() == 1);

        StubServer refusing = TestSupport.startServer(); // knows no reader1: refuses the sync
        // The detail screen opens while the refusing server answers, and the note shows from the
        // local table.
        final ListView notesList = bookNotes("local-1", "mine.txt", "0");
        TestSupport.waitUntil("the note", () -> rows(notesList, R.id.item_user_notes_detail_list_note).contains("本地书的笔记"));
        // Confirming the delete removes the note from the view, while the refused sync leaves the
        // record stored locally.
        notesList.getAdapter().getView(1, null, notesList).findViewById(R.id.item_user_notes_detail_list_delete).performClick();
        dialogSaying("是否清除当前笔记?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil("the delete", () -> ShadowToast.showedToast("删除成功"));
        // The two closed loads are the list screen's first load and its reload after the delete;
        // one stored record means the note is kept for a later sync.
        TestSupport.waitUntil("the notes screen's refused sync and reload", () -> loadsDone("正在加载笔记...") == 2);
        refusing.stop();
        assertEquals(1, notes.findAll().size());

        // The property is pointed back at the stub server that knows the user before the next
        // notes screen opens.
        System.setProperty("pelverix.server", server.baseUrl());
        ActivityController<UserNotesListActivity> next = Robolectric.buildActivity(UserNotesListActivity.class).setup();
        // The third load is the new screen's, after whose sync the server holds no notes for the
        // book and the local table is empty.
        TestSupport.waitUntil("the sync and reload", () -> loadsDone("正在加载笔记...") == 3);
        assertTrue(new UserApi().getUserNoteProgress("reader1", "local-1").isEmpty());
        assertTrue(notes.findAll().isEmpty());
        // closed, so that they no longer hear (the app's listeners are static) the next tests' note deletes
        first.pause().stop().destroy();
        next.pause().stop().destroy();
    }

    /** The whole-book delete on the notes screen of a local book noted in the reader (no bookFrom) fails, and closes its progress dialog. */
    @Test
    public void failedWholeBookNotesDeleteClosesItsProgressDialog() throws Exception {
        localNote("note-4", "local-2", null, "整本删除"); // as the reader saves it: no bookFrom
        ActivityController<UserNotesListActivity> list = Robolectric.buildActivity(UserNotesListActivity.class).setup();
        final ListView books = (ListView) list.get().findViewById(R.id.act_user_notes_list);
        TestSupport.waitUntil("the noted book", () -> rows(books, R.id.item_user_notes_list_title).contains("mine.txt"));
        // The only noted book's row is clicked, and the detail screen is built from the intent
        // that click recorded, so it gets the book as the list built it.
        shadowOf(books).performItemClick(0);
        ActivityController<UserNotesDetailListActivity> detail = Robolectric.buildActivity(UserNotesDetailListActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup();
        // The header's delete-all button asks the same confirmation as a single note's delete.
        detail.get().findViewById(R.id.act_user_notes_detail_header_delete_notes).performClick();
        dialogSaying("是否清除当前笔记?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the delete throws (its mode, the book's bookFrom, is null); its progress dialog closes all the same
        TestSupport.waitUntil("the failed delete's progress dialog to close", () -> loadsDone("正在删除...") == 1);
        // closed, so that they no longer hear (the app's listeners are static) the next tests' note deletes
        detail.pause().stop().destroy();
        list.pause().stop().destroy();
    }
}
