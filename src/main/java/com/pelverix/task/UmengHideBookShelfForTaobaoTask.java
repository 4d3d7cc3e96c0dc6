/*
 * Decides whether an advert slot is hidden for the running app version and returns true to hide
 * it. The decision reads a map from slot name to comma-separated version codes. That map comes
 * from a local cache file when it was refreshed within the last 4 hours. Otherwise it comes from
 * the Umeng online parameter "advert_slot_hide_cfg", which is then written back to the cache with
 * a new timestamp.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.FileUtil;
import com.core.sdk.utils.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.service.SettingService;
import com.pelverix.util.PathUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class UmengHideBookShelfForTaobaoTask extends BaseAsyncTask {

    public enum Advert_Slot_ID {
        // 书架或书籍详情页
        book_shelf_taobao,
        book_detail_qq
    }

    /**
     * Its enum name is the key looked up in the config map.
     */
    private final Advert_Slot_ID slotId;

    public UmengHideBookShelfForTaobaoTask(Context context, Advert_Slot_ID slotId) {
        super(context);
        this.slotId = slotId;
    }

    @Override
    public Object doWork() throws Exception {
        return this.shouldHideBookShelf();
    }

    public Boolean shouldHideBookShelf() throws Exception {
        // The QQ detail slot is hidden outright for every app type other than shuxiang and
        // market_other, before any config is read.
        if(this.slotId == Advert_Slot_ID.book_detail_qq) {
            PathUtil.AppType type = PathUtil.getAppType();
            if(type != PathUtil.AppType.shuxiang && type != PathUtil.AppType.market_other) {
                return true;//书籍详情QQ广告仅限shuxiang和market_other
            }
        }
        String slotConfig = null;
        String version_code = String.valueOf(SettingService.getVersionCode());
        Map<String, String> map = null;
        String tempMapConfigPath = PathUtil.getCachePath() + UmengHideBookShelfForTaobaoTask.class.getSimpleName() + ".data";
        // Read or parse errors on the cache file are ignored and treated as having no cache.
        try {
            String tempMapConfigText = null;
            File tempMapConfigFile = new File(tempMapConfigPath);
            if (tempMapConfigFile.exists() && tempMapConfigFile.length() > 0) {
                tempMapConfigText = FileUtil.getTextByFilePath(tempMapConfigFile.getAbsolutePath());
            }
            if (tempMapConfigText != null && tempMapConfigText.trim().length() > 0) {
                Type t = new TypeToken<Map<String, String>>() {
                }.getType();
                map = GsonUtil.getGson().fromJson(tempMapConfigText, t);
            }
        } catch (Exception e) {

        }
        // The do-while(false) lets each failed cache check break out to the remote fetch; only a
        // fresh timestamp that parses returns from the cache.
        do {
            if (map == null || map.size() == 0) {
                break;
            }
            if (!map.containsKey("advert_config_last_update_time")) {
                break;
            }
            try {
                // A timestamp that does not parse is swallowed and also falls through to the
                // remote fetch.
                long last_update_time = Long.valueOf(map.get("advert_config_last_update_time"));
                //4小时内的数据不做网络请求
                if (System.currentTimeMillis() - last_update_time < 4 * 3600 * 1000) {
                    slotConfig = map.get(slotId.name());
                    return isInConfigList(slotConfig, version_code);
                }
            } catch (Exception e) {

            }

        } while (false);

        // A remote map that is missing or empty is not cached, and any older cached map is then
        // used even when it is stale.
        String mapConfigText = MobclickAgent.getConfigParams(this.getContext(), "advert_slot_hide_cfg");
        Map<String, String> newMap = null;
        if (mapConfigText != null && mapConfigText.trim().length() > 0) {
            Type t = new TypeToken<Map<String, String>>() {
            }.getType();
            newMap = GsonUtil.getGson().fromJson(mapConfigText, t);
        }

        if (newMap != null && newMap.size() > 0) {
            newMap.put("advert_config_last_update_time", String.valueOf(System.currentTimeMillis()));
            try {
                Gson gson = GsonUtil.getGson();
                FileUtil.saveTextToFilePath(tempMapConfigPath, gson.toJson(newMap));
            }catch (Exception e){

            }
            map = newMap;
        }

        // With no config at all, the slot is hidden.
        if (map == null || map.size() == 0) {
            return true;
        }

        slotConfig = map.get(slotId.name());

        return isInConfigList(slotConfig, version_code);
    }

    /**
     * Returns true when the slot has no entry or the current version code is one of the listed
     * entries, e.g. "120,121" gives true for version 121 and false for 122; entries are matched
     * exactly, so spaces around a code prevent a match.
     */
    private boolean isInConfigList(String slotConfig, String version_code) {
        if (slotConfig == null || slotConfig.trim().length() == 0) {
            return true;
        }
        String[] versions = slotConfig.split(",");
        if (versions == null || versions.length == 0) {
            return true;
        }

        Map<String, String> m1 = new HashMap<>();
        for (String version : versions) {
            m1.put(version, null);
        }

        return m1.containsKey(version_code);
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }
}
