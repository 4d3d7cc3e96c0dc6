/*
 * Bitmap and view-size helpers. They re-encode images as size-limited JPEG and decode large images
 * with less memory by picking a power-of-two sample size from a bounds-only first pass. They also
 * size views in pixels using ScreenUtil's dip conversion and resolve image uris to file paths
 * through the media store.
 */
package com.core.sdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具类
 */
public class ImageUtil {

	/**
	 * Sets the view's width and height in pixels, keeping its layout params type.
	 */
	public static void setLayoutParamsByPX(View view, int width, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// Without existing params a plain ViewGroup.LayoutParams is created. Otherwise the
		// existing object is changed in place, so margins and other subclass fields survive.
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(width, height);
		} else {
			lp.width = width;
			lp.height = height;
		}
		view.setLayoutParams(lp);
	}

	/**
	 * Same as setLayoutParamsByPX with the sizes given in dip.
	 */
	public static void setLayoutParams(View view, int widthDip, int heightDip) {
		Context context = view.getContext();
		setLayoutParamsByPX(view, ScreenUtil.dip2px(context, widthDip), ScreenUtil.dip2px(context, heightDip));
	}

	/**
	 * Re-encodes the bitmap as JPEG, lowering the quality (and then the size) until it takes at
	 * most maxKb kilobytes.
	 */
	public static Bitmap compressImage(Bitmap image, int maxKb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap bitmap = image;
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Size is counted in whole KB: a 1535-byte result counts as 1 KB.
		while (out.size() / 1024 > maxKb) {
			out.reset();
			// Quality steps down through 100, 90, … 10. Only after that does each further round
			// halve the bitmap, keeping quality at 10, with no side ever below 1 pixel.
			if (quality > 10) {
				quality -= 10;
			} else {
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
						Math.max(1, bitmap.getHeight() / 2), true);
			}
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		byte[] data = out.toByteArray();
		// Decoding the final JPEG bytes means the returned bitmap carries the compression loss.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Decodes the file scaled down by a power of two so it is not much larger than width x height;
	 * a size of 0 leaves that side free.
	 */
	public static Bitmap getBitmap(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = sampleSize(opts, width, height);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap getBitmap(byte[] data, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		opts.inSampleSize = sampleSize(opts, width, height);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	private static int sampleSize(BitmapFactory.Options opts, int width, int height) {
		int size = 1;
		if (width <= 0 && height <= 0) {
			return size;
		}
		// Doubles while one more halving would still keep every given side at or above its target.
		// For 4000x3000 with width 1000 and height 0, size goes to 2, then 4, then stops because
		// 4000/8 is 500, so the image decodes 1000 wide.
		while ((width <= 0 || opts.outWidth / (size * 2) >= width)
				&& (height <= 0 || opts.outHeight / (size * 2) >= height)) {
			size *= 2;
		}
		return size;
	}

	/**
	 * The file path behind a file:// or content:// uri, or null when it has none.
	 */
	public static String getLocalPathFromUri(Uri uri, Context context) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reached when there is no row, the cursor is null or the query fails.
		return null;
	}
}
