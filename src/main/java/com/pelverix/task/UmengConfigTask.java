/*
 * Reads the Umeng online parameter "cfg_by_all_online_param" as JSON into an UmengAllConfig,
 * stamps it with the current time and saves it through SettingUtil. getCachedUmengConfig reads
 * that saved copy back. No error dialog is shown.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.UmengAllConfig;
import com.pelverix.util.SettingUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 用于下载一切的友盟配置
 */
public class UmengConfigTask extends BaseAsyncTask {

    public UmengConfigTask(Context context) {
        super(context);
    }

    @Override
    public Object doWork() throws Exception {
        return loadUmengConfig();
    }

    public Void loadUmengConfig() throws Exception {
        String key = "cfg_by_all_online_param";
        String jsonText = MobclickAgent.getConfigParams(getContext(), key);
        UmengAllConfig allConfig = null;
        // Empty text, or text that can't be parsed, leaves the previously saved config and its
        // timestamp untouched.
        if (StringUtil.isNotEmpty(jsonText)) {
            try {
                allConfig = GsonUtil.getGson().fromJson(jsonText, UmengAllConfig.class);
            } catch (Exception e) {
            }
        }
        if (allConfig != null) {
            // The timestamp records when this device fetched the config, not when the parameter
            // changed.
            allConfig.setLastUpdateTime(System.currentTimeMillis());
            SettingUtil.setUmengAllConfig(allConfig);
        }
        return null;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }

    public static UmengAllConfig getCachedUmengConfig() {
        return SettingUtil.getUmengAllConfig();
    }

}
