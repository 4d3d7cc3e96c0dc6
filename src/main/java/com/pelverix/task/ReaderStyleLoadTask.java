/*
 * Loads the reader style from ReaderStyleDao after first calling LocationUtil.isOverseas with the
 * context. Any exception from that call is printed and swallowed, so it never stops the style from
 * loading.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.core.ReaderStyle;
import com.pelverix.db.ReaderStyleDao;
import com.pelverix.util.LocationUtil;

/**
 * 阅读风格载入task
 */
public class ReaderStyleLoadTask extends BaseAsyncTask<ReaderStyle> {
    @Inject
    ReaderStyleDao readerStyleDao;

    public ReaderStyleLoadTask(Context context) {
        super(context);
    }

    @Override
    public ReaderStyle doWork() throws Exception {
        return loadReaderStyle();
    }

    public ReaderStyle loadReaderStyle() throws Exception {
        {
//            获取是否为海外用户
            try {
                LocationUtil.isOverseas(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The DAO's result, including null, becomes the task result.
        return readerStyleDao.getStyle();
    }
}
