/*
 * Returns hot search keywords, preferring a serialized list cached on disk. It calls BookApi only
 * when that cache is missing, empty or stale. A fresh download overwrites the cache, and an old
 * cache is used as a fallback when the download fails.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.IOUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.util.PathUtil;

import api2.BookApi;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class HotKeywordsTask extends BaseAsyncTask {
    @Inject
    BookApi bookApi;

    @Override
    public Object doWork() throws Exception {
        return getHotKeywords();
    }

    public HotKeywordsTask(Context context) {
        super(context);
    }

    public ArrayList<String> getHotKeywords() throws Exception {
        String path = PathUtil.getHotKeysPath();
        File file = new File(path);
        ArrayList<String> cacheList = null;
        // An unreadable cache file is only logged; cacheList stays null and the method falls
        // through to the network.
        if (file.exists() && file.length() > 0) {
            try {
                cacheList = (ArrayList<String>) IOUtil.unSerialize(new FileInputStream(new File(path)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            long nowTime = System.currentTimeMillis();
            if (cacheList != null && cacheList.size() > 0) {
                // The cache counts as fresh for 1000*60*60*4 = 14,400,000 ms, which is four hours
                // after the file was last written.
                if (nowTime - file.lastModified() < 1000 * 60 * 60 * 4)
                    return cacheList;
            }
        }
        ArrayList<String> list = null;
        Exception ex = null;
        try {
            list = bookApi.getHotKeywords();
        } catch (Exception e) {
            // The API error is held back so that a stale cache can still be returned before
            // anything is thrown.
            ex = e;
        }

        //如果接口获取数据失败了，并且本地已有缓存，则返回缓存数据
        if (list == null || list.size() == 0) {
            if (cacheList != null && cacheList.size() > 0)
                return cacheList;
        }
        // Only a non-empty result is saved. A failed save is logged and the fresh list is still
        // returned.
        if (list != null && list.size() != 0) {
            try {
                IOUtil.serialize(list, path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (list == null || list.size() == 0) {
            // Reached only with no list and no cache. It rethrows the API error, or throws a
            // generic one when the API returned nothing.
            throw ex == null ? new Exception("获取热门关键词失败") : ex;
        }
        return list;
    }
}
