package org.synebex.update;

import com.apkplug.CloudService.Model.AppModel;
import com.apkplug.CloudService.Model.AppQueryModel;

/**
 * Subclassing keeps AppQueryModel<AppModel> available at runtime despite erasure.
 */
class AppQueryBindTypeToken extends TypeReference<AppQueryModel<AppModel>> {
    final CheckUpdateBindCallback owner;

    AppQueryBindTypeToken(CheckUpdateBindCallback checkUpdateBindCallback) {
        owner = checkUpdateBindCallback;
    }
}
