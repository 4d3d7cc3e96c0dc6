/*
 * Background task that reads the ad show probability from a remote config parameter, stores it in
 * AppPreferences and returns it. The static getter later reads the stored value without fetching
 * again.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.util.AppPreferences;
import com.umeng.analytics.MobclickAgent;

/**
 * 请求广告显示概率任务
 */
public class AdProbabilityTask extends BaseAsyncTask {

    private Context     context;

    @Override
    protected Object doWork() throws Exception {
        return loadAdShowProbability();
    }

    public AdProbabilityTask(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * An empty parameter returns 0 and leaves the stored probability as it was. A non-numeric
     * value makes parseInt throw, which ends doWork with that exception.
     */
    protected Integer loadAdShowProbability() throws Exception {
        String showProbability = MobclickAgent.getConfigParams(context, "sxyj_gdt_ad_show_probability");

        if(StringUtil.isEmpty(showProbability)) return 0;
        int probability = Integer.parseInt(showProbability);
        AppPreferences.setAdShowProbability(probability);
        return probability;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }

    public static int getAdShowProbability(){
        return AppPreferences.getAdShowProbability();
    }
}
