/*
 * Runs cloud update checks. Each method rejects a missing app list, or one with more than 30 apps,
 * with code -3. It then serializes the bean to JSON and posts it through UpdateRequest, with a
 * callback that parses the reply using this object's Gson.
 */
package org.synebex.update;

import com.google.gson.Gson;
import android.content.Context;

import com.apkplug.CloudService.Bean.UpdateAppBean;
import com.apkplug.CloudService.Update.CheckVersion;
import com.apkplug.CloudService.Update.VersionCallBack;

/**
 * <p>
 * Description : 升级访问器<br>
 * </p>
 */
public class UpdateChecker implements CheckVersion {
	/**
	 * Shared with the callbacks, which use it to parse replies.
	 */
	Gson gson = new Gson();
	/**
	 * Read by the callbacks to check the network after a status-0 failure.
	 */
	Context context = null;

	public UpdateChecker(Context context) {
		this.context = context;
	}

	@Override
	public void checkupdate(UpdateAppBean entity, VersionCallBack callback) {

		if (entity.getApps() == null) {
			callback.onFailure(-3, "app is null");
			return;
		}
		// A list of 30 apps passes; a list of 31 is rejected before any request is made.
		if (entity.getApps().size() > 30) {
			callback.onFailure(-3, "app is max to 30");
			return;
		}
		String post = gson.toJson(entity);
		UpdateRequest.checkUpdate(context, post,
				false, new CheckUpdateCallback(this, callback));
	}

	@Override
	public void checkupdatebind(UpdateAppBean entity, VersionCallBack callback) {
		if (entity.getApps() == null) {
			callback.onFailure(-3, "app is null");
			return;
		}
		if (entity.getApps().size() > 30) {
			callback.onFailure(-3, "app is max to 30");
			return;
		}
		String post = gson.toJson(entity);
		UpdateRequest.checkUpdateBind(context, post,
				false, new CheckUpdateBindCallback(this, callback));
	}
}
