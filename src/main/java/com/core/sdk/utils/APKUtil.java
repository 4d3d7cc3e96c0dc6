/*
 * Builds an ACTION_VIEW intent with the package-archive MIME type and a file Uri;
 * FLAG_ACTIVITY_NEW_TASK lets any Context start it, not only an Activity.
 */
package com.core.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class APKUtil {

	/**
	 * Opens the system installer for the apk file.
	 */
	public static void installApk(File apkFile, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
