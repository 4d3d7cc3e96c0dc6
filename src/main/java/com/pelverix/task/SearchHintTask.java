/*
 * Background task that returns one random search hot keyword. Keywords are kept in a cache file
 * joined by ":::"; if the file is non-empty and was modified under 4 hours ago, a random entry is
 * returned as stored. Otherwise they are fetched from UserApi, written to the cache, and a random
 * entry is returned with line breaks stripped and trimmed; an empty response throws.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.FileUtil;
import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.util.PathUtil;

import api2.UserApi;

import java.io.File;

public class SearchHintTask extends BaseAsyncTask {

    @Inject
    UserApi searchService;

    @Override
    protected Object doWork() throws Exception {
        return loadHint();
    }

    public SearchHintTask(Context context) {
        super(context);
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }

    private static String getHintPath() {
        String tmpPath = PathUtil.getCachePath() + "search_hinit.data";
        return tmpPath;
    }

    protected String loadHint() throws Exception {
        String tmp;
        long nowTime = System.currentTimeMillis();
        File hintFile = new File(getHintPath());
        if (hintFile.exists() && hintFile.length() > 0) {
            String cont = FileUtil.getTextByFilePath(hintFile.getAbsolutePath());

            String[] cs = cont.split(":::");
            if (cs.length > 0) {
                // The limit is 14,400,000 ms; the file's modification time is the write time from
                // the last fetch.
                long modifyTime = nowTime - hintFile.lastModified();
                if (modifyTime < 1000 * 3600 * 4) {
                    // Math.random() is in [0, 1), so the index is 0 to length - 1; with 3 entries,
                    // 0.7 gives 2.1 and index 2.
                    int c = (int) (Math.random() * cs.length);
                    tmp = cs[c];
                    return tmp;
                }
            }
        }
        tmp = searchService.getSearchHotkeys();
        if (StringUtil.isEmpty(tmp)) {
            throw new Exception("搜索关键词获取为空");
        }
        String[] cs = tmp.split(":::");
        try {
            // A write failure is ignored, so the fetched keyword is still returned and the next
            // call fetches again.
            FileUtil.saveTextToFilePath(hintFile.getAbsolutePath(), tmp);
        } catch (Exception e) {

        }
        int c = (int) (Math.random() * cs.length);
        return StringUtil.replaceTrim_R_N(cs[c]).trim();
    }

}
