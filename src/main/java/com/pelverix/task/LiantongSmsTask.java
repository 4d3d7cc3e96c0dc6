/*
 * Background task that reports whether a remote config switch is on. The parameter must equal "1"
 * after StringUtil.replaceTrim_R_N, and a failed lookup or an empty value gives false.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.pelverix.base.BaseAsyncTask;
import com.umeng.analytics.MobclickAgent;

public class LiantongSmsTask extends BaseAsyncTask {

    @Override
    public Object doWork() throws Exception {
        return isLiantongSmsEnabled();
    }

    public LiantongSmsTask(Context context) {
        super(context);
    }

    public Boolean isLiantongSmsEnabled() throws Exception {
        String configValue=null;
        try {
            // Exceptions from the lookup are swallowed, so the switch simply reads as off.
            configValue = MobclickAgent.getConfigParams(getContext(), "sms_liantong_onoff");
        } catch (Exception e) {
        }
        if (StringUtil.isEmpty(configValue))
            return false;
        return "1".equals(StringUtil.replaceTrim_R_N(configValue));
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }
}
