/*
 * Sends new profile details and an optional avatar file to the server, and on success mirrors the
 * nickname, gender and intro into the local User row. When an avatar was given and the user exists
 * locally, the file is also handled on disk. The task result is the server's flag, whatever
 * happens locally.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.core.sdk.utils.IOUtil;
import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.db.UserDao;
import com.pelverix.model.User;
import com.pelverix.util.PathUtil;

import api2.UserApi;

import java.io.File;

/**
 * 功能:更新用户信息<br/>
 * 
 */
public class UpdateUserProfileTask extends AccountAuthenticatedTask<Boolean>
{

	@Inject
	UserApi server;
	@Inject
	UserDao userDao4;
	private String nickName;
	private String gender;
	private String userIntro;
	private File avatarFile;

	@Override
	protected Boolean runWithAccount(Account account) throws Exception
	{
		return updateProfile(account);
	}

	public UpdateUserProfileTask(Context context, String nickName, String gender, String userIntro, File avatarFile)
	{
		super(context);
		this.nickName = nickName;
		this.gender = gender;
		this.userIntro = userIntro;
		this.avatarFile = avatarFile;
	}

	protected Boolean updateProfile(Account account) throws Exception
	{
		// All four values are sent as given, so a null field goes to the server and is also
		// written locally below.
		boolean flag = server.updateUserDetail(account.name, nickName, gender, userIntro, avatarFile);
		if (flag)
		{
			User u = userDao4.findUser(account.name);
			// If no local user exists, the server update still counts as success and the local row
			// is neither created nor changed.
			if (u != null)
			{
				u.setGender(gender);
				u.setUserIntro(userIntro);
				u.setNickName(nickName);
				userDao4.saveUser(u);
			}
			if (avatarFile != null && u != null)
			{
				try
				{
					String refreshNewPath = avatarFile.getAbsolutePath();
					// Passes the user's path from PathUtil and the avatar's absolute path to
					// IOUtil.copyFile, then removes the file at the avatar path through
					// deleteFileByRename; any error is swallowed, so the task still returns true.
					IOUtil.copyFile(PathUtil.getUserPath(u), refreshNewPath);
					IOUtil.deleteFileByRename(refreshNewPath);
				} catch (Exception e)
				{
				}
			}
		}
		return flag;
	}

	@Override
	public CHECK_LOGIN_LEVEL getCheckLevel()
	{
		return CHECK_LOGIN_LEVEL.HIGH;
	}

}
