/*
 * Empties the app's cache directory as a background task and reports true when no exception is
 * thrown.
 */
package com.pelverix.task;

import android.content.Context;

import com.pelverix.base.BaseAsyncTask;
import com.pelverix.util.PathUtil;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * 清空缓存目录
 */
public class CacheCleanTask extends BaseAsyncTask {

    public CacheCleanTask(Context context) {
        super(context);
    }

    @Override
    public Object doWork() throws Exception {
        return cleanCache();
    }

    public Boolean cleanCache() throws Exception {
        File cacheDir = new File(PathUtil.getCachePath());
        if (cacheDir.isDirectory()) {
            // cleanDirectory deletes the contents but keeps the directory; a missing path or a
            // plain file skips this and still returns true.
            FileUtils.cleanDirectory(cacheDir);
        }
        return true;
    }
}
