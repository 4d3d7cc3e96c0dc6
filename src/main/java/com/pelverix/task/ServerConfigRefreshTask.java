/*
 * Refreshes server-side settings: it fetches the config model from BookApi, records whether the
 * device runs MIUI, and saves the model through SettingUtil. No error dialog is shown, and the
 * result is always null.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.ServerConfigModel;
import com.pelverix.util.MiuiUtil;
import com.pelverix.util.SettingUtil;

import api2.BookApi;

public class ServerConfigRefreshTask extends BaseAsyncTask {

    @Inject
    BookApi serverApi;

    public ServerConfigRefreshTask(Context context) {
        super(context);
    }

    /**
     * 刷新服务器配置
     * @return 暂时无用
     */
    public Void refreshServerConfig() throws Exception {
        ServerConfigModel serverConfigModel = serverApi.getShowAlipayConfig();

//        在客户端判断是否是miui
        boolean isMiui = MiuiUtil.isMiui();
        // The MIUI flag is saved only after the server call returns, so an exception from that
        // call skips it.
        SettingUtil.setMiuiSystem(isMiui);

        // A null model leaves the previously saved one in place.
        if (serverConfigModel != null) {
            SettingUtil.setServerConfigModel(serverConfigModel);
        }
        return null;
    }

    @Override
    public Object doWork() throws Exception {
        return refreshServerConfig();
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }
}
