/*
 * Loads the signed-in user's experience points and level. The account comes from
 * AccountAuthenticatedTask and its name is passed straight to UserApi.getUserExperience.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.model.ExperienceInfo;

import api2.UserApi;

/**
 * 功能：获取用户经验值及等级信息
 * 
 */
public class ExperienceInfoTask extends AccountAuthenticatedTask<ExperienceInfo>
{

	@Inject
	UserApi server;

	@Override
	protected ExperienceInfo runWithAccount(Account account) throws Exception
	{
		return loadExperience(account);
	}

	public ExperienceInfoTask(Context context)
	{
		super(context);
	}

	protected ExperienceInfo loadExperience(Account account) throws Exception
	{
		return server.getUserExperience(account.name);
	}

	@Override
	public CHECK_LOGIN_LEVEL getCheckLevel()
	{
		// HIGH makes the base class apply its stricter login check before runWithAccount is
		// called.
		return CHECK_LOGIN_LEVEL.HIGH;
	}

}
