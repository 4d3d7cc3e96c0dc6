/*
 * Builds a book's chapter list on a background task and records, in a static map shared by all
 * instances, whether each online chapter is already cached. Local books are parsed through
 * BookLoadTask; online books get their list from ChapterDownloadTask2, with volume entries kept in
 * the returned list but left out of getOnlineChapters. markRunning runs before the progress writes
 * so the map only holds the current book's chapters, and unmarkRunning reads it from any thread
 * under the same lock.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.IOUtil;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.core.ChapterInfo;
import com.pelverix.model.Book;
import com.pelverix.model.OnLineChapterInfo;
import com.pelverix.task.online.ChapterDownloadTask2;
import com.pelverix.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载书籍目录的章节列表(在线书含卷章节)，并记下每章的缓存进度
 */
public class ChapterLoadTask extends BaseAsyncTask<ArrayList<ChapterInfo>> {

    /**
     * 当前书籍的章节缓存进度，key为章节ID，值为0~100
     */
    private static final Map<String, Integer> chapterProgress = new HashMap<String, Integer>();

    /**
     * Book whose chapters chapterProgress currently holds; guarded by chapterProgress's lock.
     */
    private static String currentBookId = null;

    private final Book book;

    /**
     * 是否强制从服务器刷新章节列表
     */
    private final boolean refresh;

    /**
     * Set by doWork, so it stays null until the task has run.
     */
    private List<ChapterInfo> onlineChapters = null;

    public ChapterLoadTask(Context context, Book book, boolean refresh) {
        super(context);
        this.book = book;
        this.refresh = refresh;
    }

    @Override
    protected ArrayList<ChapterInfo> doWork() throws Exception {
        String bookId = book.getBookID();
        ArrayList<ChapterInfo> list = new ArrayList<ChapterInfo>();
        if (book.getBookType() != Book.BookType.ONLINE) {
            // 本地书籍的章节由阅读器的加载器解析
            BookLoadTask loadTask = new BookLoadTask(getContext(), book, null, null, false);
            list.addAll(loadTask.loadBook().getChapters());
            // For local books both results are the same list object.
            onlineChapters = list;
            return list;
        }
        if (refresh) {
            // Runs before markRunning and the load, so on a refresh loadChapterList never sees the
            // old list file.
            IOUtil.deleteFile(new File(PathUtil.getChapterListPath(bookId)));
        }
        markRunning(bookId);
        List<OnLineChapterInfo> infos = ChapterDownloadTask2.loadChapterList(bookId, false);
        List<ChapterInfo> chapters = new ArrayList<ChapterInfo>();
        for (OnLineChapterInfo info : infos) {
            ChapterInfo ci = new ChapterInfo();
            ci.setBookId(bookId);
            ci.setOnLineChapterInfo(info);
            list.add(ci);
            // 卷章节不参与阅读
            if (info.getType() != 1) {
                chapters.add(ci);
            }
            File f = new File(PathUtil.getChapterPath(bookId, info.getId()));
            synchronized (chapterProgress) {
                // A chapter file longer than 10 bytes counts as fully cached (100); a missing or
                // shorter file counts as 0, with nothing in between.
                chapterProgress.put(info.getId(), f.exists() && f.length() > 10 ? 100 : 0);
            }
        }
        onlineChapters = chapters;
        return list;
    }

    /**
     * 去掉卷章节后的章节列表，与阅读器中的章节一一对应
     */
    public List<ChapterInfo> getOnlineChapters() {
        return onlineChapters;
    }

    public boolean isRefresh() {
        return refresh;
    }

    /**
     * 切换当前书籍，换书时清除上一本书的章节进度
     */
    public static void markRunning(String bookId) {
        synchronized (chapterProgress) {
            // A null id always clears; the same id keeps the map, so reloading one book keeps its
            // entries.
            if (bookId == null || !bookId.equals(currentBookId)) {
                chapterProgress.clear();
                currentBookId = bookId;
            }
        }
    }

    /**
     * 章节的缓存进度(0~100)，未知章节为0
     */
    public static int unmarkRunning(String chapterId) {
        synchronized (chapterProgress) {
            Integer progress = chapterProgress.get(chapterId);
            return progress == null ? 0 : progress;
        }
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }
}
