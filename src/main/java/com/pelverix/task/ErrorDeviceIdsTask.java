/*
 * Keeps a static set of flagged device IDs and answers whether a given ID is in it.
 * loadErrorDeviceIds fills the shared fileCache from a local JSON config file when that file is
 * under four hours old. Otherwise it reads the MobclickAgent online parameter and writes a
 * non-empty remote list back to the file. The static markRunning reads fileCache, so its answer
 * depends on whether a load has run, and it falls back to a built-in list until then. A match is
 * also reported as an analytics event when DeviceIdUtil maps the ID.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.base.SupperApplication;
import com.pelverix.util.PathUtil;
import com.umeng.analytics.MobclickAgent;

import common.DeviceIdUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ErrorDeviceIdsTask extends BaseAsyncTask {

    /**
     * Static so the task and the static markRunning share one loaded set; values are always "1"
     * and only the keys matter.
     */
    private static HashMap<String, String> fileCache = null;
    private static HashMap<String, String> defaultCache = null;
    private static HashMap<String, String> remoteCache = null;

    @Override
    public Object doWork() throws Exception {
        return loadErrorDeviceIds();
    }

    public ErrorDeviceIdsTask(Context context) {
        super(context);
    }

    public Map<String, String> loadErrorDeviceIds() throws Exception {

        if (fileCache == null) {
            fileCache = new HashMap<String, String>();
        } else {
            // Cleared on every load so IDs from an earlier load never linger. Callers holding an
            // earlier result see it change, because this same instance is what gets returned.
            fileCache.clear();
        }

        String k_cfg_name = "cfg_by_err_device_ids";
        Type type = new TypeToken<List<String>>() {
        }.getType();
        String filePath = PathUtil.getConfDir() + "err_device_ids" + ".cfg";
        File f1 = new File(filePath);
        // A missing or empty file goes straight to the remote parameter.
        if (f1.exists() && f1.length() > 0) {
            try {
                String cache = IOUtil.getFileForText(f1.getAbsolutePath());
                List<String> err_device_ids = null;
                if (StringUtil.isNotEmpty(cache)) {
                    err_device_ids = GsonUtil.getGson().fromJson(cache,
                            type);
                }
                if (err_device_ids != null && err_device_ids.size() > 0) {
                    for (String err_device_id : err_device_ids) {
                        fileCache.put(err_device_id, "1");
                    }
                }
            } catch (Exception e) {
            }

            // A file that fails to read or parse is ignored and leaves fileCache empty, which
            // forces the remote lookup below.
            long now = System.currentTimeMillis();
            long thed = f1.lastModified();
            // Four hours is 14,400,000 ms, so a file modified three hours earlier (10,800,000 ms)
            // is returned without asking the remote parameter.
            long HOURS_4 = 4 * 60 * 60 * 1000;
            if (fileCache != null && fileCache.size() > 0) {

                if ((now - thed) < HOURS_4) {
                    return fileCache;
                }

            }

        }

        String cache = MobclickAgent.getConfigParams(getContext(),
                k_cfg_name);
        if (StringUtil.isNotEmpty(cache)) {

            try {
                List<String> err_device_ids = GsonUtil.getGson().fromJson(cache,
                        type);
                // Only a non-empty remote list replaces the file entries, so an empty or
                // unparsable parameter keeps the stale file contents, and those are still
                // returned.
                if (err_device_ids != null && err_device_ids.size() > 0) {
                    fileCache.clear();
                    for (String err_device_id : err_device_ids) {
                        fileCache.put(err_device_id, "1");
                    }
                }
                if (err_device_ids != null && err_device_ids.size() > 0) {
                    try {
                        // Writing the raw parameter text also restarts the file's four-hour window
                        // through its modification time.
                        IOUtil.saveFileForText(filePath, cache);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
            }

        }

        return fileCache;
    }

    public static boolean markRunning(String device_id) {
        if (StringUtil.isEmpty(device_id)) {
            // An empty ID counts as flagged.
            return true;
        }
        boolean flag = false;
        // Until loadErrorDeviceIds has filled fileCache, checks use the built-in list.
        if (fileCache == null || fileCache.size() == 0) {
            HashMap<String, String> tmp = buildDefaultCache();
            flag = tmp.containsKey(device_id);
        } else {
            flag = fileCache.containsKey(device_id);
        }
        if (flag) {
            try {
                // Reporting failures are swallowed so they never change the returned flag.
                if (getRemoteCache().containsKey(device_id)) {
                    HashMap<String, String> tmp = new HashMap<String, String>();
                    tmp.put(device_id, remoteCache.get(device_id));
                    // The event carries the ID mapped to its DeviceIdUtil value, with an event
                    // value of 1.
                    MobclickAgent.onEventValue(SupperApplication.getInstance(), "ERROR_DEVICE_ID_MAPS", tmp, 1);
                }
            } catch (Exception e) {

            }
        }
        return flag;
    }

    /**
     * Built once and reused for the life of the process.
     */
    private static HashMap<String, String> buildDefaultCache() {
        if (defaultCache != null) {
            return defaultCache;
        }
        defaultCache = new HashMap<String, String>();
        List<String> ids = defaultDeviceIds();
        for (String id : ids) {
            defaultCache.put(id, "1");
        }
        return defaultCache;
    }

    /**
     * Fifteen fixed IDs, used only when no loaded list is available.
     */
    private static List<String> defaultDeviceIds() {
        List<String> ids = new ArrayList<String>();
        ids.add("1d6fc10dde05a463b0f01ba6be8fa5b3");
        ids.add("dd9278123e41509459ddd98773eb1a28");
        ids.add("8a205378fb9eff352babc44c2418eccf");
        ids.add("d07f3e3beda75311ecac420c8e7505af");
        ids.add("d878a615b30df65c6e44516da8c28002");
        ids.add("a5de63d913d80ecbac93975c471f8234");
        ids.add("b8ded43c86cdcacbe3664d7a1cefa4cb");
        ids.add("a84d55347c5402b9dda310743b562c0e");
        ids.add("dd568edab0f5ed7a1a288715ca33621f");
        ids.add("4222ad5a7a294f0bf7ae071051718533");
        ids.add("2be717e384ab1be95effb18180e347f4");
        ids.add("b9fa0d8848c04310f70f4d5c2a3d3bbd");
        ids.add("b95e7066f5c44c78f71fcc257791fd04");

        ids.add("a545c207d511d7652df5c663a3b56281");
        ids.add("1d2f883fa246a1d6bc5c13275f2db85f");
        return ids;
    }

    /**
     * DeviceIdUtil is asked once and its map is kept for later calls, unless it came back null.
     */
    private static HashMap<String, String> getRemoteCache() {
        if (remoteCache != null) {
            return remoteCache;
        }
        remoteCache = DeviceIdUtil.getDeviceIdMap();
        return remoteCache;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }
}
