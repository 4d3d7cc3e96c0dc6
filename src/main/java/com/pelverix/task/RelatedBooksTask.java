/*
 * Returns books related to a key, caching them in a serialized file when a cloud config row
 * exists. With no config it asks the server each time. With one, the config string gives a cache
 * period in minutes and a version. A cache file younger than the period is read back unless the
 * local cacheVersion exceeds the config version.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.core.LogUtil;
import com.core.sdk.utils.IOUtil;
import com.google.inject.Inject;
import api2.BookApi;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.CloudInfoDao;
import com.pelverix.model.Book;
import com.pelverix.util.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class RelatedBooksTask extends BaseAsyncTask<List<Book>>
{

	@Inject
	BookApi bookService;

	@Inject
	CloudInfoDao configDao;

	private String bookKey;

	private final int cacheVersion = 1;

	@Override
	public List<Book> doWork() throws Exception
	{

		return loadRelatedBooks();
	}

	public RelatedBooksTask(Context context, String bookKey)
	{
		super(context);
		this.bookKey = bookKey;
	}

	public List<Book> loadRelatedBooks() throws Exception
	{
		List<Book> retObj = null;
		ArrayList<Book> books = null;
		if (configDao.getCount() <= 0)
		{
			retObj = bookService.getRelatedBooks(bookKey);
		}
		else
		{
			String config = configDao.getCloudInfo().getCache_Related();
			// Example: "30:2" gives a 30 minute period and version 2; a missing part or a
			// non-number throws out of the task.
			String[] configArray = config.split(":");
			int periodByMinute = Integer.valueOf(configArray[0]);
			int version = Integer.valueOf(configArray[1]);
			String path = PathUtil.getRelatedListPath(bookKey);
			File file = new File(path);
			boolean timeout = false;
			if (file.exists())
			{
				// A file older than the period counts as expired; e.g. 30 minutes is 1,800,000
				// milliseconds.
				timeout = System.currentTimeMillis() - file.lastModified() > periodByMinute * 60 * 1000;
			}
			if (cacheVersion > version)
			{
				// 如果版本号变更则直接使用最新数据
				retObj = bookService.getRelatedBooks(bookKey);
			}
			else
			{
				if (file.exists() && !timeout)
				{
					FileInputStream fis = null;
					try
					{
						fis = new FileInputStream(path);
						books = (ArrayList<Book>) IOUtil.unSerialize(fis);
						retObj = books;
					}
					catch (Exception e)
					{
						// An unreadable cache file is deleted and replaced by a server fetch,
						// which is not written back here.
						LogUtil.e(tag, "反序列化关联列表失败,path=" + path, e);
						books = null;
						IOUtil.delete(path);
						retObj = bookService.getRelatedBooks(bookKey);
					}
				}
				else
				{
					retObj = bookService.getRelatedBooks(bookKey);
					// The result is copied into an ArrayList so it can be serialized and later
					// read back with the same cast; a failed save is only logged.
					books = new ArrayList<Book>();
					books.addAll(retObj);
					retObj = books;
					try
					{
						byte[] bArr = IOUtil.serialize(books);
						IOUtil.saveFileForBytes(path, bArr);
					}
					catch (Exception e)
					{
						LogUtil.e(tag, "序列化关联列表失败,path=" + path, e);
					}
				}
			}
		}
		return retObj;
	}

	@Override
	protected boolean shouldShowErrorDialog()
	{
		return false;
	}
}
