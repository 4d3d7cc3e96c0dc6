/*
 * Background task that returns every store category from BookApi.getAllCategories; doWork only
 * delegates to loadCategories, which subclasses may override.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.Category;

import api2.BookApi;

import java.util.List;

/**
 * 加载书城的全部分类
 */
public class CategoryLoadTask extends BaseAsyncTask {

    @Inject
    BookApi bookApi;

    @Override
    protected Object doWork() throws Exception {
        return loadCategories();
    }

    public CategoryLoadTask(Context context) {
        super(context);
    }

    protected List<Category> loadCategories() throws Exception {
        // API errors propagate as exceptions to the base task.
        return bookApi.getAllCategories();
    }
}
