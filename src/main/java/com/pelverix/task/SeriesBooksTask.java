/*
 * Loads one page of books for a series, using type "myseries" when the logged-in user created the
 * special and "series" otherwise.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import api2.BookApi;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.Book;
import com.pelverix.model.Special;
import com.pelverix.model.User;
import com.pelverix.util.AppPreferences;

import java.util.List;

public class SeriesBooksTask extends BaseAsyncTask<List<Book>>
{
	@Inject
	BookApi bookService;


	private Special special;

	private String seriesId;

	private int pageIndex;


	@Override
	public List<Book> doWork() throws Exception
	{
		return loadSeriesBooks();
	}

	public SeriesBooksTask(Context context, Special special, int pageIndex)
	{
		super(context);
		this.special = special;
		// Only this constructor keeps the Special, so a task built from a bare series id always
		// uses "series".
		seriesId = special.getSeriesID();
		this.pageIndex = pageIndex;
	}

	public SeriesBooksTask(Context context, String seriesId, int pageIndex)
	{
		super(context);
		this.seriesId = seriesId;
		this.pageIndex = pageIndex;
	}

	public List<Book> loadSeriesBooks() throws Exception
	{
		// 根据UserID判断，如果是未登录状态或者是其他人的，使用类型series
		// 如果是已登录状态，且登录的用户和专辑创建者是同一个人，则使用类型myseries
		boolean isCreatorLogined = false;
		if (special != null)
		{
			User user = AppPreferences.getUser();
			if (user != null)
			{
				String uId = StringUtil.replaceTrim_R_N(special.getCreateUserID());
				// Both ids pass through replaceTrim_R_N and are compared ignoring case, so "Ab"
				// and "aB" select myseries; with no stored user the flag stays false.
				isCreatorLogined = (StringUtil.replaceTrim_R_N(user.getUserID()).equalsIgnoreCase(uId));
			}
		}
		String type = isCreatorLogined ? "myseries" : "series";
		return bookService.getBooksBySeries(seriesId, pageIndex, type);
	}

	public int getPageIndex()
	{
		return pageIndex;
	}
}
