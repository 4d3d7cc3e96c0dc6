package org.synebex.update;

import com.apkplug.CloudService.Model.AppModel;
import com.apkplug.CloudService.Model.AppQueryModel;

/**
 * Subclassing keeps AppQueryModel<AppModel> available at runtime despite erasure.
 */
class AppQueryTypeToken extends TypeReference<AppQueryModel<AppModel>> {
    final CheckUpdateCallback owner;

    AppQueryTypeToken(CheckUpdateCallback checkUpdateCallback) {
        owner = checkUpdateCallback;
    }
}
