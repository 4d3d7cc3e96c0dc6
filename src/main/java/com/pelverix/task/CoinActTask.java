/*
 * Background task that returns the coin activity for the current version code plus analytics
 * channel, or null. The lowercased key is matched against a remote JSON map, and the activity is
 * returned only while the current time lies within its start and end times. Once the window has
 * passed, the key is saved as a preferences flag, which makes later runs return early.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.CoinAct;
import com.pelverix.service.SettingService;
import com.pelverix.util.AppPreferences;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Looks up the coin activity configured for the current version and channel.
 */
public class CoinActTask extends BaseAsyncTask<CoinAct> {
    /**
     * Set by loadCoinAct, so getUserKey returns null until the task has run.
     */
    private String userKey = null;

    @Override
    public CoinAct doWork() throws Exception {
        return loadCoinAct();
    }

    public CoinActTask(Context context) {
        super(context);
    }

    public CoinAct loadCoinAct() throws Exception {
        // Version code and channel are concatenated and then lowercased; for example 12 and "ABC"
        // give the key "12abc".
        userKey = StringUtil.toLowerCase(SettingService.getVersionCode(getContext()) + SupperApplication.getAnalyticsChannel());
        String coinAlertFalg = "";
        // Reads the stored flag up to three times and stops at the first non-empty value.
        // Exceptions are swallowed, so the flag may remain empty.
        for(int i=0;i<3;i++){
            try {
                coinAlertFalg = StringUtil.toLowerCase(AppPreferences.getCoinAlertFlag());
                if (StringUtil.isNotEmpty(coinAlertFalg)) {
                    break;
                }
            } catch (Exception e) {
                //ignore exception
            }
        }
        // A key equal to the stored flag means this activity's window already ended on an earlier
        // run.
        if (userKey.equals(coinAlertFalg)) return null;
        String config = MobclickAgent.getConfigParams(getContext(), "cfg_coin_act");
        if (config == null || config.trim().length() == 0) return null;
        // The parameter is parsed as a JSON object keyed by user key, each value a CoinAct. A
        // missing key or a null entry gives null.
        Type type = new TypeToken<Map<String, CoinAct>>() {
        }.getType();
        Map<String, CoinAct> map = GsonUtil.getGson().fromJson(config, type);

        if (map == null || !map.containsKey(userKey)) {
            return null;
        }
        CoinAct act = map.get(userKey);
        if (act == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        if (now < act.getStartTime() || now > act.getEndTime()) {
            // After the window has ended the key is stored as the flag, so later runs return null
            // before reading the remote config.
            if (now > act.getEndTime()) AppPreferences.setCoinAlertFlag(userKey);
            return null;
        }
        return act;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }

    public String getUserKey() {
        return userKey;
    }
}
