/*
 * Keeps the app config cached in preferences. It refreshes the config from the server when it is
 * missing or older than four hours, and falls back to the cached copy when the request fails. The
 * static helpers read the cached config, or a new default, without any network call.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.ConfigInfo;
import com.pelverix.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import api2.BookApi;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class ConfigTask extends BaseAsyncTask {

	@Inject
	BookApi apiClient;

	@Override
	public Object doWork() throws Exception {
		return this.loadConfig();
	}

	public ConfigTask(Context context) {
		super(context);
	}

	public ConfigInfo loadConfig() throws Exception {
		ConfigInfo configInfo = AppPreferences.getConfigInfo();

		// 4 * 3600 * 1000 is 14,400,000 ms, which is four hours counted from getLastUpdateTime.
		if (configInfo == null || System.currentTimeMillis() - configInfo.getLastUpdateTime() > 4 * 3600 * 1000) {
			ConfigInfo cachedInfo = configInfo;
			// Version 0 is sent when nothing is cached.
			int oldVer = configInfo == null ? 0 : configInfo.getVer();
			configInfo = null;
			try {
				configInfo = apiClient.getConfigInfo(oldVer);
			} catch (Exception e) {
				// fall back to the cached config below
			}
			if (configInfo != null) {
				AppPreferences.setConfigInfo(configInfo);
			} else {
				configInfo = cachedInfo;
			}

		}

		return configInfo;
	}

	@Override
	protected boolean shouldShowErrorDialog() {
		return false;
	}

	@Override
	protected int getRetryCount() {
		return 1;
	}

	public static List<String> getDownloadUrlPrefixes() {
		// Entries are split on ";" and each is cut at its first ":", so "host1:81;host2" gives
		// ["host1", "host2"].
		String[] allUrls = getConfigOrDefault().getDownloadurlprefix().split(";");
		List<String> res = new ArrayList<String>();
		try {
			for (String item : allUrls) {
				if (item.contains(":")) {
					item = item.split(":")[0];
				}
				res.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public static ConfigInfo getConfigOrDefault() {
		ConfigInfo res = AppPreferences.getConfigInfo();
		if (res == null) {
			res = ConfigInfo.getNewInstance();
		}
		return res;
	}

}
