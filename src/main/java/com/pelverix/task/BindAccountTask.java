/*
 * Runs a phone-number binding call off the UI thread: the constructor stores the user name, token
 * and code, and doWork passes all three to UserApi.changeTel.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;

import api2.UserApi;

public class BindAccountTask extends BaseAsyncTask
{

	@Inject
	UserApi server;
	private String userName;
	private String token;
	private String code;

	@Override
	protected Object doWork() throws Exception
	{
		return bindAccount();
	}

	public BindAccountTask(Context context, String userName, String token, String code)
	{
		super(context);
		this.userName = userName;
		this.token = token;
		this.code = code;
	}

	protected Boolean bindAccount() throws Exception
	{
		// The Boolean returned by changeTel becomes the task's result unchanged; no local state is
		// updated here.
		return server.changeTel(this.userName, this.token, this.code);
	}

	public String getToken()
	{
		return token;
	}

}
