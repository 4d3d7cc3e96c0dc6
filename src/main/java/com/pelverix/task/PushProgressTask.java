/*
 * Downloads the account's reading progress from the server and merges it into local read records.
 * For each server entry a local record is created or loaded. It is overwritten only when the
 * server's total percent is at least the local one, so local progress never moves backwards. The
 * task result is true when at least one entry was handled without an exception.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.core.ReadRecord;
import com.pelverix.db.ReadRecordDao;
import com.pelverix.model.UpdateProgressParam;

import api2.UserApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushProgressTask extends AccountAuthenticatedTask<Boolean>
{

	@Inject
	UserApi server;

	@Inject
	ReadRecordDao readRecordDao;

	@Override
	protected Boolean runWithAccount(Account account) throws Exception
	{
		return pushProgressToLocal(account);
	}

	public PushProgressTask(Context context)
	{
		super(context);
	}

	@Override
	public boolean isSingleInstance(){
		return true;
	}

	protected Boolean pushProgressToLocal(Account account) throws Exception
	{
		String userId = account.name;
		if (StringUtil.isEmpty(userId))
			return false;
		if (StringUtil.isEmpty(getToken()))
			return false;
		// The username and token checks above return false before any network call, which is the
		// same result as an empty server reply.
		List<UpdateProgressParam> list = server.getProgressBooks(account.name,getToken());
		if (list == null || list.size() == 0)
			return false;
		List<ReadRecord> records = readRecordDao.getAllRecords();
		int cnt = 0;
		// The list is reversed in place, so entries are merged from the last one the server
		// returned to the first.
		Collections.reverse(list);
		// Only the keys matter here; values are null, so membership must be tested with
		// containsKey, not get. The user id set on these records is not saved by this loop.
		Map<String, Object> bookIdMapping = new HashMap<String, Object>();
		for (ReadRecord r : records)
		{
			r.setUserId(userId);
			bookIdMapping.put(r.getBookId(), null);
		}
		for (UpdateProgressParam param : list)
		{
			try
			{
				ReadRecord record;
				// A book with no local record gets a fresh record; otherwise the stored record is
				// reloaded from the DAO by book id.
				if (!bookIdMapping.containsKey(param.getBookid()))
				{
					record = ReadRecord.createForBook(param.getBookid());
				}
				else
					record = readRecordDao.getByBookId(param.getBookid());
				// 只有服务器进度不小于本地进度时才覆盖本地记录
				if (record.getProgressOfAll() <= param.getTotalPercent())
				{
					record.setBookId(param.getBookid());
					record.setChapterIndex(param.getChapter());
					record.setUserId(userId);
					record.setPageIndex(-1);
					record.setProgressOfAll(param.getTotalPercent());
					record.setProgressOfChapter(param.getPerInChapter());
					readRecordDao.saveRecord(record);
				}
				// The count includes entries whose progress was lower than local and therefore not
				// saved, so true means entries were handled, not that any were written. An
				// exception in one entry is printed and the loop moves on to the next.
				param.setSid(param.getBookid() + userId);
				param.setUserId(userId);
				cnt++;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if (cnt > 0)
			return true;
		return false;
	}

	@Override
	protected boolean shouldShowErrorDialog()
	{
		return false;
	}

	@Override
	public CHECK_LOGIN_LEVEL getCheckLevel()
	{
		return CHECK_LOGIN_LEVEL.HIGH;
	}

}
