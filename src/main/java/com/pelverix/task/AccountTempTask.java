/*
 * Background task that returns a Boolean switch. The result is true only when a user is stored in
 * preferences, that user is not a temp user, and the remote config parameter
 * cfg_account_tmp_on_off_2 equals "1" after trimming.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.User;
import com.pelverix.util.AppPreferences;
import com.umeng.analytics.MobclickAgent;

public class AccountTempTask extends BaseAsyncTask {

    @Override
    public Object doWork() throws Exception {
        return isTempAccount();
    }

    public AccountTempTask(Context context) {
        super(context);
    }

    /**
     * A missing user, a temp user or an empty parameter all give false. Surrounding spaces are
     * ignored, so " 1 " counts as on.
     */
    public Boolean isTempAccount() throws Exception {
        User user = AppPreferences.getUser();
        if (user == null || user.isTempUser()) {
            return false;
        }
        String configValue = MobclickAgent.getConfigParams(getContext(), "cfg_account_tmp_on_off_2");
        if (StringUtil.isEmpty(configValue))
            return false;
        return "1".equals(configValue.trim());
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }
}
