package com.pelverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelverix.activity.BookDetailsActivity;
import com.pelverix.activity.BookReadingActivityNew;
import com.pelverix.activity.RechargeGoldCoinActivity;
import com.pelverix.activity.SignleBuyActivity;
import com.pelverix.activity.WebViewAllIntentSearchActivity;
import com.pelverix.core.wdiget.SimpleReaderView;
import com.pelverix.db.BookDao;
import com.pelverix.model.Book;
import com.pelverix.model.OnLineChapterInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import api2.BookApi;
import roboguice.RoboGuice;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BuyTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static BookDetailsActivity details(String bookId) throws Exception {
        return Robolectric.buildActivity(BookDetailsActivity.class, BookDetailsActivity.createIntent(
                RuntimeEnvironment.getApplication(), new BookApi().getBooksByIds(bookId).get(0))).setup().get();
    }

    private static String downloadButton(Activity a) {
        return ((TextView) a.findViewById(R.id.act_book_detail_download)).getText().toString();
    }

    /** An online book opens from its details in the reader at its first (free) chapter, without an account. */
    @Test
    public void onlineBooksFirstChapterReads() throws Exception {
        final BookDetailsActivity details = details("b001");
        TestSupport.waitUntil("the details", () -> details.findViewById(R.id.act_book_detail_download).getTag() != null);
        details.findViewById(R.id.act_book_detail_download).performClick();
        TestSupport.waitUntil("the reader", () -> shadowOf(details).peekNextStartedActivity() != null);
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(BookReadingActivityNew.class.getName(), open.getComponent().getClassName());
        final ActivityController<BookReadingActivityNew> c = Robolectric.buildActivity(BookReadingActivityNew.class, open).setup();
        final SimpleReaderView view = (SimpleReaderView) c.get().findViewById(R.id.act_book_reading_layout);
        TestSupport.waitUntil("the first page", () -> view.getCurPageInfo() != null);
        assertTrue(view.getCurPageInfo().getText(), view.getCurPageInfo().getText().contains("巷口的修伞铺开了三十年"));
    }

    private SignleBuyActivity buy(Book book, OnLineChapterInfo chapter) throws Exception {
        final SignleBuyActivity a = Robolectric.buildActivity(SignleBuyActivity.class,
                SignleBuyActivity.newIntent(RuntimeEnvironment.getApplication(), book, chapter)).setup().get();
        ShadowAlertDialog.reset();
        a.onBuyChapter(new View(a), chapter);
        // the purchase ends in the screen closing or in an alert (the progress dialog shows meanwhile)
        TestSupport.waitUntil("the purchase", () -> a.isFinishing()
                || (ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
        return a;
    }

    /** The whole-book download asks the book's key first; the server refuses it and the download fails. */
    @Test
    public void wholeBookDownloadEndsInTheKeyError() throws Exception {
        final BookDetailsActivity details = details("b101");
        TestSupport.waitUntil("the details", () -> details.findViewById(R.id.act_book_detail_download).getTag() != null);
        details.findViewById(R.id.act_book_detail_download).performClick();
        TestSupport.waitUntil("the download's end", () -> downloadButton(details).equals("下载失败，重新下载"));
        assertFalse(new File(com.pelverix.util.PathUtil.getBookFilePath(new BookApi().getBooksByIds("b101").get(0))).exists());
    }

    /** A file link found by the whole-web search is fetched through the download tasks and, being a book file, joins the shelf. */
    @Test
    public void fetchedFileArrivesAndJoinsTheShelf() throws Exception {
        WebViewAllIntentSearchActivity web = Robolectric.buildActivity(WebViewAllIntentSearchActivity.class,
                WebViewAllIntentSearchActivity.createIntent(RuntimeEnvironment.getApplication(), "随笔")).setup().get();
        final File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/b102.txt");
        web.downloadFile("http://d.shelfapp.example/GoodBooks/books/b102.txt", saved);
        final BookDao books = RoboGuice.getInjector(web).getInstance(BookDao.class);
        TestSupport.waitUntil("the book on the shelf", () -> {
            for (Book b : books.getAllBooks()) {
                if (saved.getPath().equals(b.getTmpImportFilePath())) {
                    return true;
                }
            }
            return false;
        });
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("小城随笔 第2辑"));
    }
}
