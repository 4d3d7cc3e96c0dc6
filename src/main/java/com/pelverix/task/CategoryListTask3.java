/*
 * Background task that reads a stored tag id from AppPreferences, adjusts it and fetches the
 * matching CategoryNew list from BookApi.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.CategoryNew;
import com.pelverix.util.AppPreferences;

import api2.BookApi;

import java.util.List;

public class CategoryListTask3 extends BaseAsyncTask {
    private int genreId;
    @Inject
    BookApi bookApi;
    @Override
    protected Object doWork() throws Exception {
        return fetchCategories();
    }

    public CategoryListTask3(Context context) {
        super(context);
    }

    protected List<CategoryNew> fetchCategories() throws Exception {
        // The id is read from preferences on every run, and the field keeps the value actually
        // sent, which getGenreId exposes.
        genreId= AppPreferences.getHobbyLastSendTagId();
        // A value of zero or less, or exactly 3, is replaced by 2. For example, 3 becomes 2 while
        // 5 is sent as 5.
        if(genreId<=0 || genreId==3){
            genreId=2;
        }
        List<CategoryNew> list= bookApi.getCategoriesNew(genreId);
        return list;
    }

    public int getGenreId() {
        return genreId;
    }
}
