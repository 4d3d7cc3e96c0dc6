/*
 * Looks up the stored progress sync point for the first account on the device and exposes its
 * last-update date through getLastUpdateDate. When there is no account, no record is read and the
 * date is set to the Unix epoch string; the task result is then null.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.account.AccountUtils;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.ProgressSyncDao;
import com.pelverix.model.ProgressSyncDate;

/**
 * 同步时间点
 */
public class ProgressSyncDateTask extends BaseAsyncTask {

    @Inject
    ProgressSyncDao progressSyncDao;

    /**
     * Empty until syncProgressDate runs, so read it only after the task has finished.
     */
    private String lastUpdateDate = "";

    public ProgressSyncDateTask(Context context) {
        super(context);
    }

    @Override
    protected Object doWork() throws Exception {
        return syncProgressDate();
    }

    protected ProgressSyncDate syncProgressDate() throws Exception {
        Account[] accounts = AccountUtils.getAccounts(AccountManager.get(getContext()));

        // Only the first account is used when there are several.
        Account account = (accounts != null && accounts.length > 0) ? accounts[0] : null;
        ProgressSyncDate psd = null;
        if (account == null) {
            lastUpdateDate = "1970-01-01 00:00:00";
        } else {
            String accountName = normalize(account.name);
            psd = progressSyncDao.getSyncDate(accountName);
            lastUpdateDate = psd.getLastUpdateDate();
        }

        return psd;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }
}
