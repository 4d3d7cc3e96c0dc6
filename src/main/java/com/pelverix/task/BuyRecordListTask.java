/*
 * Lists the locally stored purchase records for the signed-in account, using the account name as
 * the user id, under the normal login check.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.db.BuyRecordDao;
import com.pelverix.model.BuyRecord;

import java.util.List;

public class BuyRecordListTask extends AccountAuthenticatedTask {

	@Inject
	BuyRecordDao buyRecordDao;

	public BuyRecordListTask(Context context) {
		super(context);
	}

	@Override
	protected Object runWithAccount(Account account) throws Exception {
		return loadBuyRecords(account);
	}

	protected List<BuyRecord> loadBuyRecords(Account account) throws Exception {
		String userId = account.name;
		// Reads the local store only; no network call is made here.
		return buyRecordDao.getBuyRecords(userId);
	}

	@Override
	public CHECK_LOGIN_LEVEL getCheckLevel() {
		return CHECK_LOGIN_LEVEL.NORMAL;
	}
}
