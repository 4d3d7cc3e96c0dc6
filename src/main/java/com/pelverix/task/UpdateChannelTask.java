/*
 * Asks BookApi for the cloud configuration and maps it to an update channel number.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.CloundInfo;

import api2.BookApi;

/**
 * 获取更新渠道：2为友盟更新，1为应用自己的更新
 */
public class UpdateChannelTask extends BaseAsyncTask<Integer> {

    @Inject
    BookApi bookApi;

    public UpdateChannelTask(Context context) {
        super(context);
    }

    @Override
    protected Integer doWork() throws Exception {
        CloundInfo info = bookApi.getCloudInfo();
        // Only getUseUmeng() == 1 gives 2; a null info or any other value gives 1.
        return info != null && info.getUseUmeng() == 1 ? 2 : 1;
    }
}
