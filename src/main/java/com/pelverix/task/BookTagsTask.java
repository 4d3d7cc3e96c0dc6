/*
 * Loads tagged book entries and picks the lookup by which identifier is present: a non-blank tag
 * name comes first, then a non-blank tag id, and errors are shown in a dialog.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import api2.BookApi;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.BookTag;

import java.util.List;

/**
 * 获取书籍标签实体列表
 */
public class BookTagsTask extends BaseAsyncTask<List<BookTag>>
{

	@Inject
	BookApi bookService;

	private String tagName;

	private String tagId;

	public BookTagsTask(Context context, String tagName, String tagId)
	{
		super(context);
		this.tagName = tagName;
		this.tagId = tagId;
	}

	@Override
	protected List<BookTag> doWork() throws Exception
	{
		return loadTags();
	}

	@Override
	protected boolean shouldShowErrorDialog()
	{
		return true;
	}

	protected List<BookTag> loadTags() throws Exception
	{
		// Example: tagName "  x " is sent as "x"; with tagName null and tagId "5" the id lookup
		// gets the id untrimmed; with both blank or null the result is null.
		if (tagName != null && tagName.trim().length() > 0)
		{
			return bookService.getBookTags(tagName.trim());
		}
		else if (tagId != null && tagId.trim().length() > 0)
		{
			return bookService.getCidTags(tagId);
		}
		return null;
	}

}
