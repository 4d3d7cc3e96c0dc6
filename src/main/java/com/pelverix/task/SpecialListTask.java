/*
 * Fetches the series list for one special id through BookApi.getBookSeries and returns it as the
 * typed task result, without caching.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.Special;

import api2.BookApi;

import java.util.List;

/**
 * 系列列表获取
 */
public class SpecialListTask extends BaseAsyncTask<List<Special>> {

    @Inject
    BookApi serverApi;
    /**
     * Passed to the server as given; null is not checked.
     */
    private String specialId;

    public SpecialListTask(Context context,String specialId) {
        super(context);
        this.specialId=specialId;
    }

    @Override
    protected List<Special> doWork() throws Exception {
        return loadSpecials();
    }


    protected List<Special> loadSpecials() throws Exception {
        return serverApi.getBookSeries(specialId);
    }
}
