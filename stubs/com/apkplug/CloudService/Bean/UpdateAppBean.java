// Stand-in for the apkplug cloud service: the request body of an update check, the apps to check.
package com.apkplug.CloudService.Bean;

import com.apkplug.CloudService.Model.AppModel;

import java.util.List;

public class UpdateAppBean {

    private List<AppModel> apps;

    public List<AppModel> getApps() {
        return apps;
    }
}
