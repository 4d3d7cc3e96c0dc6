/*
 * Deletes one book's progress from the account's cloud shelf, then deletes the local read record
 * if the book is no longer stored on the device. The task result is the server's success flag.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.db.BookDao;
import com.pelverix.db.ReadRecordDao;

import api2.UserApi;

/**
 * 功能：用于删除远程云书架上面的书籍<br/>
 * 
 */
public class SyncBookTask extends AccountAuthenticatedTask
{

	@Inject
	UserApi server;
	@Inject
	BookDao bookDao;
	@Inject
	ReadRecordDao readRecordDao;
	private String bookId;

	@Override
	protected Object runWithAccount(Account account) throws Exception
	{
		return syncBook(account);
	}

	public SyncBookTask(Context context, String bookId)
	{
		super(context);
		this.bookId = bookId;
	}

	protected Boolean syncBook(Account account) throws Exception
	{
		String userName = account.name;
		// A blank user name or book id returns false before any network or database work.
		if (StringUtil.isEmpty(userName))
			return false;
		if (StringUtil.isEmpty(bookId))
			return false;
		// The local record check below runs whatever the server answers, as long as this call
		// returns without throwing.
		boolean flag = server.deleteBookProgress(userName, bookId);
		// 不存在图书情况下，删除本地阅读记录
		if (bookDao.findBookById(bookId) == null)
			readRecordDao.deleteByBookId(bookId);
		return flag;
	}

	@Override
	public CHECK_LOGIN_LEVEL getCheckLevel()
	{
		return CHECK_LOGIN_LEVEL.HIGH;
	}

}
