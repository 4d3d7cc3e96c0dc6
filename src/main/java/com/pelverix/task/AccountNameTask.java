/*
 * Reads the first device account from getFirstAccount, records its lower-cased name for
 * getAccountName, then asks removeAccount whether the account is dropped and returns that boolean
 * as the task result. Lookup errors are printed and give false, and the cached book ids are
 * cleared in every case.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.base.SupperApplication;
import com.pelverix.db.UserDao;

public class AccountNameTask extends BaseAsyncTask{

	public AccountNameTask(Context context) {
		super(context);
	}

	@Inject
	UserDao userDao;

	/**
	 * Keeps this placeholder when no account exists or the lookup fails first.
	 */
	private String accountName="unknow";

	protected Boolean checkAccountLinked() throws Exception {
		boolean isRemove=false;
		try {
			AccountManager am = AccountManager.get(SupperApplication.getInstance());
			Account account=getFirstAccount(am);
			if(account!=null){
				accountName= StringUtil.toLowerCase(account.name);
				isRemove=removeAccount(am,account,userDao);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		BookIdCacheTask.clearBookIds();
        return isRemove;
	}


    public String getAccountName(){
        return this.accountName;
    }

    @Override
    protected Object doWork() throws Exception {
        return checkAccountLinked();
    }
}
