/*
 * Loads one page of books for a home tag, using a JSON cache file per tag and page under the cache
 * path before it calls BookApi.getBooksByHomeTag. A fresh API result is written back to the cache.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.FileUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.IOUtil;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import api2.BookApi;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.Book;
import com.pelverix.util.PathUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class HobbyBookListTask extends BaseAsyncTask {

    @Inject
    BookApi bookApi;

    String tag = null;
    int page = 0;

    @Override
    public Object doWork() throws Exception {
        return this.loadBooks();
    }

    public HobbyBookListTask(Context context, String tag, int page) {
        super(context);
        this.tag = tag;
        this.page = page;
    }

    public List<Book> loadBooks() throws Exception {
        List<Book> result = null;
        // There is one file per tag and page, e.g. tag "fav" with page 2 gives hobby_fav_2.lst.
        String hobbyPath = PathUtil.getCachePath() + "hobby_" + tag + "_" + page + ".lst";
        File hobbyFile = new File(hobbyPath);
        if (hobbyFile.exists() && hobbyFile.length() > 10) {
            // The cache is used only when the file is over 10 bytes and was modified less than 8
            // hours (28,800,000 ms) ago; stale files are not deleted here.
            if (System.currentTimeMillis() - hobbyFile.lastModified() < 8 * 3600 * 1000) {
                try {
                    String json = FileUtil.getTextByFilePath(hobbyPath);
                    Type type = new TypeToken<List<Book>>() {
                    }.getType();
                    result = GsonUtil.getGson().fromJson(json, type);
                } catch (Exception e) {
                    // A file that cannot be read or parsed is deleted, and the API is called
                    // instead.
                    IOUtil.deleteFile(hobbyFile);
                    result = null;
                }
            }
        }

        if (result == null || result.size() <= 0) {
            result = bookApi.getBooksByHomeTag(tag, page);
            if (result != null && result.size() > 0) {

                // Only pages up to 5 are written to the cache, and write errors are ignored.
                if (page <= 5) {
                    try {
                        String json = GsonUtil.getGson().toJson(result);
                        FileUtil.saveTextToFilePath(hobbyPath, json);
                    } catch (Exception e) {

                    }
                }
            }
        }

        return result;
    }
}
