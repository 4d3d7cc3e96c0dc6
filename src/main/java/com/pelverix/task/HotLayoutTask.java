/*
 * Background task that keeps a hot layout map of string keys to strings, backed by the
 * hot_layout_cfg.data file and a static in-memory copy. loadHotLayout returns the file's map while
 * its last_time entry is under four hours old. Otherwise it fetches a remote config parameter,
 * stamps it with last_time, saves it and refreshes the static copy. getHotLayout serves the static
 * copy and fills it from the file when it is empty.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.FileUtil;
import com.core.sdk.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.util.PathUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class HotLayoutTask extends BaseAsyncTask {

    /**
     * Shared by all instances. It is written by loadHotLayout after a non-blank fetch and filled
     * lazily from the file by getHotLayout.
     */
    private static Map<String, String> hotLayoutCache=new HashMap<>();

    @Override
    protected int getRetryCount() {
        return 0;
    }

    @Override
    public Object doWork() throws Exception {
        return loadHotLayout();
    }

    public HotLayoutTask(Context context) {
        super(context);
    }

    public Map<String, String> loadHotLayout() throws Exception {
        String filePath = PathUtil.confDir + "hot_layout_cfg.data";
        Map<String, String> map = readCachedLayout();
        boolean needFecth = true;
        // A missing or unparseable last_time leaves needFecth true, so such a cache is always
        // refetched. For example, a last_time 1000 ms old gives 1000 < 14,400,000 and the cached
        // map is returned.
        if (map != null && map.size() > 0) {
            String lastTime = map.get("last_time");
            if (lastTime != null && lastTime.trim().length() > 0) {
                try {
                    needFecth = System.currentTimeMillis() - Long.valueOf(lastTime.trim()) >= 4 * 3600 * 1000L;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // A fresh cache is returned without touching hotLayoutCache.
        if (!needFecth) {
            return map;
        }

        String config = null;

        int tryTimes = 2;
        // Makes up to two attempts and stops at the first non-blank value. An exception counts the
        // same as a blank value.
        for (int i = 1; i <= tryTimes; i++) {
            try {
                config = MobclickAgent.getConfigParams(getContext(), "cfg_hot_layout_v2");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (config == null || config.trim().length() <= 0) {
                continue;
            }
            break;
        }
        // If both attempts come back blank, the stale file map is returned and the static cache is
        // left unchanged.
        if (config == null || config.trim().length() == 0) {
            return map;
        }
        try {
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            map = GsonUtil.getGson().fromJson(config, type);
            if (map != null && map.size() > 0) {
                // last_time is added only to a non-empty map, and that key also ends up in the
                // static cache and in the returned map.
                map.put("last_time", String.valueOf(System.currentTimeMillis()));
                FileUtil.saveTextToFilePath(filePath, GsonUtil.getGson().toJson(map));
            }
        } catch (Exception e) {

        }
        // Reached after a non-blank fetch. If that value failed to parse, map still holds the
        // file's stale map, and that map is copied in.
        hotLayoutCache.clear();
        if (map != null && map.size() > 0) {
            hotLayoutCache.putAll(map);
        }
        return map;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }

    /**
     * Never returns null: a missing, empty or unparseable file gives an empty map.
     */
    private static Map<String, String> readCachedLayout() {
        String filePath = PathUtil.confDir + "hot_layout_cfg.data";
        File file = new File(filePath);
        Map<String, String> map = null;
        if (file.exists() && file.length() > 0) {
            try {
                String text = FileUtil.getTextByFilePath(filePath);
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                map = GsonUtil.getGson().fromJson(text, type);
            } catch (Exception e) {
            }
        }
        if (map == null)
            map = new HashMap<String, String>();
        return map;
    }

    public static Map<String,String> getHotLayout(){
        if(hotLayoutCache==null||hotLayoutCache.size()==0) {
            hotLayoutCache=readCachedLayout();
        }
        if(hotLayoutCache==null) hotLayoutCache=new HashMap<>();
        return hotLayoutCache;
    }
}
