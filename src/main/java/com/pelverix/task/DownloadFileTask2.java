/*
 * Downloads a URL with a GET request and writes the response body to a local path; it runs as a
 * plain Runnable and returns nothing. Empty arguments, a non-success response or any exception end
 * it quietly, and exceptions are only printed.
 */
package com.pelverix.task;

import android.text.TextUtils;

import com.core.sdk.utils.HttpUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.OKHttpUtil;
import com.squareup.okhttp.Response;

/**
 * 下载文件，保存在手机本地.
 */
public class DownloadFileTask2 implements Runnable {

	private final String url;

	private final String savePath;

	public DownloadFileTask2(String url, String savePath) {
		this.url = url;
		this.savePath = savePath;
	}

	@Override
	public void run() {
		try {
			if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
				return;
			}
			Response response = (Response) OKHttpUtil.execute(OKHttpUtil.buildRequest(url, HttpUtil.Method.GET, null, null), null);
			if (response != null && response.isSuccessful()) {
				IOUtil.saveFileForInputStream(savePath, response.body().byteStream());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
