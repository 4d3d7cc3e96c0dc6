/*
 * Captures the generic type AppQueryModel<AppModel> so Gson can parse bind update replies. The
 * owner field holds the creating callback.
 */
package org.synebex.update;

import com.google.gson.reflect.TypeToken;
import com.apkplug.CloudService.Model.AppModel;
import com.apkplug.CloudService.Model.AppQueryModel;

class AppQueryBindTypeToken extends TypeToken<AppQueryModel<AppModel>> {
    final CheckUpdateBindCallback owner;

    AppQueryBindTypeToken(CheckUpdateBindCallback checkUpdateBindCallback) {
        owner = checkUpdateBindCallback;
    }
}
