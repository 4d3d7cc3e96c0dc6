/*
 * Captures the generic type AppQueryModel<AppModel> so Gson can parse update check replies. The
 * owner field holds the creating callback.
 */
package org.synebex.update;

import com.google.gson.reflect.TypeToken;
import com.apkplug.CloudService.Model.AppModel;
import com.apkplug.CloudService.Model.AppQueryModel;

class AppQueryTypeToken extends TypeToken<AppQueryModel<AppModel>> {
    final CheckUpdateCallback owner;

    AppQueryTypeToken(CheckUpdateCallback checkUpdateCallback) {
        owner = checkUpdateCallback;
    }
}
