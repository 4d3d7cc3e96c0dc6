/*
 * Fetches a JPEG image through UserApi.fetchJpegImage in a background task and returns it as a
 * Bitmap; any exception from the service call is thrown on to the caller.
 */
package com.pelverix.task;

import android.content.Context;
import android.graphics.Bitmap;

import javax.inject.Inject;

import api2.UserApi;

import com.pelverix.base.BaseAsyncTask;

public class CoverLoadTask extends BaseAsyncTask {

    @Inject
    UserApi service;

    @Override
    protected Object doWork() throws Exception {
        return loadBitmap();
    }

    public CoverLoadTask(Context context) {
        super(context);
    }

    protected Bitmap loadBitmap() throws Exception {
        return service.fetchJpegImage();
    }

}
