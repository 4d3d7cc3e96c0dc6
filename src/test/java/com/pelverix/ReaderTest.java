/*
 * Drives the reader end to end under Robolectric. Each test writes a book file in some format,
 * imports it through TestSupport the way the file browser does, and opens it through
 * BookDetailsActivity.openBook the way the shelf does. It then checks the current PageInfo text
 * and chapter index on the SimpleReaderView. The helpers form one chain: importBook writes and
 * imports, open builds BookReadingActivityNew from the intent queued on the main activity, page
 * and record read the view, and turn presses an arrow key and runs the main looper until the page
 * changes. The byte builders at the end make minimal EPUB, UMD, MOBI, EBK2 and padded TXT files in
 * the layouts the loaders parse.
 */
package com.pelverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelverix.activity.BookDetailsActivity;
import com.pelverix.activity.BookReadingActivityNew;
import com.pelverix.activity.MainActivity;
import com.pelverix.activity.PDFBrowseActivity;
import com.pelverix.core.PageInfo;
import com.pelverix.core.wdiget.SimpleReaderView;
import com.pelverix.db.BookDao;
import com.pelverix.db.BookExtraInfoDao;
import com.pelverix.model.Book;
import com.pelverix.model.BookExtraInfo;
import com.pelverix.task.BookImportHelper;
import com.pelverix.task.ImportBookTask;
import com.pelverix.task.TaskCallback;
import com.pelverix.util.PathUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest extends ServerTest {

    /**
     * Sentence the first-page tests search for in the page text, so the loaders must keep it whole
     * and unaltered on the first page.
     */
    private static final String TEXT = "这是一本用来测试阅读界面的书，它的第一页应当显示这句话。";

    /**
     * Rebuilt before every test. Its injector supplies the DAOs, and it is the activity books are
     * opened from, so its started-activity queue receives each reader intent.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // setup() runs create, start and resume, so the main activity is fully up before any
        // import goes through it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A TXT book in UTF-8 and one in GBK open on the shelf and show their first page's text. */
    @Test
    public void txtInUtf8AndGbkShowTheirFirstPage() throws Exception {
        // The same text is encoded as UTF-8 and as GBK, which give different bytes; passing both
        // checks means the loader decodes each back to the same characters.
        String text = "第一章 开始\n" + TEXT + "\n第二段：编码要被正确地识别出来。\n";
        for (String charset : new String[]{"UTF-8", "GBK"}) {
            // The charset name becomes the file name (UTF-8.txt, GBK.txt), and the failure message
            // carries the page text, so a garbled decode shows directly in the report.
            ActivityController<BookReadingActivityNew> c = open(importBook(charset + ".txt", text.getBytes(charset)));
            assertTrue(charset + ": " + page(c), page(c).contains(TEXT));
            // The opening page belongs to chapter 0 of the reading record.
            assertEquals(0, record(c));
        }
    }

    /** ASCII brackets and question marks in a TXT book stay in their paragraph. */
    @Test
    public void txtKeepsBracketsAndQuestionMarks() throws Exception {
        // ASCII '(' ')' and '?' mixed with full-width punctuation; the line must appear unchanged
        // on the page, so nothing may split or replace the text at those marks.
        String line = "他问(声音很轻)：明天还来吗?";
        ActivityController<BookReadingActivityNew> c = open(importBook("marks.txt", txt(line + "\n" + TEXT)));
        assertTrue(page(c), page(c).contains(line));
    }

    /**
     * Paging forward goes page by page through the text into the next chapter; paging back returns.
     * (Under the host's default graphics mode fonts measure no height, so a chapter lays out as one page.)
     */
    @Test
    public void pagingMovesThroughTheTextAndAcrossAChapter() throws Exception {
        // Chapter one is 40 numbered paragraphs of the sentence, and txt places each chapter at
        // its own 20 KiB slice, so the second string opens chapter two.
        ActivityController<BookReadingActivityNew> c = open(importBook("paging.txt",
                txt(paragraphs("翻页要一页一页地读完本章的文字，然后进入下一章。", 40), "下一章的开头就在这里。")));
        String firstPage = page(c);
        // paragraphs numbers from 0, so finding 第0段 shows the page starts at the chapter's
        // beginning.
        assertTrue(firstPage, firstPage.contains("第0段"));
        String previous = firstPage;
        // Turn forward until chapter two's opening appears, keeping the page seen just before it;
        // the cap of 30 turns makes a layout that never gets there fail instead of looping.
        for (int turns = 0; !page(c).contains("下一章的开头"); turns++) {
            assertTrue("turned past the chapter", turns < 30);
            previous = page(c);
            // Every page before chapter two's opening still reports chapter index 0.
            assertEquals(0, record(c));
            turn(c, true);
        }
        // One step back from chapter two's first page must land on exactly the last page of
        // chapter one, with the record back at 0.
        assertEquals(1, record(c));
        assertEquals(previous, turn(c, false));
        assertEquals(0, record(c));
        // Keep paging back until the first page reappears, again capped at 30 turns.
        for (int turns = 0; !page(c).equals(firstPage); turns++) {
            assertTrue("turned back past the first page", turns < 30);
            turn(c, false);
        }
    }

    /** An EPUB, a UMD and an EBK2 book open at their first chapter. */
    @Test
    public void epubUmdAndEbk2OpenAtTheirFirstChapter() throws Exception {
        // Each builder makes two chapters with distinct bodies, so the first page must show
        // chapter one's body and not chapter two's.
        for (Book book : new Book[]{importBook("book.epub", epub()), importBook("book.umd", umd(true)),
                importBook("book.ebk2", ebk2())}) {
            ActivityController<BookReadingActivityNew> c = open(book);
            // The format name labels every assertion, so a failure tells which loader is at fault.
            String name = book.getBookFormat();
            assertTrue(name + ": " + page(c), page(c).contains("第一章的正文"));
            assertFalse(name, page(c).contains("第二章的正文"));
            assertEquals(name, 0, record(c));
            // Both chapters are listed by the reader's helper, from each file's own chapter data.
            assertEquals(name, 2, view(c).getHelper().getChapters().size());
            // One forward turn from a one-page chapter shows chapter two's body alone and moves
            // the record to 1.
            String next = turn(c, true);
            assertTrue(name + ": " + next, next.contains("第二章的正文") && !next.contains("第一章的正文"));
            assertEquals(name, 1, record(c));
        }
    }

    /** A UMD without a chapter table opens as one chapter holding all its text. */
    @Test
    public void umdWithoutChapterTableOpensAsOneChapter() throws Exception {
        // umd(false) leaves out the offset and title records, so the content record is all the
        // loader gets.
        ActivityController<BookReadingActivityNew> c = open(importBook("plain.umd", umd(false)));
        assertTrue(page(c), page(c).contains("第一章的正文") && page(c).contains("第二章的正文"));
        // With no chapter table the whole text, both bodies included, counts as a single chapter.
        assertEquals(1, view(c).getHelper().getChapters().size());
    }

    /** A MOBI whose HTML has a tag split between two text records reads without tag text. */
    @Test
    public void mobiWithATagSplitBetweenRecordsReadsWithoutTagText() throws Exception {
        // This MOBI is written directly and later found among all books by its title rather than
        // by the id importBook builds from the file.
        File file = new File(Environment.getExternalStorageDirectory(), "books/split.mobi");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // The opening '<p' ends the first text record and its '>' starts the second, so the tag is
        // cut exactly at the record boundary.
        out.write(mobi("Split Tag", "<html><body><p>Paragraph 61 ends here.</p><p", ">Paragraph 62 starts here.</p></body></html>"));
        out.close();
        TestSupport.importBook(main, file);
        Book book = null;
        // Scans every saved book and keeps the last one titled 'Split Tag', the title written into
        // the MOBI header; book stays null if none was saved, and open then fails.
        for (Book b : RoboGuice.getInjector(main).getInstance(BookDao.class).getAllBooks()) {
            book = "Split Tag".equals(b.getBookTitle()) ? b : book;
        }
        String page = page(open(book));
        assertTrue(page, page.contains("Paragraph 61 ends here.") && page.contains("Paragraph 62 starts here."));
        // the book's text as the importer wrote it, which the reader reads
        String text = new String(Files.readAllBytes(new File(book.getTmpImportFilePath()).toPath()), "UTF-8");
        // Any '<' or '>' left in the imported text means markup from the split tag reached the
        // book's text.
        assertFalse(text, text.contains("<") || text.contains(">"));
    }

    /** A paid EPUB not bought stops at the first chapter that isn't free. */
    @Test
    public void paidEpubChapterPastTheFreeOnesNeedsBuying() throws Exception {
        // The test treats score 1 as a paid book and free count 1 as only chapter one being
        // readable; both are saved before opening so the reader sees them from the start.
        Book book = importBook("paid.epub", epub());
        book.setBookScore(1);
        RoboGuice.getInjector(main).getInstance(BookDao.class).saveBook(book);
        BookExtraInfo info = new BookExtraInfo();
        info.setBookId(book.getBookID());
        info.setFreeCount(1);
        RoboGuice.getInjector(main).getInstance(BookExtraInfoDao.class).saveInfo(info);

        ActivityController<BookReadingActivityNew> c = open(book);
        assertTrue(page(c), page(c).contains("第一章的正文"));
        // Clear earlier toasts so the wait below can only be satisfied by a toast raised by this
        // turn.
        ShadowToast.reset();
        // Pending chapter loads finish first, so the key press is handled against a loaded book.
        TestSupport.waitForChapterLoads();
        c.get().onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // The turn is refused with the purchase toast, and the page stays in chapter one.
        TestSupport.waitUntil("the purchase error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("需要购买!", ShadowToast.getTextOfLatestToast());
        assertFalse(page(c).contains("第二章的正文"));
    }

    /** Closing the reader and opening the book again comes back to the same page. */
    @Test
    public void reopeningABookComesBackToTheSamePage() throws Exception {
        String text = "关上书再打开，应当回到上次读到的那一页。";
        // Three 20 KiB chapters of 40 paragraphs each; two forward turns move the saved position
        // past the opening page.
        Book book = importBook("again.txt", txt(paragraphs("一" + text, 40), paragraphs("二" + text, 40), paragraphs("三" + text, 40)));
        ActivityController<BookReadingActivityNew> c = open(book);
        turn(c, true);
        String page = turn(c, true);
        int chapter = record(c);
        // The reader goes through pause, stop and destroy, so the position has to survive the
        // whole shutdown.
        c.pause().stop().destroy();

        // Reopening through the shelf path must restore the same page text and chapter index.
        c = open(book);
        assertEquals(page, page(c));
        assertEquals(chapter, record(c));
    }

    /** An empty or broken file shows the loader's error and no page; the reader closes. */
    @Test
    public void emptyOrBrokenFileShowsTheError() throws Exception {
        // Each case is a file name, its bytes, and the text the toast must contain, or null when
        // any toast is enough. The cases are an empty TXT, an EPUB that is not a zip, and a UMD of
        // 64 zero bytes.
        Object[][] cases = {{"empty.txt", new byte[0], "不存在"}, {"broken.epub", "not a zip".getBytes("UTF-8"), null},
                {"broken.umd", new byte[64], "It's not a umd file!"}};
        for (Object[] k : cases) {
            // Reset per case, so the not-null check cannot pass on the previous case's toast.
            ShadowToast.reset();
            ActivityController<BookReadingActivityNew> c = open(importBook((String) k[0], (byte[]) k[1]));
            // open stops waiting at a page or at finishing; here it must be finishing, with no
            // current page.
            assertTrue((String) k[0], c.get().isFinishing());
            assertNull(view(c).getCurPageInfo());
            String toast = ShadowToast.getTextOfLatestToast();
            assertNotNull((String) k[0], toast);
            if (k[2] != null) {
                assertTrue(toast, toast.contains((String) k[2]));
            }
        }
    }

    /** A PDF book, a package of one-page PDF files unpacked on import, opens at its first file and pages on. */
    @Test
    public void pdfBookPagesThroughItsFiles() throws Exception {
        // A PDF book is set up by hand: its zip of PDF files is written to getNamedBookPath and
        // ImportBookTask then unpacks it.
        Book book = new Book();
        book.setBookID("pdf-1");
        book.setBookTitle("PDF书");
        book.setBookURL(PathUtil.getAppRootDir() + "pdf-1.ylpdf");
        // The app root may not exist yet, and FileOutputStream needs the directory before it can
        // create the zip.
        new File(PathUtil.getAppRootDir()).mkdirs();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(PathUtil.getNamedBookPath(book)));
        for (int i = 1; i <= 2; i++) {
            zip.putNextEntry(new ZipEntry("p" + i + ".pdf"));
            // Each entry is the same one-page PDF: a catalog, a pages node with one kid, a 200 by
            // 300 page, and a trailer pointing at the catalog.
            zip.write(("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Count 1/Kids[3 0 R]>>endobj\n"
                    + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 300]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n").getBytes("ISO-8859-1"));
        }
        zip.close();
        // A one-element array, so the anonymous callback can set it; onError rethrows, so a failed
        // unpack fails the test.
        final boolean[] done = {false};
        new ImportBookTask(main, book).setCallback(new TaskCallback<Object>() {
            public void onStart() {
            }

            public void onError(Exception e) {
                throw new AssertionError(e);
            }

            public void onResult(Object result) {
            }

            public void onFinish() {
                done[0] = true;
            }
        }).execute();
        // execute() returns at once, so wait until onFinish sets the flag.
        TestSupport.waitUntil("the unpacking", () -> done[0]);

        BookDetailsActivity.openBook(book, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // A PDF book opens in PDFBrowseActivity, not in the text reader.
        assertEquals(PDFBrowseActivity.class.getName(), intent.getComponent().getClassName());
        PDFBrowseActivity pdf = Robolectric.buildActivity(PDFBrowseActivity.class, intent).setup().get();
        final TextView title = (TextView) pdf.findViewById(R.id.act_pdf_viewer_title);
        // The page image is found as the second child of the title's grandparent, so this relies
        // on the layout's nesting.
        final ImageView pageView = (ImageView) ((ViewGroup) title.getParent().getParent()).getChildAt(1);
        // The title shows the book name with the current file and the file count.
        assertEquals("PDF书 (1/2)", title.getText().toString());
        // Wait for the first render, so the image holds a drawable before it is tapped.
        TestSupport.waitUntil("the rendered page", () -> pageView.getDrawable() != null);
        // An ACTION_UP one pixel inside the right edge, at y 1, moves to the next file, and the
        // title follows to 2/2.
        pageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pageView.getWidth() - 1, 1, 0));
        assertEquals("PDF书 (2/2)", title.getText().toString());
    }

    // ---- the program's steps: import as the file browser does, open as the shelf does ----

    private Book importBook(String name, byte[] content) throws Exception {
        // Every book file goes under the external storage's books directory; a repeated name
        // overwrites the earlier file.
        File dir = new File(Environment.getExternalStorageDirectory(), "books");
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        TestSupport.importBook(main, file);
        // The book is fetched by the id BookImportHelper builds from the file, and the non-null
        // check makes a rejected import fail here rather than later in open.
        Book book = RoboGuice.getInjector(main).getInstance(BookDao.class).getBook(BookImportHelper.buildBookId(file));
        assertNotNull(book);
        return book;
    }

    /** Opens the book as the shelf does and waits for the reader's first page or its closing. */
    private ActivityController<BookReadingActivityNew> open(Book book) throws Exception {
        // openBook only queues an intent on main; the test takes that intent and builds the reader
        // itself.
        BookDetailsActivity.openBook(book, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BookReadingActivityNew.class.getName(), intent.getComponent().getClassName());
        final ActivityController<BookReadingActivityNew> c = Robolectric.buildActivity(BookReadingActivityNew.class, intent).setup();
        // Either outcome ends the wait: a first page for readable books, finishing for those the
        // loader rejects.
        TestSupport.waitUntil("the first page", () -> view(c).getCurPageInfo() != null || c.get().isFinishing());
        return c;
    }

    private static SimpleReaderView view(ActivityController<BookReadingActivityNew> c) {
        // The reading layout's root view is the SimpleReaderView that holds the pages and the
        // record.
        return (SimpleReaderView) c.get().findViewById(R.id.act_book_reading_layout);
    }

    private static String page(ActivityController<BookReadingActivityNew> c) {
        // Throws NullPointerException when no page is shown, so callers go through open, which
        // waits for one.
        PageInfo p = view(c).getCurPageInfo();
        return p.getText();
    }

    private static int record(ActivityController<BookReadingActivityNew> c) {
        // The chapter index comes from the view's current reading record, not from the page.
        return view(c).getCurrentReaderRecord().getChapterIndex();
    }

    /** Turns a page with the arrow keys and waits, letting the page-turn animation's clock run, for another page. */
    private static String turn(ActivityController<BookReadingActivityNew> c, boolean next) throws Exception {
        // Pending chapter loads finish first, and onKeyDown must report the key as handled,
        // otherwise the loop below would only wait for nothing.
        TestSupport.waitForChapterLoads();
        String before = page(c);
        int key = next ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
        assertTrue(c.get().onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
        // The main looper's clock advances 20 ms per step, for up to 500 steps (10 s of looper
        // time), with a 2 ms real sleep for background work, until the page text differs.
        for (int i = 0; page(c).equals(before); i++) {
            assertTrue("the page turn", i < 500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(2);
        }
        return page(c);
    }

    /** A UTF-8 TXT whose chapters (20 KiB each, as TxtPageLoader cuts them) start with the given texts. */
    private static byte[] txt(String... chapters) throws Exception {
        // Size is chapters times 20 KiB minus 1 KiB, so the last chapter is 19 KiB; for three
        // chapters that is 61440 - 1024 = 60416 bytes. Space padding keeps each text at the start
        // of its slice.
        byte[] bytes = new byte[chapters.length * 20 * 1024 - 1024];
        Arrays.fill(bytes, (byte) ' ');
        for (int i = 0; i < chapters.length; i++) {
            // Later chapters begin with a newline so their text starts a fresh line at the cut;
            // each text must fit in its 20 KiB slice, or arraycopy runs into the next one.
            byte[] t = ((i == 0 ? "" : "\n") + chapters[i] + "\n").getBytes("UTF-8");
            System.arraycopy(t, 0, bytes, i * 20 * 1024, t.length);
        }
        return bytes;
    }

    /**
     * Each line starts with 第i段， counting from 0, which gives the paging tests a marker to find.
     */
    private static String paragraphs(String text, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append("第").append(i).append("段，").append(text).append("\n");
        }
        return sb.toString();
    }

    // ---- minimal files of each format, as the code parses them ----

    private static byte[] epub() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        byte[] mimetype = "application/epub+zip".getBytes("US-ASCII");
        ZipEntry e = new ZipEntry("mimetype");
        // The mimetype entry comes first and STORED; ZipOutputStream needs its size and CRC before
        // putNextEntry for an uncompressed entry.
        e.setMethod(ZipEntry.STORED);
        e.setSize(mimetype.length);
        CRC32 crc = new CRC32();
        crc.update(mimetype);
        e.setCrc(crc.getValue());
        zip.putNextEntry(e);
        zip.write(mimetype);
        // The container points the reader at OEBPS/content.opf as the package file.
        put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                + "</rootfiles></container>");
        // The package lists two XHTML chapters in spine order c1 then c2 and names toc.ncx as the
        // table of contents.
        put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>测试书</dc:title>"
                + "<dc:creator>作者</dc:creator><dc:identifier id=\"id\">test-1</dc:identifier>"
                + "<dc:language>zh</dc:language></metadata><manifest>"
                + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                + "<item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "</manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
        // The NCX gives the two chapters their titles, in play order 1 and 2.
        put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head/>"
                + "<docTitle><text>测试书</text></docTitle><navMap>"
                + "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>第一章</text></navLabel><content src=\"c1.xhtml\"/></navPoint>"
                + "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>第二章</text></navLabel><content src=\"c2.xhtml\"/></navPoint>"
                + "</navMap></ncx>");
        put(zip, "OEBPS/c1.xhtml", xhtml("第一章", "第一章的正文。"));
        put(zip, "OEBPS/c2.xhtml", xhtml("第二章", "第二章的正文。"));
        // close() ends the last entry and writes the zip's central directory before the bytes are
        // taken.
        zip.close();
        return bytes.toByteArray();
    }

    private static String xhtml(String title, String text) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\">"
                + "<head><title>" + title + "</title></head><body><p>" + text + "</p></body></html>";
    }

    /**
     * Entries use the default DEFLATED method; the next putNextEntry or close ends each one.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
    }

    /** UMD: little-endian; '#' header records, '$' data records; text is zlib'd UTF-16LE, U+2029 ends a paragraph. */
    private static byte[] umd(boolean chapterTable) throws Exception {
        // Each body ends with U+2029; one has 8 UTF-16 units, so it is 16 bytes, and content holds
        // both bodies for 32 bytes.
        String[] titles = {"第一章", "第二章"};
        String one = "第一章的正文。\u2029";
        String content = one + "第二章的正文。\u2029";
        // A 4096-byte little-endian buffer, trimmed to the bytes actually written at the end.
        ByteBuffer b = le(4096);
        b.putInt(0xDE9A9B89);
        // The '#' record layout used throughout is a type short, a flag byte, a length byte
        // counting the whole record, then the payload. Type 1 is 1+2+1+1 plus 3 payload bytes = 8.
        b.put((byte) '#').putShort((short) 1).put((byte) 0).put((byte) 8).put((byte) 1).putShort((short) 0);
        // Records of type 2 and 3 carry the title and the author text.
        header(b, 2, "测试书");
        header(b, 3, "作者");
        // Type 0x0B, 9 bytes long, holds the text's byte length: 16 chars times 2 = 32.
        b.put((byte) '#').putShort((short) 0x0B).put((byte) 0).put((byte) 9).putInt(content.length() * 2);
        if (chapterTable) {
            // Type 0x83 names data record 7. The '$' record that follows has id 7, length 9 + 8 =
            // 17, and the chapter byte offsets 0 and 16, chapter one being 8 chars.
            b.put((byte) '#').putShort((short) 0x83).put((byte) 1).put((byte) 9).putInt(7);
            b.put((byte) '$').putInt(7).putInt(9 + 4 * 2).putInt(0).putInt(one.length() * 2);
            // Each title costs a length byte plus its UTF-16 bytes, 1 + 3 × 2 = 7, so 14 for both,
            // and record 8 is 9 + 14 = 23 bytes long.
            int titleBytes = 0;
            for (String t : titles) {
                titleBytes += 1 + t.length() * 2;
            }
            b.put((byte) '#').putShort((short) 0x84).put((byte) 1).put((byte) 9).putInt(8);
            b.put((byte) '$').putInt(8).putInt(9 + titleBytes);
            for (String t : titles) {
                b.put((byte) (t.length() * 2)).put(t.getBytes("UTF-16LE"));
            }
        }
        // The whole content is deflated as one zlib stream and stored in data record 9, whose
        // length is 9 plus the compressed size.
        byte[] z = deflate(content.getBytes("UTF-16LE"));
        b.put((byte) '$').putInt(9).putInt(9 + z.length).put(z);
        // Type 0x0C is last and holds the total length, that is the current position plus its own
        // 9 bytes, so it equals the final file size.
        b.put((byte) '#').putShort((short) 0x0C).put((byte) 1).put((byte) 9).putInt(b.position() + 9);
        return Arrays.copyOf(b.array(), b.position());
    }

    /** MOBI: a PDB (big-endian) whose record 0 holds the PalmDOC and MOBI headers; then one uncompressed UTF-8 text record each. */
    private static byte[] mobi(String title, String... records) throws Exception {
        // Record 0 is 132 header bytes plus the title, which sits at 132; offset 84 holds that
        // position and 88 holds the title's byte length.
        byte[] name = title.getBytes("UTF-8");
        ByteBuffer head = ByteBuffer.allocate(132 + name.length);
        head.putShort(0, (short) 1).putShort(8, (short) records.length).putShort(10, (short) 4096);
        head.put(16, "MOBI".getBytes("UTF-8")).putInt(20, 0x74).putInt(24, 2).putInt(28, 65001).putInt(84, 132).putInt(88, name.length);
        head.put(132, name);
        // Record data starts after the 78-byte PDB header, one 8-byte entry per record (text
        // records plus record 0) and 2 padding bytes; for two text records that is 78 + 24 + 2 =
        // 104.
        int offset = 78 + 8 * (records.length + 1) + 2;
        // The buffer leaves 1024 bytes for the text records, so all record text together must stay
        // within that.
        ByteBuffer b = ByteBuffer.allocate(offset + head.capacity() + 1024);
        // The PDB name 'split' is zero-padded to 32 bytes; 'BOOKMOBI' goes at 60 and the record
        // count at 76.
        b.put(Arrays.copyOf("split".getBytes("UTF-8"), 32)).position(60);
        b.put("BOOKMOBI".getBytes("UTF-8")).position(76);
        b.putShort((short) (records.length + 1));
        // Each entry is a data offset and an id. Record 0 starts at the computed offset, and each
        // text record follows the previous one by its UTF-8 length.
        b.putInt(offset).putInt(0);
        offset += head.capacity();
        for (int i = 0; i < records.length; i++) {
            b.putInt(offset).putInt(i + 1);
            offset += records[i].getBytes("UTF-8").length;
        }
        // Two zero bytes of padding, then record 0 and the text records in entry order, matching
        // the offsets above.
        b.putShort((short) 0).put(head.array());
        for (String r : records) {
            b.put(r.getBytes("UTF-8"));
        }
        return Arrays.copyOf(b.array(), b.position());
    }

    private static void header(ByteBuffer b, int type, String text) throws Exception {
        // The length byte counts 5 header bytes plus the UTF-16LE text, for example 测试书 is 3
        // chars, so 5 + 6 = 11.
        b.put((byte) '#').putShort((short) type).put((byte) 0).put((byte) (5 + text.length() * 2)).put(text.getBytes("UTF-16LE"));
    }

    /** EBK2: little-endian header, a zlib'd chapter table (64-byte name, offset, length) and zlib'd UTF-16LE text. */
    private static byte[] ebk2() throws Exception {
        // Each body is 8 chars, so 16 bytes in UTF-16LE, and chapter two starts at offset 16 of
        // the joined text.
        byte[] one = "第一章的正文。\n".getBytes("UTF-16LE");
        byte[] two = "第二章的正文。\n".getBytes("UTF-16LE");
        // Each table row is 72 bytes: a 64-byte zero-padded UTF-16LE name, then the chapter's
        // offset and length in the uncompressed text.
        ByteBuffer table = le(2 * 72);
        table.put(Arrays.copyOf("第一章".getBytes("UTF-16LE"), 64)).putInt(0).putInt(one.length);
        table.put(Arrays.copyOf("第二章".getBytes("UTF-16LE"), 64)).putInt(one.length).putInt(two.length);
        // The table and the joined text are deflated separately, each as its own zlib stream.
        byte[] head = deflate(table.array());
        byte[] text = new byte[one.length + two.length];
        System.arraycopy(one, 0, text, 0, one.length);
        System.arraycopy(two, 0, text, one.length, two.length);
        byte[] block = deflate(text);
        ByteBuffer b = le(4096);
        // After the leading ints and shorts come the 64-byte padded title, the text size and both
        // compressed sizes, then the fields that locate the single text block.
        b.putInt(1).putShort((short) 0).putShort((short) 2).putInt(0);
        b.put(Arrays.copyOf("测试书".getBytes("UTF-16LE"), 64));
        b.putInt(text.length).putInt(head.length).putInt(block.length);
        b.putShort((short) 2).putShort((short) 1).putInt(0).putInt(0).putInt(block.length);
        // The compressed table comes first, then the one compressed text block, as the sizes above
        // describe.
        b.put(head).put(block);
        return Arrays.copyOf(b.array(), b.position());
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] deflate(byte[] data) {
        // finish() before deflate lets one call write the whole zlib stream, header and checksum
        // included, into a buffer of input size + 64; the copy keeps the n bytes written, and
        // end() frees the native state.
        Deflater d = new Deflater();
        d.setInput(data);
        d.finish();
        byte[] buf = new byte[data.length + 64];
        int n = d.deflate(buf);
        d.end();
        return Arrays.copyOf(buf, n);
    }
}
