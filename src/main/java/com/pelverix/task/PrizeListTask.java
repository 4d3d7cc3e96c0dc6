/*
 * Fetches the sign-in prize list from UserApi and returns it unchanged as the task result, with no
 * caching or login check.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.Prize;

import api2.UserApi;

import java.util.List;

/**
 * 奖品列表获取
 */
public class PrizeListTask extends BaseAsyncTask {
    @Inject
    UserApi apiService;

    public PrizeListTask(Context context) {
        super(context);
    }

    @Override
    protected Object doWork() throws Exception {
        return loadPrizes();
    }

    protected List<Prize> loadPrizes() throws Exception {
        return apiService.getSignPrizes();
    }
}
