package com.core.sdk.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 常用的系统Intent
 */
public class IntentUtil {

	public static Intent createBrowserIntent(String url) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	/**
	 * 从相册选择图片
	 */
	public static Intent createPhotoPickerIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		// The picked image comes back as a content uri, which ImageUtil.getLocalPathFromUri can
		// turn into a path.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	/**
	 * 拍照, the photo is written to outputPath.
	 */
	public static Intent createPhotoTakeIntent(String outputPath) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outputPath)));
		return intent;
	}

	/**
	 * 裁剪图片: crops srcPath to an outputX x outputY image saved at outputPath.
	 */
	public static Intent createPhotoCropIntent(String srcPath, String outputPath, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(srcPath)), "image/*");
		intent.putExtra("crop", "true");
		// The aspect ratio is the output size itself, so 300 by 200 asks for a 3:2 crop.
		intent.putExtra("aspectX", outputX);
		intent.putExtra("aspectY", outputY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// With return-data false the image is left out of the result intent; it is read from
		// outputPath instead.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outputPath)));
		intent.putExtra("outputFormat", "JPEG");
		return intent;
	}
}
