/*
 * Stores a book in the local database unless a book with the same id is already there, and reports
 * true either way.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookDao;
import com.pelverix.model.Book;

/**
 * 保存书籍信息到数据库
 */
public class SaveBookTask extends BaseAsyncTask
{

    @Inject
    BookDao bookDao;

    private Book book;

    @Override
    public Object doWork() throws Exception
    {
        return saveBook();
    }

    public SaveBookTask(Context context, Book book)
    {
        super(context);
        this.book = book;
    }

    public Boolean saveBook() throws Exception
    {
        // The category is set to "0" on the passed object even when the save is skipped.
        book.setPrimaryCategory("0");
        if (!bookDao.containsBook(book.getBookID()))
        {
            bookDao.saveBook(book);
        }
        return true;
    }

    @Override
    protected boolean shouldShowErrorDialog()
    {
        return false;
    }
}
