/*
 * Copies books from BookListProvider and BookOperator categories into the book database through
 * BookDao, at most once per app version, guarded by a version marker file. importBooks reads the
 * marker and returns false early when the stored text shows the import is done or not wanted;
 * otherwise importGroups queues the root book list and one newly saved group per category, and
 * importBookList converts each book with toLocalBook and saves it. Saved book IDs are gathered per
 * group and applied afterwards with one SQL update per group. Progress goes to the Handler on
 * every second saved book, and getReport summarises counts, group sizes and lost books.
 */
package com.pelverix.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.core.sdk.core.LogUtil;
import com.core.sdk.utils.ExceptionUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.NumberUtil;
import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookDao;
import com.pelverix.db.BookGroupDao;
import com.pelverix.model.BookGroup;
import com.pelverix.oldinfo.Book;
import com.pelverix.oldinfo.BookListProvider;
import com.pelverix.oldinfo.BookOperator;
import com.pelverix.oldinfo.Category;
import com.pelverix.oldinfo.NetBookInfo;
import com.pelverix.service.SettingService;
import com.pelverix.util.PathUtil;
import bookfile.BookFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OldBookImportTask extends BaseAsyncTask {

    private static final String TAG = OldBookImportTask.class.getSimpleName();

    @Inject
    BookDao bookDao;

    @Inject
    BookGroupDao groupDao;

    /**
     * Trimmed text of the marker file, kept after importBooks so importBookList can decide whether
     * to delete existing rows first; stays null on a first run with no marker file.
     */
    String savedVersion = null;

    BookOperator bookOperator = null;

    /**
     * Counts books saved successfully plus books skipped by the BookLoadTask.markRunning check;
     * reset at the start of importBooks.
     */
    private int importedCount = 0;

    /**
     * Sum of the sizes of every non-empty list queued by importGroups; the denominator of the
     * progress percentage and the base of the lost count in getReport.
     */
    private int totalCount = 0;

    /**
     * Set in the constructor, so the elapsed time in the log and report also covers any wait
     * before doWork starts.
     */
    private long startTime;

    /**
     * Stays 0 until importBooks completes; getReport measures against the current time until then.
     */
    private long finishTime = 0;

    /**
     * Group ID text ("0" for the root list) to the book IDs saved into that group; importGroups
     * creates each key before its books are imported, and importBooks turns each entry into one
     * SQL update.
     */
    private Map<String, List<String>> groupBookIds = new HashMap<>();

    /**
     * One line per queued group with its name and book count, appended by importGroups and printed
     * by getReport.
     */
    private StringBuffer report = new StringBuffer();

    /**
     * Books that were not imported, keyed by reason code plus book ID, so a book appears once per
     * reason.
     */
    private HashMap<String, Book> lostBooks = new HashMap<>();

    private Handler handler = null;

    @Override
    public Object doWork() throws Exception {
        return importBooks();
    }

    public OldBookImportTask(Context context, Handler handler) {
        super(context, handler);
        // The handler is kept here as well as passed to the base task, because reportProgress
        // sends progress messages through it.
        this.handler = handler;
        startTime = System.currentTimeMillis();
    }

    public int getImportedCount() {
        return importedCount;
    }

    /**
     * Returns false without importing when the marker equals the current version, is blank, is
     * "true" in any case, starts with "#", is 420 or 421, or parses to 423 or more; otherwise it
     * returns true after the attempt, even if some books were lost.
     */
    public Boolean importBooks() throws Exception {
        groupBookIds.clear();
        importedCount = 0;
        totalCount = 0;
        String vs = null;
        bookOperator = BookOperator.getBookOperatorInstance(getContext());
        String tmpPath = PathUtil.getImportDataPath();
        int vc = SettingService.getVersionCode();
        // Uses the cached version code and falls back to reading it through the Context when the
        // cache holds 0.
        vs = String.valueOf(vc == 0 ? SettingService.getVersionCode(getContext()) : vc);

        try {
            File tmp = new File(tmpPath);
            // No marker file, or an empty one, means no earlier import, so these checks are
            // skipped and the import runs.
            if (tmp.exists() && tmp.length() > 0) {
                savedVersion = IOUtil.getFileForText(tmp.getAbsolutePath());
                if (isBlank(savedVersion)) {
                    return false;
                }
                savedVersion = savedVersion.trim();
                // Example: marker "400" with current version 425 is not equal, not a flag value
                // and not 420 or 421, and parses to 400, below 423, so the import goes ahead;
                // marker "425" returns false at once.
                if (vs.equals(savedVersion)) {
                    return false;
                } else {
                    if (unmarkRunning(savedVersion)) {
                        return false;
                    }
                    if (isVersionSkipped(savedVersion)) {
                        return false;
                    }
                }
                int saveVS = 0;
                try {
                    // Non-numeric text such as "abc" leaves saveVS at 0, which passes the 423
                    // check and lets the import run.
                    saveVS = Integer.valueOf(savedVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (saveVS >= 423) {
                    return false;
                }
            }
        } catch (Exception e) {
            // A failure while reading or checking the marker is only logged, and the import
            // proceeds.
            e.printStackTrace();
        }
        boolean groupsImported = true;
        try {
            importGroups();
        } catch (Exception e) {
            e.printStackTrace();
            groupsImported = false;
        }
        // Group membership is applied only after all books are saved, one UPDATE per group, using
        // the IDs importBookList collected.
        if (groupBookIds.size() > 0) {
            for (String groupName : groupBookIds.keySet()) {
                try {
                    List<String> bookIDS = groupBookIds.get(groupName);
                    if (bookIDS != null && bookIDS.size() != 0) {
                        // A parse or SQL failure only skips this group; the other groups are still
                        // updated.
                        int groupId = Integer.valueOf(groupName);
                        StringBuffer sb = new StringBuffer();
                        // Example: IDs a and O'b build the list 'a','O''b'.
                        for (int i = 0; i < bookIDS.size(); i++) {
                            String sbid = bookIDS.get(i);
                            // 转义单引号,防止拼接的SQL被破坏
                            sb.append("'").append(sbid != null ? sbid.replace("'", "''") : null).append("'");
                            if (i < bookIDS.size() - 1) {
                                sb.append(",");
                            }
                        }
                        String sql = "update _book set groupId=" + groupId + " where bookID in(" + sb.toString() + ")";
                        bookDao.getDao().executeRawNoArgs(sql);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Writing the current version marks the import done for this version; it is skipped when
        // importGroups threw, so the next run tries again.
        if (groupsImported) {
            IOUtil.saveFileForText(tmpPath, vs);
        }
        finishTime = System.currentTimeMillis();
        LogUtil.i(TAG, "自动导入旧版书籍耗时：" + (finishTime - startTime));
        return true;
    }

    /**
     * Queues the root list under key "0" and, for each category, saves a new group and queues its
     * books under the saved group's ID; a category that throws is logged and skipped. A group is
     * saved even when its category has no books, but only non-empty lists are queued and counted.
     * The LinkedHashMap keeps the root list first, then categories in the order returned, and
     * importBookList runs for each queued list in that order.
     */
    private void importGroups() throws Exception {
        BookOperator bookOperator1 = BookOperator.getBookOperatorInstance(getContext());
        List<Book> baseData = new BookListProvider().getBookList(getContext().getApplicationContext(), false);
        LinkedHashMap<String, List<Book>> bks = new LinkedHashMap<>();
        if (baseData != null && baseData.size() > 0) {
            bks.put("0", baseData);
            report.append(",[g.name=根目录,g.size=" + baseData.size() + "]").append("\n");
            totalCount += baseData.size();
        }
        List<Category> categoryList = bookOperator1.getBookCategories();
        if (categoryList != null && categoryList.size() > 0) {
            for (Category c : categoryList) {
                try {
                    BookGroup ebg = new BookGroup(c.getCategoryName());
                    ebg = groupDao.saveGroup(ebg);
                    List<Book> bl = bookOperator1.getBooksByCategory(c.getCategoryId());
                    if (bl != null && bl.size() > 0) {
                        bks.put(ebg.getGroupId() + "", bl);
                        report.append(",[g.name=" + ebg.getGroupName() + ",g.size=" + bl.size() + "]").append("\n");
                        totalCount += bl.size();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        for (String key : bks.keySet()) {
            // The ID list must exist before importBookList runs, because that method adds to it by
            // group key without a null check.
            groupBookIds.put(key + "", new ArrayList<String>());
            importBookList(bks.get(key), Integer.valueOf(key));
        }
    }

    /**
     * Key is reason code, underscore, book ID, so a second record for the same book and code
     * replaces the first.
     */
    private void recordLostBook(Book b, String type) {
        String k = type + "_" + b.getBook_id();
        lostBooks.put(k, b);
    }

    /**
     * Checks each book in turn and stops at the first failing check, recording a reason code: 1
     * blank path, 2 file missing at its path and in the app root directory, a1 matched by
     * BookLoadTask.markRunning, 3 pending, 4 no converted book, 5 lossedByOld with no key path, 6
     * from reportProgress when importBook returns false, 7 an exception while saving.
     */
    private void importBookList(List<Book> list, int groupId) {
        for (Book book : list) {
            String bPath = book.getBookPath();
            if (bPath == null || bPath.trim().length() == 0) {
                recordLostBook(book, "1");
                continue;
            }

            File file = new File(bPath);
            // A missing file is looked up by its file name in the app root directory, and the
            // book's path is updated to the found file before conversion.
            if (!file.exists()) {
                String fileName = StringUtil.getFileName(bPath);
                String tmpPath2 = PathUtil.getAppRootDir() + fileName;
                file = new File(tmpPath2);
                if (!file.exists()) {
                    recordLostBook(book, "2,path=" + bPath);
                    continue;
                } else {
                    book.setBookPath(file.getAbsolutePath());
                }
            }
            // These books raise importedCount without being saved or reported as progress here,
            // yet are still listed under code a.
            if (BookLoadTask.markRunning(IOUtil.getFileNameNoSuffix(file))) {
                importedCount++;
                recordLostBook(book, "a1,title=" + book.getBookTitle());
                continue;
            }
            if (book.isPending()) {
                recordLostBook(book, "3");
                continue;
            }
            com.pelverix.model.Book localBook = toLocalBook(book, file);
            if (localBook == null) {
                recordLostBook(book, "4");
                continue;
            }
            try {
                if (localBook.isLossedByOld() && PathUtil.getBookKeyPath(localBook) == null) {
                    recordLostBook(book, "5");
                    continue;
                }
                // With any stored marker version, rows matching this file's size are deleted
                // before a txt, epub or pdf book is imported; paths are compared trimmed,
                // lower-cased and without spaces, so "My Book.TXT" counts as a txt file.
                if (savedVersion != null && savedVersion.trim().length() > 0) {
                    String pathTmp = book.getBookPath();
                    if (pathTmp != null) {
                        pathTmp = pathTmp.trim().toLowerCase().replace(" ", "");
                    }
                    // 先判断书籍类型,再决策
                    if (pathTmp != null && (pathTmp.endsWith(".txt") || pathTmp.endsWith(".epub") || pathTmp.endsWith(".pdf"))) {
                        bookDao.deleteBySize(localBook.getBookSize());
                    } else if (pathTmp != null) {
                        if (unmarkRunning(savedVersion)) {
                            bookDao.deleteByBookId(localBook.getBookID());
                        } else if (isVersionSkipped(savedVersion)) {
                            if (!localBook.isLossedByOld()) {
                                reportProgress(book, true);
                                continue;
                            }
                        }
                    }
                }

                localBook.setLastReadingChapter(book.getLastReadingChapter());
                localBook.setGroupId(groupId);
                // A bookFrom of 0 or 3 from toLocalBook is kept; any other value is reset from the
                // file extension, 3 for txt, epub or pdf and 0 otherwise.
                if (localBook.getBookFrom() == 0 || localBook.getBookFrom() == 3) {
                } else {
                    String pathTmp = book.getBookPath();
                    if (pathTmp != null) {
                        pathTmp = pathTmp.trim().toLowerCase().replace(" ", "");
                        if (pathTmp.endsWith(".txt") || pathTmp.endsWith(".epub") || pathTmp.endsWith(".pdf")) {
                            localBook.setBookFrom(3);
                        } else
                            localBook.setBookFrom(0);
                    }
                }
                boolean flag = bookDao.importBook(localBook, groupId);
                // The ID is added to the group list whether or not importBook reports success, so
                // the group update at the end covers it either way.
                groupBookIds.get(groupId + "").add(localBook.getBookID());
                reportProgress(book, flag);
            } catch (Exception e) {
                // The entry stores the stack trace and the converted book as JSON, but getReport
                // prints only the code and title.
                recordLostBook(book, "7,errorMsg=" + ExceptionUtil.getStackTrace(e) + ",bk.info=" + GsonUtil.getGson().toJson(localBook));
                e.printStackTrace();
            }

        }
    }

    /**
     * Example: with totalCount 10, the fourth success gives round(4 * 100.0 / 10) = 40, so a 40%
     * message is sent; odd counts send nothing, so a final odd count never produces a message.
     */
    private void reportProgress(Book book, boolean flag) {
        if (flag) {
            importedCount++;
            int c = importedCount % 2;
            if (c == 0) {
                Message msg = Message.obtain();
                msg.what = SettingService.EVENT_SYNC_ID_2;
                int p = Math.round(importedCount * 100.0f / totalCount);
                msg.obj = "完成进度" + p + "%(总共" + totalCount + "本书)，已导入" + importedCount + "本";
                handler.sendMessage(msg);
            }
        } else {
            recordLostBook(book, "6");
        }
    }

    /**
     * Builds a cover image path in the cover directory from BookFileUtil's cover name for bookPath
     * plus ".pngx"; the file itself is neither checked nor created here.
     */
    public static String markRunning(String bookPath) {
        String coverName = BookFileUtil.getCoverName(bookPath);
        return PathUtil.coverDir + coverName + ".pngx";
    }

    /**
     * Builds a model Book from an oldinfo Book and writes back into the oldinfo Book its store
     * book ID, and its cover when a replacement is found. An existing txt, pdf or epub file gets
     * an ID from BookImportHelper and bookFrom 3. If the store ID is still blank, it comes from
     * NetBookInfo read from the file, else the oldinfo book ID, else an ID built from the
     * lower-cased path; the last two set lossedByOld, and bookFrom becomes 0 in all three cases.
     */
    public static com.pelverix.model.Book toLocalBook(Book book, File bookFile) {
        com.pelverix.model.Book localBook = new com.pelverix.model.Book();
        String psl = book.getBookPath();
        boolean outTxt = false;
        if (psl != null) {
            localBook.setBookURL(psl.trim().toLowerCase());
            psl = psl.trim().toLowerCase().replace(" ", "");
            outTxt = psl.endsWith(".txt") || psl.endsWith(".pdf") || psl.endsWith(".epub");
        }
        boolean isFromSDCard = false;
        // A null bookFile is rebuilt from the untrimmed-then-trimmed original path, so the SD-card
        // check below can still run.
        if (bookFile == null && psl != null) {
            bookFile = new File(book.getBookPath().trim());
        }
        if (outTxt && book.getBookPath() != null) {
            isFromSDCard = bookFile != null && bookFile.exists();
        }
        if (isFromSDCard && outTxt) {
            book.setStore_bookid(BookImportHelper.buildBookId(bookFile));
            localBook.setBookFrom(3);
            localBook.setDownloadTime(System.currentTimeMillis());
        }

        if ((book.getStore_bookid() == null || book.getStore_bookid().trim().length() == 0) && bookFile != null) {
            NetBookInfo info = new NetBookInfo();
            info.getFromSDCard(bookFile.getAbsolutePath());
            if (info.getBookID() == null || info.getBookID().trim().length() == 0) {
                String id = book.getBook_id();
                if (id == null || id.trim().length() == 0) {
                    id = BookFileUtil.buildIdFromPath(bookFile.getAbsolutePath().toLowerCase());
                }
                book.setStore_bookid(id);
                localBook.setLossedByOld(true);
            } else {
                book.setStore_bookid(info.getBookID().trim());
            }
            localBook.setBookFrom(0);
        }

        String cover = book.getBookCover();
        try {
            // Cover fallback order: the existing cover if its file exists, then the markRunning
            // path if that file exists, then BookFileUtil.findCoverPath, whose result is kept when
            // non-blank without checking the file.
            if (BookFileUtil.isEmpty(cover) || !(new File(cover).exists())) {
                cover = markRunning(book.getBookPath());
                if (BookFileUtil.isEmpty(cover) || !(new File(cover).exists())) {
                    cover = BookFileUtil.findCoverPath(book.getBookPath());
                }
                if (cover != null && cover.trim().length() > 0)
                    book.setBookCover(cover);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        localBook.setBookID(book.getStore_bookid());
        localBook.setMd5BookId(book.getBook_id());
        localBook.setBookAuthor(book.getBookAuthor());
        localBook.setLastReadingChapter(book.getLastReadingChapter());
        localBook.setBookChapter(book.getBookChapter());
        localBook.setBookCoverURL(book.getBookCover());
        localBook.setBookFormat(book.getBookType());
        localBook.setBooklanguage(book.getBookLanguage());
        localBook.setBookOriginalFileName(book.getBookOriginalFileName());
        localBook.setBookPublishedDate(book.getBookPublishedDate());
        localBook.setBookStatus(book.getBookStatus());
        localBook.setBookTitle(book.getBookTitle());
        localBook.setBookUploadedUserName(book.getBookPublisher());
        localBook.setDownloadStatus(1);
        if (bookFile != null) {
            // The file length is narrowed from long to int.
            localBook.setBookSize(Long.valueOf(bookFile.length()).intValue());
        }
        if (book.getBookAverageRating() != null) {
            try {
                // Rating text such as "4.5" fails Integer parsing and leaves the rating unset.
                Integer aver = Integer.valueOf(book.getBookAverageRating());
                localBook.setBookAverageRating(aver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (book.getBookScore() != null) {
            try {
                localBook.setBookScore(Float.valueOf(book.getBookScore()));
            } catch (Exception e) {
                LogUtil.e(TAG, "book.getBookScore()=" + book.getBookScore() + " convertToFloat failed!");
            }
        }

        String tmp = book.getLastReadingDate();
        if (tmp != null && tmp.trim().length() > 0) {
            try {
                // The last read date text must be a whole number; anything else is logged and
                // skipped.
                localBook.setLastReadTime(Long.valueOf(tmp));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return localBook;
    }

    private boolean unmarkRunning(String savedVersion) {
        // importBooks returns false when this holds for the marker text, before any book is read.
        return "true".equalsIgnoreCase(savedVersion) || savedVersion.startsWith("#");
    }

    private boolean isVersionSkipped(String savedVersion) {
        return savedVersion.equals("420") || savedVersion.equals("421");
    }

    private boolean isBlank(String savedVersion) {
        return savedVersion == null || savedVersion.trim().length() == 0;
    }

    /**
     * The lost count is totalCount minus importedCount, so it can differ from the listed lost
     * books; a book under code a counts as imported yet is still listed. Time is elapsed
     * milliseconds divided by 1000, so 2500 ms gives 2.5 before formatNumber.
     */
    public String getReport() {
        long et = finishTime == 0 ? System.currentTimeMillis() : finishTime;
        String m = "" + NumberUtil.formatNumber((et - startTime) * 1.0f / 1000);
        String rmk = "总共有" + totalCount + "本书籍,成功导入" + importedCount + "本,丢失了" + (totalCount - importedCount) + "本,共耗时" + m + "秒\n";
        StringBuffer sb = new StringBuffer(rmk);
        sb.append(report.toString() + "\n");
        if (lostBooks.size() > 0) {
            sb.append("丢失的书籍如下：\n");
            Iterator<String> lostKeys = lostBooks.keySet().iterator();
            while (lostKeys.hasNext()) {
                String lostKey = lostKeys.next();
                com.pelverix.oldinfo.Book b = lostBooks.get(lostKey);
                // Only the first character of the reason code is shown, so "2,path=..." appears as
                // [2] and "a1,title=..." as [a].
                sb.append("[" + lostKey.substring(0, 1) + "]书名:" + b.getBookTitle() + "\n");
            }
            sb.append("建议你重新下载丢失的书籍，对你造成的不便，深表歉意！");
        }

        return sb.toString();
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }

}
