// Stand-in for the apkplug cloud service: told the outcome of an update check.
package com.apkplug.CloudService.Update;

import com.apkplug.CloudService.Model.AppQueryModel;

public interface VersionCallBack {

    void onSuccess(int code, AppQueryModel model);

    void onFailure(int code, String message);
}
