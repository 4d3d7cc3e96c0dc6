/*
 * Exercises the injected BookApi against a StubServer that is started fresh before each test and
 * stopped after it. The API is used for browsing a type's book list page by page, keyword search,
 * a book's chapter list and free chapter text, a refused paid chapter, and refused book keys.
 * setUp copies the shipped catalogue with a smaller page size into a temporary file and names that
 * file in the pelverix.catalogue property only while the server starts. It then adds the one user
 * every test signs in as.
 */
package com.pelverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelverix.exception.GoldCoinTooLittleException;
import com.pelverix.exception.InvalidKeyException;
import com.pelverix.model.Book;
import com.pelverix.model.OnLineChapterInfo;
import com.pelverix.task.online.FreeType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api2.BookApi;
import bookfile.BookFileUtil;
import roboguice.RoboGuice;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

    private StubServer server;
    private BookApi api;

    @Before
    public void setUp() throws Exception {
        // the shipped catalogue with pages of two books, so that its five books span three pages
        JsonObject cat = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(StubServer.DEFAULT_CATALOGUE)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Only pageSize changes; every other catalogue field is written back as read, so the books
        // and chapters stay those of the shipped catalogue.
        cat.addProperty("pageSize", 2);
        File small = File.createTempFile("catalogue", ".json");
        small.deleteOnExit();
        Files.write(small.toPath(), cat.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("pelverix.catalogue", small.getPath());
        try {
            server = TestSupport.startServer();
        } finally {
            // Clearing the property in finally limits it to this server's start, even when the
            // start throws, so it can't reach a later test.
            System.clearProperty("pelverix.catalogue");
        }
        server.addUser("reader", "secret");
        // The API comes from the app's RoboGuice injector rather than being built here, so the
        // test covers the app's own binding of BookApi.
        api = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(BookApi.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The store's "new" list comes a page at a time, newest first, until an empty page. */
    @Test
    public void booksOfATypeComeAPageAtATime() throws Exception {
        List<String> ids = new ArrayList<String>();
        // last starts at the page size so the check on the first page passes. With five books at
        // two per page the sizes are 2, 2 and 1, page 4 comes back empty, and the loop ends with
        // page at 4.
        int page = 1, last = 2;
        for (List<Book> books; !(books = api.getBooksByType("new", page)).isEmpty(); page++) {
            // This runs before last is updated, so it asserts that the previous page was full: a
            // short page followed by a non-empty one fails here.
            assertEquals("only the last page is short", 2, last);
            last = books.size();
            assertTrue(last <= 2);
            for (Book b : books) {
                ids.add(b.getBookID());
            }
        }
        // The loop stops on the first empty page, so page above 3 means at least three non-empty
        // pages were read.
        assertTrue(page > 3);
        // The set of collected ids is only as large as the list when no id repeats across pages.
        assertEquals("no book twice", ids.size(), new java.util.HashSet<String>(ids).size());
    }

    /** A keyword search finds its book; one that matches nothing gives an empty list, not an error. */
    @Test
    public void keywordSearchFindsItsBookOrNothing() throws Exception {
        List<Book> found = api.searchBooksResult("星海", 1).getReturnJSON();
        assertEquals(1, found.size());
        assertEquals("星海远航", found.get(0).getBookTitle());
        assertTrue(api.searchBooksResult("没有这本书", 1).getReturnJSON().isEmpty());
    }

    /** A book's chapter list comes back in order with prices, and a free chapter's text can be read. */
    @Test
    public void chapterListAndFreeChapterText() throws Exception {
        List<OnLineChapterInfo> chapters = api.getChapterList("0000b001-0000-4000-8000-000000000000");
        assertEquals(4, chapters.size());
        assertEquals("0000b001-0000-4000-8000-000000000000-1", chapters.get(0).getId());
        assertEquals(0, chapters.get(0).getCoin());
        // The first chapter is free and the third costs 10; the purchase test below asks for that
        // third chapter and passes 10.
        assertEquals(10, chapters.get(2).getCoin());

        String text = api.getChapterContent("reader", "0000b001-0000-4000-8000-000000000000-1", "secret", FreeType.free_by_normal, "0000b001-0000-4000-8000-000000000000").getContent();
        assertTrue(text, text.startsWith("巷口的修伞铺开了三十年"));
    }

    /** Without gold a paid chapter can't be bought: GoldCoinTooLittleException, no gold taken, no text given. */
    @Test
    public void paidChapterWithoutGoldIsRefused() throws Exception {
        try {
            api.buyChapter("0000b001-0000-4000-8000-000000000000", "reader", "secret", "0000b001-0000-4000-8000-000000000000-3", 1, 10, false);
            fail("bought without gold");
        } catch (GoldCoinTooLittleException expected) {
        }
        // The stub's own state is read after the refusal: the balance is still 0, the chapter
        // isn't recorded for the user, and reading it gives null instead of text.
        assertEquals(0, server.getGold("reader"));
        assertFalse(server.hasChapter("reader", "0000b001-0000-4000-8000-000000000000-3"));
        assertNull(api.getChapterContent("reader", "0000b001-0000-4000-8000-000000000000-3", "secret", FreeType.free_by_normal, "0000b001-0000-4000-8000-000000000000"));
    }

    /** The book key is refused, by book id and by file name, and no key is saved for the book. */
    @Test
    public void bookKeyIsRefused() throws Exception {
        Book book = new Book();
        book.setBookID("0000b004-0000-4000-8000-000000000000");
        // The book's file path in the app's files folder is the one the final check looks up a key
        // for.
        book.setBookURL(new File(RuntimeEnvironment.getApplication().getFilesDir(), "0000b004-0000-4000-8000-000000000000.ylepub").getPath());
        try {
            api.fetchBookKey(book);
            fail("key given");
        } catch (InvalidKeyException expected) {
        }
        try {
            api.fetchKeyByFileName(book, "0000b004-0000-4000-8000-000000000000.ylepub");
            fail("key given");
        } catch (InvalidKeyException expected) {
        }
        // Neither refused call may have stored a key for the book's file path.
        assertNull(BookFileUtil.getBookKey(book.getBookURL()));
    }
}
