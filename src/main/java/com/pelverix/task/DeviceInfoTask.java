/*
 * Reports whether this device may be used: it loads the error device list, then checks the device
 * uuid against it.
 */
package com.pelverix.task;

import android.content.Context;

import com.pelverix.base.BaseAsyncTask;
import com.pelverix.service.SettingService;

/**
 * 检查本设备是否可用：设备ID在异常设备列表中时返回false
 */
public class DeviceInfoTask extends BaseAsyncTask<Boolean> {

    public DeviceInfoTask(Context context) {
        super(context);
    }

    @Override
    protected Boolean doWork() throws Exception {
        new ErrorDeviceIdsTask(getContext()).loadErrorDeviceIds();
        // The result is the negation of ErrorDeviceIdsTask.markRunning for this device's uuid.
        return !ErrorDeviceIdsTask.markRunning(SettingService.getDeviceUuid());
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }
}
