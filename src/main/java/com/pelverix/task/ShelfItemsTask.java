/*
 * Loads the books of one cloud shelf for the account. Progress entries come from
 * UserApi.searchProgressBooks, their ids are joined with ":::" for a single BookApi lookup, and
 * each returned Book is paired with its percent and last-read time from the entries.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.activity.UserCloudBookShelfActivity;
import com.pelverix.db.BookDao;
import com.pelverix.model.Book;
import com.pelverix.model.UpdateProgressParam;
import com.pelverix.model.UserCloudBookShelfItem;

import api2.BookApi;
import api2.UserApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取用户云书架上面的书籍
 * 
 */
public class ShelfItemsTask extends AccountAuthenticatedTask
{

	@Inject
	UserApi server;
	@Inject
	BookApi bookService;
	@Inject
	BookDao bookDao;
	String shelfId;
	private Map<String, String> bookStates;

	@Override
	protected Object runWithAccount(Account account) throws Exception
	{
		return loadShelfItems(account);
	}

	public ShelfItemsTask(Context context, String shelfId)
	{
		super(context);
		this.shelfId = shelfId;
	}

	protected List<UserCloudBookShelfItem> loadShelfItems(Account account) throws Exception
	{
		// A null or empty reply makes the task return null without touching the database or
		// BookApi.
		List<UpdateProgressParam> books = server.searchProgressBooks(account.name, this.shelfId);
		if (books == null || books.size() == 0)
			return null;
		// The local book-state map is loaded only while the static download list on
		// UserCloudBookShelfActivity is null or empty; otherwise getBookStates stays null.
		if (UserCloudBookShelfActivity.downloadingBookIds == null || UserCloudBookShelfActivity.downloadingBookIds.size() == 0)
		{
			bookStates = bookDao.getBookStateMap();
		}
		Map<String, Float> totalPerMaps = new HashMap<String, Float>();
		Map<String, String> dateTimeMaps = new HashMap<String, String>();
		StringBuilder bookIds = new StringBuilder();
		// Later entries with the same id overwrite earlier ones in both maps; the separator goes
		// between ids only, so three ids give "a:::b:::c".
		for (int i = 0; i < books.size(); i++)
		{
			UpdateProgressParam param = books.get(i);
			String bId = param.getBookid();
			totalPerMaps.put(bId, param.getTotalPercent());
			dateTimeMaps.put(bId, param.getLastReadDate());
			bookIds.append(param.getBookid());
			if (i < books.size() - 1)
				bookIds.append(":::");
		}
		List<Book> bookList = bookService.getBooksByIds(bookIds.toString());
		List<UserCloudBookShelfItem> result = new ArrayList<UserCloudBookShelfItem>();
		// Unlike the category task, there is no case-insensitive merge here, so every Book that
		// BookApi returns becomes one item, in BookApi's order.
		for (Book b : bookList)
		{
			UserCloudBookShelfItem item = new UserCloudBookShelfItem();
			String bookId = b.getBookID();
			item.setTotalPercent(totalPerMaps.get(bookId));
			item.setLastReadTime(dateTimeMaps.get(bookId));
			item.setBook(b);
			result.add(item);
		}
		return result;
	}

	public Map<String, String> getBookStates()
	{
		return bookStates;
	}

	@Override
	public CHECK_LOGIN_LEVEL getCheckLevel()
	{
		return CHECK_LOGIN_LEVEL.NORMAL;
	}

}
