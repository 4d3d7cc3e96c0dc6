/*
 * Drives the app's screens under Robolectric against the StubServer that ServerTest starts and
 * stops around each test: clearing the cache, moving the books folder to another volume, feedback,
 * update checks, ad and message targets, the home-screen widget, settings switches and the
 * temporary account. Each test acts through views, clicks or intents, then polls with
 * TestSupport.waitUntil for a toast text, a dialog, an adapter count or a finishing activity
 * before it asserts. Screens are chained by reading the started intent back with
 * shadowOf(...).getNextStartedActivity and building the next activity from it. The private helpers
 * find a showing dialog by message and title, find the scanned sample book, write files and build
 * sample text.
 */
package com.pelverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.core.sdk.ui.adapter.AdapterItem;
import com.pelverix.activity.AppWidgetHelperActivity;
import com.pelverix.activity.BookDetailsActivity;
import com.pelverix.activity.BookListActivity;
import com.pelverix.activity.BookReadingActivityNew;
import com.pelverix.activity.ChoiceDevInfoActivity;
import com.pelverix.activity.FeedbackActivity;
import com.pelverix.activity.LoginActivity;
import com.pelverix.activity.MainActivity;
import com.pelverix.activity.MessageCenterActivity;
import com.pelverix.activity.PreferenceChoiceActivity;
import com.pelverix.activity.RecommendBookListActivity;
import com.pelverix.activity.SettingActivity;
import com.pelverix.activity.SpecialBookDetailsActivity;
import com.pelverix.activity.WebViewActivity;
import com.pelverix.db.BookDao;
import com.pelverix.fragment.AdvertFragment;
import com.pelverix.model.AdvertLocationItem;
import com.pelverix.model.Book;
import com.pelverix.task.AdvertLocationLoadTask;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.AppSettings;
import com.pelverix.util.PathUtil;
import com.pelverix.widget.MyWidgetProvider;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import roboguice.RoboGuice;
import server.MiscRoutes;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTest {

    /** Clearing the cache in the settings empties the cache folder. */
    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        final File cache = new File(PathUtil.getCachePath());
        // One file sits at the top of the cache folder and one in a subfolder, so the check below
        // covers nested content as well as plain files.
        write(new File(cache, "book_list_1_2"), "[]");
        write(new File(cache, "sub/cover.jpg"), "x");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.act_setting_clear_cache).performClick();
        TestSupport.waitUntil("the cleaning", () -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
        // The folder itself must remain; only its entries go, leaving a directory with zero
        // entries.
        assertTrue(cache.isDirectory());
        assertEquals(0, cache.list().length);
    }

    /** Choosing another volume moves the books' folder there; the shelf's book opens from its new place. */
    @Test
    public void movingTheDownloadFolderMovesTheBooks() throws Exception {
        File oldRoot = Environment.getExternalStorageDirectory();
        final File newRoot = new File(oldRoot.getParentFile(), "sdcard2");
        newRoot.mkdirs();
        StorageManager sm = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        // Clearing the shadow's volume list makes the two volumes added next the only ones, which
        // is why the list below must count exactly 2.
        shadowOf(sm).resetStorageVolumeList();
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("0", oldRoot, "内部存储", UserHandle.CURRENT, "mounted").build());
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("1", newRoot, "SD卡", UserHandle.CURRENT, "mounted").build());
        // Only the new root gets StatFs stats, so it reports free blocks for the move.
        ShadowStatFs.registerStats(newRoot, 100000, 90000, 90000);
        // The text file, at least 12000 characters long, is placed in the app folder; starting
        // MainActivity then adds it to the database, where the book helper finds it by its title
        // prefix alpha.
        write(new File(PathUtil.getAppDir(), "alpha.txt"), text(12000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final BookDao dao = RoboGuice.getInjector(main).getInstance(BookDao.class);
        TestSupport.waitUntil("the scanned book", () -> book(dao) != null);

        ChoiceDevInfoActivity choice = Robolectric.buildActivity(ChoiceDevInfoActivity.class).setup().get();
        final ListView list = (ListView) choice.findViewById(R.id.act_font_style_list_lv);
        // Header and footer rows are subtracted, so the count is that of the listed volumes alone.
        TestSupport.waitUntil("the two volumes", () -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // The position skips the header rows and picks the second listed volume; the dialog's
        // positive button then confirms the move.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil("the move", () -> "移动成功".equals(ShadowToast.getTextOfLatestToast()));

        File moved = new File(newRoot, PathUtil.getAppFolderName() + "alpha.txt");
        assertTrue(moved.isFile());
        // The file must be under the new root at its relative path and gone from the old root.
        assertFalse(new File(oldRoot, PathUtil.getAppFolderName() + "alpha.txt").exists());
        // The database record must now resolve through PathUtil.getBookFilePath to the moved file,
        // which is what lets the shelf's book open from its new place.
        assertEquals(moved.getAbsolutePath(), new File(PathUtil.getBookFilePath(book(dao))).getAbsolutePath());
        BookDetailsActivity.openBook(book(dao), main);
        // Under Robolectric a started activity is only recorded, so the intent openBook started is
        // read back and used to build the reader.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BookReadingActivityNew.class.getName(), open.getComponent().getClassName());
        final BookReadingActivityNew reader = Robolectric.buildActivity(BookReadingActivityNew.class, open).setup().get();
        final com.pelverix.core.wdiget.SimpleReaderView page = (com.pelverix.core.wdiget.SimpleReaderView) reader.findViewById(R.id.act_book_reading_layout);
        // The wait also ends if the reader finishes, so a reader that closes stops the wait at
        // once and the check below then fails.
        TestSupport.waitUntil("the first page", () -> page.getCurPageInfo() != null || reader.isFinishing());
        // The expected words come from the sample text that the text helper repeated into the
        // file.
        assertTrue(page.getCurPageInfo().getText().contains("测试用的书"));
    }

    /** Feedback sent reaches the server and is in the conversation, with the contact, after a restart. */
    @Test
    public void feedbackStaysInTheConversationAfterARestart() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup(); // the app's start makes the feedback agent
        FeedbackActivity fb = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) fb.findViewById(R.id.act_feedbook_et_content)).setText("夜间模式太暗了");
        ((EditText) fb.findViewById(R.id.act_feedbook_et_qq)).setText("12345");
        // A null view is passed because the handler only needs to be called to send the entered
        // text and contact.
        fb.onActionBarClick(null);
        TestSupport.waitUntil("the sent reply", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // MiscRoutes.feedbackReplies reads what the stub received, so this proves the text reached
        // the server and not only the local list.
        assertEquals(Arrays.asList("夜间模式太暗了"), MiscRoutes.feedbackReplies(server));

        Robolectric.buildActivity(MainActivity.class).setup(); // a new start makes a new feedback agent
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ListView replies = (ListView) again.findViewById(R.id.act_feedbook_reply_list);
        // The new screen must list exactly the one earlier reply, and the contact entered under qq
        // must be kept with the new agent's user info.
        assertEquals(1, replies.getAdapter().getCount());
        assertEquals("夜间模式太暗了", ((com.umeng.fb.model.Reply) replies.getAdapter().getItem(0)).content);
        assertEquals("12345", MainActivity.getFeedbackAgent(again).getUserInfo().getContact().get("qq"));
    }

    /** The settings' check reports no update until the server offers one, then shows its dialog; the start's own check offers the package and downloads it. */
    @Test
    public void updateCheckReportsNoneThenTheOfferedUpdate() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.act_setting_check_update).performClick();
        TestSupport.waitUntil("the answer", () -> "当前版本已是最新".equals(ShadowToast.getTextOfLatestToast()));
        // While the server offers nothing, no dialog may have been shown.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // From here the stub offers an update, so the same click must now show a dialog carrying
        // the offer's description as its message.
        MiscRoutes.offerUpdate(server, 600, "6.0", "新增夜间模式");
        settings.findViewById(R.id.act_setting_check_update).performClick();
        TestSupport.waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("新增夜间模式", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A new start runs its own check; its dialog is found by both message and title among the
        // dialogs still showing.
        Robolectric.buildActivity(MainActivity.class).setup();
        // A lambda may only capture effectively final locals, so a one-element array carries the
        // found dialog out of the wait.
        final AlertDialog[] own = {null};
        TestSupport.waitUntil("the own update dialog", () -> (own[0] = dialogSaying("新增夜间模式", "软件更新")) != null);
        own[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends once the package file in the config folder has any bytes.
        final File apk = new File(PathUtil.getConfDir(), "reader_new.apk");
        TestSupport.waitUntil("the downloaded package", () -> apk.length() > 0);
    }

    /** An ad slot of the find tab whose target is a book opens that book's details. */
    @Test
    public void adSlotWithABookOpensItsDetails() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After switching to tab 3 the fragment tagged BookSearchFragment must be in place; its ad
        // grid is found in its view.
        main.setTabIndex(3);
        final View tab = main.getSupportFragmentManager().findFragmentByTag("BookSearchFragment").getView();
        final AdapterView<?> slots = (AdapterView<?>) tab.findViewById(R.id.act_book_search_advert_gv);
        // The stub's config gives two ad slots; the first targets a book, whose id must arrive as
        // the intent's bookId extra.
        TestSupport.waitUntil("the ad slots", () -> slots.getAdapter() != null && slots.getAdapter().getCount() == 2);
        slots.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("0000b002-0000-4000-8000-000000000000", intent.getStringExtra("bookId"));
        // The details screen is built from that intent, and the wait passes once the book's title
        // from the server is shown.
        final BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class, intent).setup().get();
        TestSupport.waitUntil("the book's details", () -> "星海远航".equals(
                ((android.widget.TextView) details.findViewById(R.id.act_book_detail_book_name)).getText().toString()));
    }

    /** The message centre lists the messages of the config the shelf loaded; one about a book opens that book's details. */
    @Test
    public void messageWithABookOpensItsDetails() throws Exception {
        // The message centre lists the config this task stored, so the task has to complete before
        // the activity is built.
        TestSupport.run(new AdvertLocationLoadTask(RuntimeEnvironment.getApplication())); // as the shelf does at the start
        MessageCenterActivity messages = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        final ListView list = (ListView) messages.findViewById(R.id.act_msg_center_list);
        TestSupport.waitUntil("the server's messages", () -> list.getAdapter().getCount() >= 2);
        int book = -1;
        // The loop keeps the last row whose title has the book prefix; book stays -1 when none has
        // it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter row wraps its AdvertLocationItem in an AdapterItem, and getData returns
            // the wrapped item.
            AdvertLocationItem item = (AdvertLocationItem) ((AdapterItem) list.getAdapter().getItem(i)).getData();
            if (item.getTitle().startsWith("新书:::")) {
                book = i;
            }
        }
        list.performItemClick(null, book, 0);
        Intent intent = shadowOf(messages).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("0000b001-0000-4000-8000-000000000000", intent.getStringExtra("bookId"));
    }

    /** A tag on the home-screen widget goes through AppWidgetHelperActivity to the picks tab on that hobby. */
    @Test
    public void widgetClickReachesTheHelperActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // createWidget runs the provider for a new widget id with the given layout, and getViewFor
        // returns that widget's view so a tag can be clicked.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MyWidgetProvider.class, R.layout.my_widget_layout);
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        widget.findViewById(R.id.txt_my_widget_two).performClick();
        Intent helper = shadowOf(app).getNextStartedActivity();
        assertEquals(AppWidgetHelperActivity.class.getName(), helper.getComponent().getClassName());
        // The default of -1 makes a missing tagIndex extra fail the check rather than pass as 0.
        assertEquals(1, helper.getIntExtra("tagIndex", -1));

        Robolectric.buildActivity(AppWidgetHelperActivity.class, helper).setup();
        // Idling the main looper runs the pending main-thread work, so a start of MainActivity
        // that the helper queued there is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The tag index 1 must come through both as the tab_index extra and as the stored last
        // selected hobby id.
        assertEquals(1, main.getIntExtra("tab_index", 0));
        assertEquals(1, AppSettings.getLastSelectHobbyId());
    }

    /**
     * The settings' own switches: push keeps its state in the push agent and the settings, the reading taste is kept (not
     * the picks tab's hobby) and shown again, a login from "switch account" closes the settings. Ad targets open a book
     * list, a screen or the replacement's web page; a PDF book offers the plug-in.
     */
    @Test
    public void settingsSwitchesAndAdTargets() throws Exception {
        server.addUser("reader1", "pw1");
        // A real account is logged in first, which the switch-account step later replaces.
        TestSupport.logIn(RuntimeEnvironment.getApplication(), "reader1", "pw1");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBox push = (CheckBox) settings.findViewById(R.id.act_setting_push_enable_cb);
        assertTrue(push.isChecked());
        push.performClick(); // off: kept for the next start
        // A newly built settings screen must show push unchecked, proving the off state was stored
        // and not only shown.
        assertFalse(((CheckBox) Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.act_setting_push_enable_cb)).isChecked());
        push.performClick(); // on again: the push agent is on
        // The push agent from MainActivity.getPushAgent must be enabled again after the second
        // click.
        assertTrue(MainActivity.getPushAgent(settings).isEnabled());

        // The picks tab's hobby is set before the taste is chosen, and the choice is then read
        // from AppPreferences, not from that hobby.
        AppSettings.setLastSelectHobbyId(1); // the picks tab's hobby
        settings.findViewById(R.id.act_setting_change_user_hobby).performClick();
        Intent taste = shadowOf(settings).getNextStartedActivity();
        final PreferenceChoiceActivity choice = Robolectric.buildActivity(PreferenceChoiceActivity.class, taste).setup().get();
        choice.findViewById(R.id.act_pf_choice_publish_img).performClick();
        choice.findViewById(R.id.act_pf_choice_btn_bobby_select_ok).performClick();
        TestSupport.waitUntil("the saved taste", () -> choice.isFinishing());
        assertEquals(22, AppPreferences.getHobbyLastSendTagId());
        // Building the choice screen again from the same intent must show the picked item checked,
        // so the taste is shown again.
        assertTrue(((CheckBox) Robolectric.buildActivity(PreferenceChoiceActivity.class, taste).setup().get()
                .findViewById(R.id.act_pf_choice_publish_img)).isChecked());

        settings.findViewById(R.id.act_setting_change_account).performClick();
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // receiveResult hands RESULT_OK back to the settings as the login screen's result, which
        // must show the success toast and finish the settings.
        shadowOf(settings).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Each pair is an ad click target and the class of the screen it must start; the last pair
        // is the web page, whose intent the loop leaves in opened.
        String[][] targets = {{"partnerid:p1", BookListActivity.class.getName()}, {"activity:NewBook", BookListActivity.class.getName()},
                {"series:s1", SpecialBookDetailsActivity.class.getName()}, {"activity:Recommended", RecommendBookListActivity.class.getName()},
                {"http://bookapp.example/GoodBooks/SignLucky/introduction.html", WebViewActivity.class.getName()}};
        Intent opened = null;
        for (String[] target : targets) {
            AdvertLocationItem item = new AdvertLocationItem();
            item.setTitle("签到抽奖");
            item.setClickUrl(target[0]);
            AdvertFragment.processAdvertClick(item, host);
            opened = shadowOf(host).getNextStartedActivity();
            // The target string is the assertion message, so a failure names the target that went
            // wrong.
            assertEquals(target[0], target[1], opened.getComponent().getClassName());
        }
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        String page = shadowOf((WebView) web.findViewById(R.id.act_webview_wv)).getLastLoadedUrl();
        // The loaded URL must start with the stub's base URL and the page's path, followed by a
        // query; the page is then fetched from the stub to check what it serves.
        assertTrue(page, page.startsWith(server.baseUrl() + "/GoodBooks/SignLucky/introduction.html?"));
        assertTrue(new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8).startsWith("抽奖说明"));

        Book pdf = new Book();
        pdf.setBookID("0000b004-0000-4000-8000-000000000000");
        pdf.setBookURL("books/0000b004-0000-4000-8000-000000000000.pdf");
        // For a book whose file is a PDF, openBook must show the plug-in download dialog, found by
        // its message and title.
        BookDetailsActivity.openBook(pdf, host);
        assertTrue(dialogSaying("PDF格式的书籍需要安装插件后才能阅读，点击确定开始下载安装", "下载提示") != null);
    }

    /** A web page's link to a book's route opens the book's own screen for that book. */
    @Test
    public void webPageBookLinkOpensTheBookScreen() throws Exception {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, WebViewActivity.createIntent(RuntimeEnvironment.getApplication(),
                "抽奖", server.baseUrl() + "/GoodBooks/SignLucky/index.html", false)).setup().get();
        WebView view = (WebView) web.findViewById(R.id.act_webview_wv);
        // The view's WebViewClient is called directly with the data string of the book's view
        // intent, so the page's link handling is tested without a click in the page.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                BookDetailsActivity.createViewIntent("0000b001-0000-4000-8000-000000000000").getDataString());
        Intent opened = shadowOf(web).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The book id inside the link must arrive as the bookId extra of the started intent.
        assertEquals("0000b001-0000-4000-8000-000000000000", opened.getStringExtra("bookId"));
    }

    /**
     * Returns the first shown AlertDialog that is still showing and whose message and title both
     * equal the given texts, or null; String.valueOf turns a null message or title into text
     * instead of throwing.
     */
    private static AlertDialog dialogSaying(String message, String title) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))
                    && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /**
     * Returns the first database book whose title starts with alpha, the sample file's name, or
     * null while the scan hasn't added it, which is what the waits poll for.
     */
    private static Book book(BookDao dao) throws Exception {
        for (Book b : dao.getAllBooks()) {
            if (b.getBookTitle() != null && b.getBookTitle().startsWith("alpha")) {
                return b;
            }
        }
        return null;
    }

    private static void write(File file, String content) throws Exception {
        // Missing parent folders are created first, then the content is written as UTF-8 over any
        // existing file.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
    }

    /**
     * Appends the two-line sample until the length reaches size, so the result can be longer than
     * size by up to one sample.
     */
    private static String text(int size) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < size) {
            sb.append("第一章 开始\n这是一本测试用的书。\n");
        }
        return sb.toString();
    }

    /** With the start's online params in, settings offer a logged-in user the temporary account, which puts a temporary user in the user's place. */
    @Test
    public void temporaryAccountEntryMakesATemporaryUser() throws Exception {
        server.addUser("reader1", "pw1");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // the start fetches the online params
        TestSupport.waitUntil("the start's params and guest", () -> AppPreferences.getUser() != null
                && "1".equals(MobclickAgent.getConfigParams(main, "cfg_account_tmp_on_off_2")));
        TestSupport.logIn(main, "reader1", "pw1");
        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        final View entry = settings.findViewById(R.id.act_setting_book_change_to_tmp_account);
        // The entry turns visible some time after the screen is built, so its visibility is
        // polled.
        TestSupport.waitUntil("the entry", () -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        TestSupport.waitUntil("the switch", () -> settings.isFinishing());
        assertTrue(AppPreferences.getUser().isTempUser());
        // After the switch the stored user is a temporary one, and its id is no longer reader1.
        assertFalse("reader1".equals(AppPreferences.getUser().getUserID()));
    }
}
