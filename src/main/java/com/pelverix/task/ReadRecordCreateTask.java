/*
 * Returns the saved reading record for a book, or creates and saves one at the first chapter, zero
 * progress and the first page when none exists. Later runs for the same book get the stored record
 * back instead of a new one.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.core.ReadRecord;
import com.pelverix.db.ReadRecordDao;
import com.pelverix.model.Book;

/**
 * 用于创建阅读记录
 */
public class ReadRecordCreateTask extends BaseAsyncTask {

    @Override
    public Object doWork() throws Exception {
        return loadOrCreateReadRecord();
    }

    @Inject
    ReadRecordDao readRecordDao;

    private Book book;

    public ReadRecordCreateTask(Context context, Book book) {
        super(context);
        this.book = book;
    }

    public ReadRecord loadOrCreateReadRecord() throws Exception {
        ReadRecord record = readRecordDao.getByBookId(book.getBookID());
        if (record != null) {
            return record;
        }
        record = ReadRecord.createForBook(book.getBookID());
        // The book id is set again after createForBook, so the saved record carries it whatever
        // that factory does.
        record.setBookId(book.getBookID());
        record.setChapterIndex(0);//默认第1章
        record.setProgressOfChapter(0F);//默认每章0%
        record.setPageIndex(0);
        readRecordDao.saveRecord(record);
        return record;
    }
}
