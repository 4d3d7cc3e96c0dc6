/*
 * Tests the app's local data layer in Robolectric: saving books and finding them by path and by
 * group, making shelf groups once per name, keeping bookmarks in reading order, and decrypting
 * book bytes with CipherUtil. Each test calls the DAOs and save or load tasks directly and checks
 * what they return, without going through screens.
 */
package com.pelverix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelverix.core.ReadRecord;
import com.pelverix.db.BookDao;
import com.pelverix.model.Book;
import com.pelverix.model.BookGroup;
import com.pelverix.model.Bookmark;
import com.pelverix.task.BookGroupSaveTask;
import com.pelverix.task.BookImportHelper;
import com.pelverix.task.BookmarkListTask;
import com.pelverix.task.SaveBookmarkTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import crypto.CipherUtil;
import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    /**
     * The Robolectric application supplies the context for the injector, the files directory, and
     * every task.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** An imported file's book is known again by its path (the file browser's map) and by its group as it moves. */
    @Test
    public void savedBookIsFoundByPathAndGroup() throws Exception {
        // The DAO comes from the RoboGuice injector, so it is the same instance the app uses.
        BookDao dao = RoboGuice.getInjector(app).getInstance(BookDao.class);
        File file = new File(app.getFilesDir(), "Rain Lane.txt");
        // Only a path is needed: the file itself is never created.
        Book book = BookImportHelper.createBookFromFile(file);
        book.setBookFormat("TXT");
        assertTrue(dao.saveBook(book));

        // The map from getOtherMap is what the file browser passes to isAlreadyImported; only the
        // saved path counts as imported.
        assertTrue(BookImportHelper.isAlreadyImported(file, dao.getOtherMap()));
        assertFalse(BookImportHelper.isAlreadyImported(new File(app.getFilesDir(), "Other.txt"), dao.getOtherMap()));
        // The book id built from the path finds the saved book, whose URL is that file's absolute
        // path.
        assertEquals(file.getAbsolutePath(), dao.findBook(BookImportHelper.buildBookId(file)).getBookURL());

        // A newly saved book is in group 0.
        assertEquals(1, dao.getBooksByGroup(0).size());
        dao.updateBooksGroup(Arrays.asList(book.getBookID()), 5);
        assertEquals(0, dao.getBooksByGroup(0).size());
        assertEquals(book.getBookID(), dao.getBooksByGroup(5).get(0).getBookID());
        // Counts come back keyed by the group id as a string.
        assertEquals(Integer.valueOf(1), dao.countByGroup().get("5"));
    }

    /** A shelf group is made once per name, whatever the user types in it; the same name again gives the same group. */
    @Test
    public void groupIsSavedOncePerName() throws Exception {
        // The name mixes an apostrophe, double quotes and Chinese characters.
        int id = new BookGroupSaveTask(app, new BookGroup("Tom's 书 \"x\"")).save();
        assertTrue(id > 0);
        // Saving the same name again returns the existing group's id instead of making a second
        // group.
        assertEquals(id, (int) new BookGroupSaveTask(app, new BookGroup("Tom's 书 \"x\"")).save());
        assertTrue(id != new BookGroupSaveTask(app, new BookGroup("Tom")).save());
    }

    /** Bookmarks saved by the reader come back for their book in the book's order, one per spot. */
    @Test
    public void bookmarksComeBackInReadingOrder() throws Exception {
        // The spots arrive out of order, and {1, 2, 0} appears twice.
        int[][] spots = {{3, 0, 10}, {1, 2, 0}, {3, 0, 2}, {1, 0, 50}, {1, 2, 0}};
        for (int[] s : spots) {
            mark("b1", s);
        }
        // A mark on another book must not appear in b1's list.
        mark("b2", new int[]{0, 0, 0});

        List<int[]> got = new ArrayList<int[]>();
        for (Bookmark b : new BookmarkListTask(app, "b1").loadBookmarks()) {
            got.add(new int[]{b.getChapterIndex(), b.getShowableIndex(), b.getIndexOfShowable()});
        }
        // Ordered by chapter, then showable, then offset within it; the repeated {1, 2, 0} appears
        // once, so five saves give four bookmarks.
        assertArrayEquals(new int[][]{{1, 0, 50}, {1, 2, 0}, {3, 0, 2}, {3, 0, 10}}, got.toArray(new int[0][]));
    }

    private void mark(String bookId, int[] spot) throws Exception {
        ReadRecord rr = new ReadRecord();
        rr.setChapterIndex(spot[0]);
        rr.setShowableIndex(spot[1]);
        rr.setIndexOfShowable(spot[2]);
        new SaveBookmarkTask(app, rr, bookId, "chapter " + spot[0], "text").saveBookmark();
    }

    /** A book file's bytes, AES-encrypted with the book's key in whole blocks, decrypt in place to the text. */
    @Test
    public void cipherUtilDecryptsWhatAesEncrypts() throws Exception {
        // Sixteen ASCII letters encode to 16 UTF-8 bytes, an AES-128 key.
        char[] k = new char[16];
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < k.length; i++) {
            k[i] = (char) ('a' + random.nextInt(26));
        }
        String key = new String(k);
        byte[] plain = "第一章 修伞铺。巷口的修伞铺开了三十年，tail".getBytes(StandardCharsets.UTF_8);
        // whole is the largest multiple of 16 within the text; the assertion requires a non-empty
        // plain tail after it.
        int whole = plain.length - plain.length % 16;
        assertTrue(whole > 0 && whole < plain.length);
        byte[] data = Arrays.copyOf(plain, plain.length);
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // Only the whole blocks are encrypted in place over the copy, so the tail bytes stay as
        // plain text.
        aes.doFinal(plain, 0, whole, data, 0);

        // Decrypts the array in place; the tail must come through unchanged for the array to equal
        // the plain text.
        CipherUtil.decrypt(data, key);
        assertArrayEquals(plain, data);
    }
}
