/*
 * Keeps recent search keys as a JSON list in the config directory, newest first, capped at 50.
 * doWork returns the stored list, markRunning records a key, and clearHistory deletes the file.
 * Read and write failures are only logged.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.FileUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.util.PathUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchHistoryTask extends BaseAsyncTask {

    @Override
    protected Object doWork() throws Exception {
        return loadList();
    }

    public SearchHistoryTask(Context context) {
        super(context);
    }

    protected List<String> loadList() throws Exception {
        return readHistory();
    }

    /**
     * Returns an empty list when the file is empty, unreadable or unparsable, so callers need not
     * handle an exception.
     */
    private static List<String> readHistory() {
        List<String> cont = new ArrayList<String>();
        try {
            String tmpPath = PathUtil.getConfDir() + "search_history_lst.data";
            String value = FileUtil.getTextByFilePath(tmpPath);
            if (StringUtil.isNotEmpty(value)) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                cont = GsonUtil.getGson().fromJson(value, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Moves key to the front, removing any duplicate. When 50 entries are already stored, the
     * oldest one at the end is dropped.
     */
    public static void markRunning(String key) {
        List<String> cont = readHistory();
        if (cont == null)
            cont = new ArrayList<String>();
        // remove(Object) drops the existing copy, so a repeated key moves to the front instead of
        // appearing twice.
        if (cont.contains(key)) {
            cont.remove(key);
        }
        // Example: with 50 entries and a new key, the last one is removed and the key is added at
        // index 0, leaving 50; a repeated key has already lowered the size to 49, so nothing else
        // is dropped.
        if (cont.size() >= 50) {
            // Index 0 is the newest, so the oldest entry is the last one.
            cont.remove(cont.size() - 1);
        }
        cont.add(0, key);
        try {
            FileUtil.saveTextToFilePath(PathUtil.getConfDir() + "search_history_lst.data", GsonUtil.getGson().toJson(cont));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearHistory() {
        // With the file gone, readHistory falls back to an empty list.
        IOUtil.delete(PathUtil.getConfDir() + "search_history_lst.data");
    }

}
