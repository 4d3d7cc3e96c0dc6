/*
 * Loads one page of books for a ranking entry through the book API and picks the endpoint from the
 * rank's service flag.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import api2.BookApi;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.Book;
import com.pelverix.model.Rank;

import java.util.List;

public class RankBooksTask extends BaseAsyncTask
{

	@Inject
	BookApi bookService;

	private int pageIndex;

	private Rank rank;

	@Override
	public Object doWork() throws Exception
	{
		return loadRankBooks();
	}

	public RankBooksTask(Context context, Rank rank, int pageIndex)
	{
		super(context);
		this.rank = rank;
		this.pageIndex = pageIndex;
	}

	public List<Book> loadRankBooks() throws Exception
	{
		// 如果IsServices = 1，调用getBooksByType
		// 否则调用getBooksByRank
		if ("1".equals(("" + rank.getIsServices()).trim()))
		{
			return bookService.getBooksByType(rank.getID(), pageIndex);
		}
		else
		{
			return bookService.getBooksByRank(rank.getID(), pageIndex);
		}
	}

	public int getPageIndex()
	{
		return pageIndex;
	}

}
