/*
 * Loads the book list for the signed-in account by passing the account name to the book API, using
 * the normal login check and showing no error dialog.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import api2.BookApi;
import com.pelverix.model.Book;

import java.util.List;

public class AccountBooksTask extends AccountAuthenticatedTask
{
	@Inject
	BookApi bookService;

	public AccountBooksTask(Context context)
	{
		super(context);
	}

	@Override
	public Object runWithAccount(Account account) throws Exception
	{
		return loadBooks(account);
	}

	public List<Book> loadBooks(Account account) throws Exception
	{
		// The account name is the only user identifier sent with this remote lookup.
		return bookService.getBooksForUserLove(account.name);
	}

	@Override
	public CHECK_LOGIN_LEVEL getCheckLevel()
	{
		return CHECK_LOGIN_LEVEL.NORMAL;
	}

	@Override
	protected boolean shouldShowErrorDialog()
	{
		return false;
	}
}
