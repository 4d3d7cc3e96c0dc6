/*
 * Loads a bitmap from a local file in a background task. When url names an existing file, it first
 * calls IOUtil.copyFile with filePath and url. Files that are too small or that cannot be decoded
 * are deleted.
 */
package com.pelverix.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.ImageUtil;

import roboguice.util.RoboAsyncTask;

public class BitmapLoadTask extends RoboAsyncTask {
    String url = null;
    String filePath = null;

    @Override
    public Object call() throws Exception {
        return loadBitmap();
    }

    public BitmapLoadTask(Context context, String url, String filePath) {
        super(context);
        this.url = url;
        this.filePath = filePath;
    }

    public Bitmap loadBitmap() throws Exception {
        // url is checked as a local path here, so a value that is not an existing file skips the
        // copy and only filePath is examined.
        if (IOUtil.fileExist(url)) {
            IOUtil.copyFile(filePath, url);
        }

        if (IOUtil.fileExist(filePath)) {

            long size = IOUtil.getFileSize(filePath);

            /*
			 * 如果图片不大于1k，直接删除
			 * **/
            if (size > 1024) {
                Bitmap bp = ImageUtil.getBitmap(filePath);
                // A file over 1024 bytes that still decodes to null is deleted and reported as an
                // exception naming both paths, so the same bad file is not decoded again.
                if (bp == null) {
                    IOUtil.delete(filePath);
                    throw new Exception("can't load bitmap from file:"
                            + filePath + " url=" + url);
                }
                return bp;
            }
            IOUtil.delete(filePath);
        }

        // Null comes back when filePath does not exist or held 1024 bytes or less.
        return null;
    }

    /**
     * Caller-attached string that loading never reads.
     */
    private String extra = null;

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }
}
