/*
 * Passes the server reply to a bind update check on to the caller's VersionCallBack. A transport
 * failure is logged and reported as -2. A reply whose status is at least BaseMsg.suc is parsed
 * with the checker's Gson into an AppQueryModel and delivered with code 0. A lower status is
 * reported as -3 with the message's log text.
 */
package org.synebex.update;

import android.util.Log;

import com.apkplug.CloudService.Model.AppQueryModel;
import com.apkplug.CloudService.Update.VersionCallBack;
import com.apkplug.base.BaseMsg;
import com.apkplug.base.MSGCallBack;
import com.core.sdk.utils.NetworkUtil;

import java.lang.reflect.Type;

import org.apache.http.Header;

class CheckUpdateBindCallback implements MSGCallBack {
    final UpdateChecker checker;
    private final VersionCallBack callback;

    CheckUpdateBindCallback(UpdateChecker checker, VersionCallBack callback) {
        this.checker = checker;
        this.callback = callback;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable responseString,
                          String error) {
        // Only a status of 0 triggers a network check through NetworkUtil, using the checker's
        // context, before the failure is reported.
        if (statusCode == 0) {
            NetworkUtil.checkNetwork(checker.context);
        }
        responseString.printStackTrace();
        Log.e("checkupdate", "onFailure:" + error);
        callback.onFailure(-2, "checkupdate An unexpected network error occurred.");
    }

    @Override
    public void onSuccess(BaseMsg entity) {

        if (entity.getStutes() >= BaseMsg.suc) {
            // A new token is built per reply to recover the full generic type for Gson.
            Type typeToken = new AppQueryBindTypeToken(this).getType();
            AppQueryModel appQueryMode = (AppQueryModel) checker.gson.fromJson(
                    entity.getMsg(), typeToken);
            callback.onSuccess(0, appQueryMode);
        } else {
            callback.onFailure(-3, entity.log());
        }

    }

}
