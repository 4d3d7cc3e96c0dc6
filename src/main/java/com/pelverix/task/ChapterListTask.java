/*
 * Loads the online chapter list for one book through ChapterDownloadTask2.markRunning and returns
 * it with each chapter numbered by its position.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.OnLineChapterInfo;
import com.pelverix.task.online.ChapterDownloadTask2;
import api2.BookApi;

import java.util.List;

public class ChapterListTask extends BaseAsyncTask<List<OnLineChapterInfo>> {
    @Inject
    BookApi chapterService;

    private String bookId;

    @Override
    public List<OnLineChapterInfo> doWork() throws Exception {
        return loadChapters();
    }

    public ChapterListTask(Context context, String bookId) {
        super(context);
        this.bookId = bookId;
    }

    public List<OnLineChapterInfo> loadChapters() throws Exception {
        List<OnLineChapterInfo> chapterInfos = ChapterDownloadTask2.markRunning(this.bookId);
        // Sets each chapter's temporary index to its position in the returned list, so the first
        // chapter gets 0, the second 1, and so on.
        for (int i = 0; i < chapterInfos.size(); i++) {
            chapterInfos.get(i).setTmpChapterIndex(i);
        }
        return chapterInfos;
    }

}
