/*
 * Background task that fetches RankGenre entries from BookApi for a tag id read from
 * AppPreferences.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.RankGenre;
import com.pelverix.util.AppPreferences;

import api2.BookApi;

import java.util.List;

public class RankGenreListTask extends BaseAsyncTask {
    @Inject
    BookApi bookApi;

    @Override
    protected Object doWork() throws Exception {
        return fetchRankGenres();
    }

    public RankGenreListTask(Context context) {
        super(context);
    }

    protected List<RankGenre> fetchRankGenres() throws Exception {
        // A value of zero or less, or exactly 3, is sent as 2, so 3 becomes 2 and 7 stays 7.
        int genreId= AppPreferences.getHobbyLastSendTagId();
        if(genreId<=0 || genreId==3){
            genreId=2;
        }
        List<RankGenre> list= bookApi.getRankGenres(genreId);
        return list;
    }
}
