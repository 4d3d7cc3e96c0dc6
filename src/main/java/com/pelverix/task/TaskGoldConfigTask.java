/*
 * Builds the coin reward for each task from the Umeng online parameter "taskcenter_goldnum",
 * parsed as a JSON object that maps names to integers. An empty parameter or a parse failure falls
 * back to the built-in map from getDefaultGoldConfig.
 */
package com.pelverix.task;

import android.content.Context;
import android.text.TextUtils;

import com.core.sdk.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.pelverix.base.BaseAsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取任务书币奖励配置
 */
public class TaskGoldConfigTask extends BaseAsyncTask<Map<String, Integer>> {

    /**
     * Kept separately so it can be passed to MobclickAgent.getConfigParams.
     */
    private Context context;

    public TaskGoldConfigTask(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected Map<String, Integer> doWork() throws Exception {
        return loadTaskGoldConfig();
    }

    protected Map<String, Integer> loadTaskGoldConfig() throws Exception {
        HashMap<String, Integer> map = null;
        String config = MobclickAgent.getConfigParams(context, "taskcenter_goldnum");
        if (TextUtils.isEmpty(config)) {
            map = (HashMap<String, Integer>) getDefaultGoldConfig();
        } else {
            try {
                // The parsed map replaces the defaults rather than merging with them; for example,
                // {"sign_in":20} gives a map holding only sign_in, and the text "null" parses to
                // null.
                map = GsonUtil.getGson().fromJson(config, new TypeToken<HashMap<String, Integer>>() {
                }.getType());
            } catch (Exception e) {
                map = (HashMap<String, Integer>) getDefaultGoldConfig();
            }
        }
        return map;
    }

    /**
     * Builds a new map on each call, so a caller can change it without affecting other callers;
     * the values are reward amounts keyed by task name.
     */
    public static Map<String, Integer> getDefaultGoldConfig() {
        HashMap<String, Integer> defalutMap = new HashMap<>();
        defalutMap.put("sign_in", 10);
        defalutMap.put("share_new", 3);
        defalutMap.put("share", 5);
        defalutMap.put("bind_cel", 100);
        defalutMap.put("recharge", 100);
        defalutMap.put("follow_wexin", 100);
        return defalutMap;
    }
}
