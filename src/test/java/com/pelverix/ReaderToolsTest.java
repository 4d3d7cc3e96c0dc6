/*
 * Exercises the tools reached from an open book under Robolectric: contents, bookmarks, notes,
 * font size, traditional script, reading aloud, dictionary lookup, the end-of-book page and the
 * settings screen. Before each test the reader style held statically by BookReadingActivityNew is
 * cleared, the SettingService queued at startup is created, and a GBK text is imported. Screens
 * the reader starts for a result are built from the queued intent and driven by clicks, and their
 * result code and intent go back through receiveResult, the same start, act, return order a device
 * follows.
 */
package com.pelverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.pelverix.TestSupport.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.core.sdk.ui.adapter.AdapterItem;
import com.pelverix.activity.BookDetailsActivity;
import com.pelverix.activity.BookDirNewActivity;
import com.pelverix.activity.BookNoteAddActivity;
import com.pelverix.activity.BookReCommendationActivity;
import com.pelverix.activity.BookReadSetting;
import com.pelverix.activity.BookReadingActivityNew;
import com.pelverix.activity.FontStyleActivity;
import com.pelverix.activity.MainActivity;
import com.pelverix.activity.SettingForAnimationAndTimeActivity;
import com.pelverix.activity.TranslationActivity;
import com.pelverix.core.PageInfo;
import com.pelverix.core.ReadRecord;
import com.pelverix.core.ReaderStyle;
import com.pelverix.core.ThemeManager;
import com.pelverix.core.wdiget.SimpleReaderView;
import com.pelverix.db.BookDao;
import com.pelverix.db.ReaderStyleDao;
import com.pelverix.fragment.FragmentBookmark;
import com.pelverix.fragment.FragmentDir;
import com.pelverix.fragment.FragmentNote;
import com.pelverix.model.Book;
import com.pelverix.model.PageInfoPositionRecord;
import com.pelverix.service.SettingService;
import com.pelverix.task.BookImportHelper;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.PathUtil;

import app.reader.page.ShowableItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import api2.BookApi;
import roboguice.RoboGuice;

/** Tools inside an open book: contents, bookmarks, notes, font size, traditional script, reading aloud, dictionary, settings, end of book. */
@RunWith(RobolectricTestRunner.class)
public class ReaderToolsTest extends ServerTest {

    /**
     * Rebuilt for each test; its injector supplies the DAOs, and books are opened from it.
     */
    private MainActivity main;
    /**
     * The GBK book imported in setUp, which every reader in these tests opens.
     */
    private Book book;

    @Before
    public void setUp() throws Exception {
        // The style is static on BookReadingActivityNew, so clearing it stops a style from an
        // earlier test carrying over; the tests that reopen a book clear it the same way.
        BookReadingActivityNew.setReaderStyle(null);
        // Application startup queues SettingService, and Robolectric does not run it on its own,
        // so the test checks that intent and creates the service from it.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SettingService.class.getName(), settings.getComponent().getClassName());
        Robolectric.buildService(SettingService.class, settings).create();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        book = importBook();
    }

