/*
 * Reads the recharge records for one user id from RechargeRecordDao and returns the list as the
 * task result, without any network call.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.RechargeRecordDao;
import com.pelverix.model.RechargeRecord;

import java.util.List;

public class RechargeRecordLoadTask extends BaseAsyncTask {

    @Inject
    RechargeRecordDao rechargeRecordDao;

    /**
     * Passed straight to the DAO; null or empty values are not checked.
     */
    private String userId;

    public RechargeRecordLoadTask(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    protected Object doWork() throws Exception {
        return loadRechargeRecords();
    }

    protected List<RechargeRecord> loadRechargeRecords() throws Exception {
        return rechargeRecordDao.getByUserId(userId);
    }

}
