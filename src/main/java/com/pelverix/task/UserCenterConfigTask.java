/*
 * Tries the cached JSON file first and accepts it only when it is under four hours old and its
 * version id matches the app's version code, then picks the entry for the analytics channel.
 * Otherwise it reads the parameter cfg_usercenter_ plus the version code, saves the parsed config
 * to the cache file and returns its channel entry, or null when the parameter is empty.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.FileUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.IOUtil;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.UmengOnLineConfig;
import com.pelverix.model.UmengOnLineConfigItem;
import com.pelverix.service.SettingService;
import com.pelverix.util.PathUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Loads the user center entry for the current channel, cached locally for four hours.
 */
public class UserCenterConfigTask extends BaseAsyncTask {

    @Override
    public Object doWork() throws Exception {
        return loadUserCenterItem();
    }

    public UserCenterConfigTask(Context context) {
        super(context);
    }

    public UmengOnLineConfigItem loadUserCenterItem() throws Exception {
        int versionCode = SettingService.getVersionCode(getContext());
        String channel = SupperApplication.getAnalyticsChannel();
        String configUserCenterCfgPath = PathUtil.getUmengUserCenterCfgPath();
        File configFile = new File(configUserCenterCfgPath);

        //1.尝试从本地缓存中获得

        try {
            if (configFile.exists() && configFile.length() > 0) {
                String text = FileUtil.getTextByFilePath(configUserCenterCfgPath);
                UmengOnLineConfig umengOnLineConfig = GsonUtil.getGson().fromJson(text, UmengOnLineConfig.class);
                // Age is measured from the config's own lastUpdateTime rather than the file date.
                // For example, a config saved 5 hours ago gives 18,000,000 ms, over the 14,400,000
                // limit, so the remote read runs.
                long timeSubMillons = System.currentTimeMillis() - umengOnLineConfig.getLastUpdateTime();
                if (umengOnLineConfig != null && timeSubMillons < 4 * 3600 * 1000L
                        && String.valueOf(versionCode).equalsIgnoreCase(umengOnLineConfig.getVersionId())) {
                    UmengOnLineConfigItem distributionItem = umengOnLineConfig.getItemByChannelId(channel);
                    return distributionItem;
                }
            }
        } catch (Exception e) {
            // A read or parse failure deletes the cache file, so the next run starts from the
            // remote value.
            IOUtil.deleteFile(configFile);
        }


        //2.如果本地文件 不存在或者上次缓存时间超过 4小时，则从 友盟中重新读取
        String id = "cfg_usercenter_" + versionCode;
        String configUserCenter = MobclickAgent.getConfigParams(getContext(), id);

        if (configUserCenter == null || configUserCenter.trim().length() == 0) {
            return null;
        }

        UmengOnLineConfig umengOnLineConfig = GsonUtil.getGson().fromJson(configUserCenter, UmengOnLineConfig.class);

        if (umengOnLineConfig == null) {
            return null;
        } else {
            try {
                FileUtil.saveTextToFilePath(configUserCenterCfgPath, GsonUtil.getGson().toJson(umengOnLineConfig));
            } catch (Exception e) {
                // If saving fails, the cache path is deleted, and the parsed config is still used
                // for this call.
                IOUtil.delete(configUserCenterCfgPath);
            }
        }
        UmengOnLineConfigItem distributionItem = umengOnLineConfig.getItemByChannelId(channel);
        return distributionItem;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }
}