    /** A GBK text of four 20 KiB chapters in long paragraphs, imported as the file browser does. */
    private Book importBook() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "books");
        dir.mkdirs();
        File file = new File(dir, "tools.txt");
        StringBuilder sb = new StringBuilder();
        // Numbered sentences are appended until the text is within 100 chars of 40960, with a
        // newline after every 20th sentence. At two GBK bytes per Chinese character this comes to
        // roughly 80 KiB, the four chapters the contents test counts.
        for (int i = 0; sb.length() < 4 * 10240 - 100; i++) {
            sb.append("第").append(i).append("段，天色渐暗，马车驶过石桥，远处的钟声传来。").append(i % 20 == 19 ? "\n" : "");
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(sb.toString().getBytes("GBK"));
        out.close();
        TestSupport.importBook(main, file);
        return RoboGuice.getInjector(main).getInstance(BookDao.class).getBook(BookImportHelper.buildBookId(file));
    }

    /** Opens the book as the shelf does and waits for its page. */
    private BookReadingActivityNew open() throws Exception {
        BookDetailsActivity.openBook(book, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Unlike a rejected book, this one must show a page; the wait does not stop if the reader
        // finishes.
        BookReadingActivityNew reader = Robolectric.buildActivity(BookReadingActivityNew.class, intent).setup().get();
        TestSupport.waitUntil("the first page", () -> page(reader) != null);
        return reader;
    }

    private static SimpleReaderView view(Activity reader) {
        return (SimpleReaderView) reader.findViewById(R.id.act_book_reading_layout);
    }

    private static PageInfo page(Activity reader) {
        return view(reader).getCurPageInfo();
    }

    /** Menu: 0 contents, 1 night, 2 settings, 3 bookmark, 4 read aloud, 5 A-, 6 A+, 7 traditional. */
    private static void menu(Activity reader, int item) {
        ((ViewGroup) reader.findViewById(R.id.act_book_reading_tmp_layout)).getChildAt(item).performClick();
        // Idling runs the work the click posted, so the caller sees its effect at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the contents screen from the menu on the given tab and returns its list there. */
    private static ActivityController<BookDirNewActivity> contents(Activity reader, int tab) {
        menu(reader, 0);
        // peek leaves the intent queued, so choose can later take it with getNext and hand the
        // result back against it.
        Intent intent = shadowOf(reader).peekNextStartedActivityForResult().intent;
        assertEquals(BookDirNewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<BookDirNewActivity> c = Robolectric.buildActivity(BookDirNewActivity.class, intent).setup();
        ((ViewGroup) c.get().findViewById(R.id.act_tabhost_bottom_layout)).getChildAt(tab).performClick();
        // Idle after the tab click so the pager attaches the tab's fragment before list looks it
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static ListView list(ActivityController<BookDirNewActivity> c, Class<? extends Fragment> type, int tab) {
        // FragmentPagerAdapter tags its fragments 'android:switcher:<pager id>:<position>', so the
        // tab's fragment is found by that tag.
        Fragment f = c.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.act_viewpager + ":" + tab);
        assertTrue(type.isInstance(f));
        return (ListView) f.getView().findViewById(R.id.act_book_dir_list_lv);
    }

    private static int rows(ListView list) {
        // No adapter yet counts as zero rows, so waits on a row count can start before the list is
        // filled; headers and footers are subtracted so only data rows count.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Clicks a row and hands the contents screen's answer back to the reader. */
    private static void choose(Activity reader, ActivityController<BookDirNewActivity> c, ListView list, int row) {
        // Data rows follow the headers, so row 0 sits at the first position after them.
        int pos = row + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        // A chosen row must finish the contents screen; its result code and intent then go back to
        // the reader with the intent that started it.
        assertTrue(c.get().isFinishing());
        shadowOf(reader).receiveResult(shadowOf(reader).getNextStartedActivityForResult().intent,
                shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
    }

    private static ReadRecord record(Activity reader) {
        // Read through the current page, so it throws NullPointerException before the first page
        // exists.
        return page(reader).getReadRecord();
    }

    @Test
    public void contentsJumpToTheThirdChapter() throws Exception {
        BookReadingActivityNew reader = open();
        ActivityController<BookDirNewActivity> c = contents(reader, 0);
        ListView list = list(c, FragmentDir.class, 0);
        // The book has four chapters, and row 2 is the third; the jump is asynchronous, so the
        // test waits on the chapter index.
        TestSupport.waitUntil("the chapters", () -> rows(list) == 4);
        choose(reader, c, list, 2);
        TestSupport.waitUntil("the third chapter", () -> record(reader).getChapterIndex() == 2);
    }

    @Test
    public void bookmarkIsListedLeadsBackAndIsDeleted() throws Exception {
        BookReadingActivityNew reader = open();
        // The first page's text is kept; menu item 3 adds a bookmark, confirmed by the toast.
        String marked = page(reader).getText();
        menu(reader, 3);
        TestSupport.waitUntil("the toast", () -> "书签已添加".equals(ShadowToast.getTextOfLatestToast()));
        ActivityController<BookDirNewActivity> c = contents(reader, 0);
        ListView chapters = list(c, FragmentDir.class, 0);
        TestSupport.waitUntil("the chapters", () -> rows(chapters) == 4);
        // Moving to chapter 2 first makes the return through the bookmark a real jump.
        choose(reader, c, chapters, 2);
        TestSupport.waitUntil("the third chapter", () -> record(reader).getChapterIndex() == 2);

        c = contents(reader, 1);
        ListView list = list(c, FragmentBookmark.class, 1);
        // The bookmark tab is 1 and must list exactly the one mark.
        TestSupport.waitUntil("the bookmark", () -> rows(list) == 1);
        choose(reader, c, list, 0);
        TestSupport.waitUntil("the marked page", () -> page(reader).getText().equals(marked));

        c = contents(reader, 1);
        ListView again = list(c, FragmentBookmark.class, 1);
        TestSupport.waitUntil("the bookmark", () -> rows(again) == 1);
        // A long press on the first data row opens the edit popup, and its delete action must
        // empty the same list.
        int pos = again.getHeaderViewsCount();
        again.getOnItemLongClickListener().onItemLongClick(again, null, pos, pos);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_book_mark_edit_del_tv).performClick();
        TestSupport.waitUntil("no bookmark", () -> rows(again) == 0);
    }

    @Test
    public void highlightWithNoteIsListedInNotes() throws Exception {
        BookReadingActivityNew reader = open();
        SimpleReaderView view = view(reader);
        PageInfo p = page(reader);
        // The touch point lies on the first text segment: x is the midpoint of its line index 3,
        // and y adds half the page's scale to the segment's.
        ShowableItem line = p.getTextSegments().get(0);
        float y = line.getScale() + p.getScale() / 2;
        float x = (line.getLines()[3].getLeft() + line.getLines()[3].getRight()) / 2;
        long t = SystemClock.uptimeMillis();
        // A DOWN event followed by performLongClick, the order a long press gives; idling lets the
        // view show its action popup.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        // The notes action starts BookNoteAddActivity for a result; the remark is typed, '完成' is
        // pressed, and the result goes back to the reader as RESULT_OK.
        popup.getContentView().findViewById(R.id.popup_book_reading_action_notes).performClick();
        Intent intent = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(BookNoteAddActivity.class.getName(), intent.getComponent().getClassName());
        BookNoteAddActivity note = Robolectric.buildActivity(BookNoteAddActivity.class, intent).setup().get();
        ((EditText) note.findViewById(R.id.act_book_note_add_remarks_text)).setText("钟声在此");
        note.onActionBarClick(withText(note.getWindow().getDecorView(), "完成"));
        assertTrue(note.isFinishing());
        shadowOf(reader).receiveResult(intent, Activity.RESULT_OK, shadowOf(note).getResultIntent());

        // The notes tab is 2; its single row's data holds the typed remark and action type 1.
        ActivityController<BookDirNewActivity> c = contents(reader, 2);
        ListView list = list(c, FragmentNote.class, 2);
        TestSupport.waitUntil("the note", () -> rows(list) == 1);
        PageInfoPositionRecord r = (PageInfoPositionRecord) ((AdapterItem) list.getAdapter()
                .getItem(list.getHeaderViewsCount())).getData();
        assertEquals("钟声在此", r.getRemarksText());
        assertEquals(1, r.getActionType());
    }

    /** A larger font puts fewer characters on a page, traditional script draws the page converted, and both are kept. */
    @Test
    @Config(shadows = {TestGraphics.MeasuringPaint.class, TestGraphics.TextCanvas.class})
    public void largerFontAndTraditionalScriptAreAppliedAndKept() throws Exception {
        // The TestGraphics shadows make text measure and draw, so the page layout depends on font
        // size and the drawn text is captured in DRAWN.
        BookReadingActivityNew reader = open();
        float before = view(reader).getHelper().getPaint().getTextSize();
        final int chars = page(reader).getText().length();
        // Menu item 6 enlarges the font, so the first page must fit fewer characters than before.
        menu(reader, 6);
        TestSupport.waitUntil("the larger font's page", () -> page(reader).getText().length() < chars);
        // Captured drawing is cleared so only text drawn after the switch is searched.
        TestGraphics.DRAWN.setLength(0);
        menu(reader, 7);
        // Menu item 7 must draw the traditional form of a phrase from the imported text.
        TestSupport.waitUntil("the page drawn in traditional script", () -> TestGraphics.DRAWN.indexOf("馬車駛過石橋") >= 0);

        // After the static style is cleared and the book reopened, the size is 2 above the
        // original (A+ adds 2 here), the page still holds fewer characters, and the
        // simple-language flag stays off.
        BookReadingActivityNew.setReaderStyle(null);
        BookReadingActivityNew again = open();
        assertEquals(before + 2, view(again).getHelper().getPaint().getTextSize(), 0);
        assertTrue(page(again).getText().length() < chars);
        assertFalse(view(again).getHelper().getReaderStyle().isSimpleLanguage());
    }

    @Test
    public void readingAloudTurnsToTheNextPageWhenThePageIsSpoken() throws Exception {
        BookReadingActivityNew reader = open();
        String first = page(reader).getText();
        // Menu item 4 starts reading aloud; the looper advances a minute at a time, up to 120
        // minutes, until the page text changes.
        menu(reader, 4);
        for (int i = 0; i < 120 && page(reader).getText().equals(first); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        }
        String second = page(reader).getText();
        assertFalse(second.equals(first));
        // Pressing item 4 again stops it, so two more hours of looper time must leave the page
        // where it is.
        menu(reader, 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        assertEquals(second, page(reader).getText());
    }

    /** A word looked up in the dictionary goes to the server's replacement, whose page for it holds the word's entry. */
    @Test
    public void dictionaryLookupReachesTheServer() throws Exception {
        // createIntent carries the word, and the WebView's last URL must point at the test server.
        TranslationActivity dict = Robolectric.buildActivity(TranslationActivity.class, TranslationActivity.createIntent(main, "钟声")).setup().get();
        String url = shadowOf((WebView) dict.findViewById(R.id.act_translation_web)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/"));
        // a browser sends the word percent-encoded, as UTF-8
        String page = new String(new URL(URI.create(url).toASCIIString()).openStream().readAllBytes(), "UTF-8");
        assertTrue(page, page.contains("钟被敲响时发出的声音"));
    }

    /** Turning past the last page of a store book opens the end-of-book page for that book, which loads what others read. */
    @Test
    public void turningPastTheLastPageOpensTheEndOfBookPage() throws Exception {
        // the one store book free to its end (for a time)
        BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class, BookDetailsActivity.createIntent(
                main, new BookApi().getBooksByIds("0000b003-0000-4000-8000-000000000000").get(0))).setup().get();
        // The download button's tag is set once details are loaded, and clicking before that would
        // not open the reader.
        TestSupport.waitUntil("the details", () -> details.findViewById(R.id.act_book_detail_download).getTag() != null);
        details.findViewById(R.id.act_book_detail_download).performClick();
        TestSupport.waitUntil("the reader", () -> shadowOf(details).peekNextStartedActivity() != null);
        BookReadingActivityNew reader = Robolectric.buildActivity(BookReadingActivityNew.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        TestSupport.waitUntil("the first page", () -> page(reader) != null);
        // Right is pressed once every 50 steps, each 20 ms of looper time plus a 10 ms sleep,
        // until the reader starts another activity. The 1000-step cap allows at most 20 presses.
        for (int i = 0; shadowOf(reader).peekNextStartedActivity() == null; i++) {
            assertTrue("turned past the end", i < 1000);
            if (i % 50 == 0) {
                reader.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // The reader must be on the book's last page when it leaves for the end-of-book screen.
        assertTrue(page(reader).isLastPage());
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(BookReCommendationActivity.class.getName(), intent.getComponent().getClassName());
        BookReCommendationActivity end = Robolectric.buildActivity(BookReCommendationActivity.class, intent).setup().get();
        // The status line reads 未完待续 for this book.
        assertEquals("未完待续", ((TextView) end.findViewById(R.id.act_bk_rd_status)).getText().toString());
        // the replacement knows no book related to this one, so the "others read" part hides when its load ends
        TestSupport.waitUntil("the others-read list", () -> end.findViewById(R.id.act_bk_rd_every_body_look_layout).getVisibility() == View.GONE);
    }

    /** A custom font, a page animation, a screen timeout, a voice, a line spacing, a text colour and a wallpaper chosen in the settings show on the page at once and are kept. */
    @Test
    public void settingsChosenApplyAtOnceAndAreKept() throws Exception {
        // A font asset is copied into the fonts directory as kai.ttf, which the font list then
        // offers as 自定义kai.
        File font = new File(PathUtil.fontsDir, "kai.ttf");
        font.getParentFile().mkdirs();
        Files.copy(main.getAssets().open("AXHFont.ttc"), font.toPath());
        BookReadingActivityNew reader = open();
        // Menu item 2 opens the settings.
        menu(reader, 2);
        // on a device the style reaches the settings screen as a copy, through the intent's parcel
        Parcel parcel = Parcel.obtain();
        // Writing the intent to a parcel and reading it back makes its extras copies, so the
        // settings cannot change the reader's objects directly.
        shadowOf(reader).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ActivityController<BookReadSetting> s = Robolectric.buildActivity(BookReadSetting.class, Intent.CREATOR.createFromParcel(parcel)).setup();
        // Each pick opens a list screen, chooses the row by its text and returns the answer: the
        // custom font, side-slide animation, a 10-minute timeout and a male voice.
        pick(s, R.id.act_reader_setting_font_select_layout, FontStyleActivity.class, "自定义kai");
        pick(s, R.id.act_reader_setting_page_animation_layout, SettingForAnimationAndTimeActivity.class, "左右滑动");
        pick(s, R.id.act_reader_setting_screen_protected_time_layout, SettingForAnimationAndTimeActivity.class, "10分钟");
        pick(s, R.id.act_reader_setting_speaker_list_layout, SettingForAnimationAndTimeActivity.class, "小宇(男声)");
        SeekBar lineSpace = (SeekBar) s.get().findViewById(R.id.act_reader_setting_line_space_seekbar);
        // setProgress alone is not applied; the value goes through the listener's
        // onStopTrackingTouch, as when a finger lifts. Progress 30 gives the line spacing rate 1.3
        // checked later.
        lineSpace.setProgress(30);
        shadowOf(lineSpace).getOnSeekBarChangeListener().onStopTrackingTouch(lineSpace);

        s.get().findViewById(R.id.act_reader_setting_font_color_select_layout).performClick();
        AlertDialog picker = null;
        // The colour picker is taken to be the showing AlertDialog that contains a SeekBar; the
        // last match found is used.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog && seekBar(d.getWindow().getDecorView()) != null) {
                picker = (AlertDialog) d;
            }
        }
        seekBar(picker.getWindow().getDecorView()).setProgress(120); // hue from olive (0xFF737554) to green
        // The positive button applies the chosen colour, and idling delivers the change.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the gallery hands back a photo, and the crop screen writes it where it was asked to
        s.get().findViewById(R.id.act_book_setting_bg_sel).performClick();
        // The gallery is answered with the PNG's file Uri; the settings then start a crop whose
        // EXTRA_OUTPUT names the file to write, which the test fills before answering OK.
        Intent gallery = shadowOf(s.get()).getNextStartedActivityForResult().intent;
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(s.get()).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(s.get()).getNextStartedActivityForResult().intent;
        Files.copy(photo.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
        shadowOf(s.get()).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The settings screen is taken through pause, stop and destroy before the reader is
        // checked.
        s.pause().stop().destroy();

        // Flip effect 3 is the side-slide choice and shows as OVERLAP_LEFT_RIGHT; the font family
        // and the colour 0xFF547554 must reach the paint.
        TestSupport.waitUntil("the new style on the page", () -> view(reader).getHelper().getReaderStyle().getFlipEffect() == 3);
        assertEquals(SimpleReaderView.AnimationType.OVERLAP_LEFT_RIGHT, view(reader).getCurrentAnimationType());
        assertEquals("kai.ttf", shadowOf(view(reader).getHelper().getPaint().getTypeface()).getFontDescription().getFamilyName());
        assertEquals(0xFF547554, view(reader).getHelper().getPaint().getColor());
        ReaderStyleDao styles = RoboGuice.getInjector(main).getInstance(ReaderStyleDao.class);
        // The style is saved asynchronously, so the test waits until the stored one carries flip
        // effect 3.
        TestSupport.waitUntil("the style saved", () -> styles.getStyle().getFlipEffect() == 3);

        BookReadingActivityNew.setReaderStyle(null);
        BookReadingActivityNew again = open();
        ReaderStyle kept = view(again).getHelper().getReaderStyle();
        // The reopened reader keeps the font as '[custom]' plus its path, the effect, 10 minutes,
        // the voice stored as local_xiaoyu, rate 1.3, the colour, and a theme whose background is
        // the wallpaper path.
        assertEquals("[custom]" + font.getPath(), kept.getFontStyle());
        assertEquals(3, kept.getFlipEffect());
        assertEquals(10, kept.getScreenOpenTime());
        assertEquals("local_xiaoyu", AppPreferences.getTtsSpeakerName());
        assertEquals(1.3f, kept.getLineSpaceRate(), 0.001f);
        assertEquals(0xFF547554, view(again).getHelper().getPaint().getColor());
        assertEquals(PathUtil.getWallpaperPath(), ThemeManager.getTheme(kept.getThemeId()).getBgLocalPath());
    }

    /** Opens a list screen of the settings from its row, picks the row showing the text and hands the answer back. */
    private static void pick(ActivityController<BookReadSetting> s, int row, Class<? extends Activity> type, String text) throws Exception {
        // Every list screen used here holds its rows in act_font_style_list_lv, and opening it
        // must start the expected screen type.
        s.get().findViewById(row).performClick();
        Intent intent = shadowOf(s.get()).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.act_font_style_list_lv);
        int[] pos = {-1};
        // Rows are rescanned inside waitUntil because the list may fill later; pos stays -1 until
        // a row shows the text, and the scan stops at the first match.
        TestSupport.waitUntil(text, () -> {
            for (int i = 0; pos[0] < 0 && i < list.getAdapter().getCount(); i++) {
                pos[0] = withText(list.getAdapter().getView(i, null, list), text) != null ? i : -1;
            }
            return pos[0] >= 0;
        });
        // Clicking the row must finish the screen, and its result goes back to the settings
        // against the intent that started it.
        list.performItemClick(list.getAdapter().getView(pos[0], null, list), pos[0], pos[0]);
        assertTrue(screen.isFinishing());
        shadowOf(s.get()).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static SeekBar seekBar(View v) {
        // A depth-first search returning the first SeekBar found, or null when the tree has none.
        if (v instanceof SeekBar) {
            return (SeekBar) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            SeekBar found = seekBar(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
