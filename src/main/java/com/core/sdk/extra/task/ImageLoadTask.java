/*
 * Runs in the background through RoboAsyncTask and returns a decoded bitmap or throws. A file at
 * savePath that has content serves as the cache. Otherwise the body is downloaded to a temporary
 * file and then renamed into place, so an interrupted download never leaves a partial file at
 * savePath. A file that fails to decode is deleted, so the next load fetches it again.
 */
package com.core.sdk.extra.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.core.sdk.utils.HttpUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.ImageUtil;
import com.core.sdk.utils.OKHttpUtil;
import com.squareup.okhttp.Response;

import java.io.IOException;

import roboguice.util.RoboAsyncTask;

/**
 * Loads an image in the background: from savePath when that file exists, otherwise downloaded
 * from url into savePath first. With an image width set, the bitmap is decoded scaled down to
 * about that width.
 */
public class ImageLoadTask extends RoboAsyncTask<Bitmap> {

	private final String url;
	private final String savePath;
	/**
	 * 0 means no width is passed to the decoder.
	 */
	private int imageWidth = 0;
	/** Marks which item the load is for, so a recycled view can tell a stale result. */
	private String uuid;

	public ImageLoadTask(Context context, String url, String savePath) {
		super(context);
		this.url = url;
		this.savePath = savePath;
	}

	@Override
	public Bitmap call() throws Exception {
		// A missing or empty file counts as not cached.
		if (!IOUtil.fileExist(savePath) || IOUtil.getFileSize(savePath) <= 0) {
			Response response = OKHttpUtil.execute(OKHttpUtil.buildRequest(url, HttpUtil.Method.GET, null, null), null);
			if (!response.isSuccessful()) {
				// The body is closed before throwing so the connection is released.
				response.body().close();
				throw new IOException("image load failed,code=" + response.code() + ",url=" + url);
			}
			String tmpPath = savePath + "_tmp";
			boolean saved = IOUtil.saveFileForInputStream(tmpPath, response.body().byteStream());
			response.body().close();
			// A failed write or a failed rename removes the temporary file and leaves savePath
			// untouched.
			if (!saved || !new java.io.File(tmpPath).renameTo(new java.io.File(savePath))) {
				IOUtil.delete(tmpPath);
				throw new IOException("image save failed,path=" + savePath);
			}
		}
		Bitmap bitmap = imageWidth > 0 ? ImageUtil.getBitmap(savePath, imageWidth, 0) : ImageUtil.getBitmap(savePath);
		if (bitmap == null) {
			IOUtil.delete(savePath);
			throw new IOException("image decode failed,path=" + savePath);
		}
		return bitmap;
	}

	public String getUrl() {
		return url;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
