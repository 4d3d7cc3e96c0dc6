/*
 * Saves a list of fetched books, first copying local state from any stored book with the same id
 * into each new object; a null or empty list returns false.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookDao;
import api2.BookApi;
import com.pelverix.model.Book;

import java.util.List;

public class SaveBooksTask extends BaseAsyncTask
{

	@Inject
	BookDao bookDao;

	@Inject
	BookApi bookService;

	List<Book> books = null;

	public SaveBooksTask(Context context, List<Book> books)
	{
		super(context);
		this.books = books;
	}

	@Override
	public Object doWork() throws Exception
	{
		return saveBooks();
	}

	public Boolean saveBooks() throws Exception
	{
		Boolean flag = false;
		if (books == null || books.size() == 0)
			return false;
		for (Book book : books)
		{
			// Failures are printed per book and the loop continues, so the result is true even if
			// every save failed.
			try
			{
				// 这里把本地的书籍信息复制到新获取的书籍信息里面
				Book owlbookExtr = bookDao.findBook(book.getBookID());
				Book newBook = book;
				LoadBookTask.copyBookState(newBook, owlbookExtr);
				bookDao.saveBook(book);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		flag = true;
		return flag;
	}

	@Override
	protected int getRetryCount()
	{
		return 1;
	}

}
