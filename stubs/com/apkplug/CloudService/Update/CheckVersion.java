// Stand-in for the apkplug cloud service: the update checker that the app implements.
package com.apkplug.CloudService.Update;

import com.apkplug.CloudService.Bean.UpdateAppBean;

public interface CheckVersion {

    void checkupdate(UpdateAppBean entity, VersionCallBack callback);

    void checkupdatebind(UpdateAppBean entity, VersionCallBack callback);
}
