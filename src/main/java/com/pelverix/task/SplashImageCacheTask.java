/*
 * Keeps splash screen images on local storage. It reuses the JSON splash config file if that file
 * is at most four hours old; otherwise it fetches the config from BookApi and rewrites the file.
 * It then walks every image URL in the config and starts a DownloadFileTask for each one whose
 * local file is missing or empty. Errors are printed rather than thrown, no error dialog is shown,
 * and the result is always null.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.core.BaseApplication;
import com.core.sdk.extra.task.DownloadFileTask;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.ImagesItem;
import com.pelverix.model.SplashConfig;
import com.pelverix.util.PathUtil;

import api2.BookApi;

import java.io.File;
import java.util.ArrayList;

/**
 * 用于缓存闪屏图片的資料
 */
public class SplashImageCacheTask extends BaseAsyncTask {

    @Inject
    BookApi serverApi;

    public SplashImageCacheTask(Context context) {
        super(context);
    }

    @Override
    public Object doWork() throws Exception {
        return cacheSplashImages();
    }

    public Void cacheSplashImages() throws Exception {
//        下载、缓存闪屏页面的图片
        String jsonText = PathUtil.getConfigDataPath();
        // Four hours in milliseconds: 1000*60*60*4 = 14,400,000.
        long hour = 1000L * 60L * 60L * 4L;//4小时缓存
        File jsonFile = new File(jsonText);
        long nowDatetime = System.currentTimeMillis();

        SplashConfig config = null;
        // Age is measured from the file's last-modified time; for example, a file written 5 hours
        // ago is ignored and the config is fetched again.
        if (IOUtil.fileExist(jsonText) && (nowDatetime - jsonFile.lastModified()) <= hour) {
            try {
                String fileText = IOUtil.getFileForText(jsonText);
                config = GsonUtil.getGson().fromJson(fileText, SplashConfig.class);
            } catch (Exception e) {
                // A file that can't be read or parsed falls through to the server fetch.
                config = null;
                e.printStackTrace();
            }
        }
        if (config == null) {
            try {
                config = serverApi.getSplashConfig();
                // Only a non-null config is written, so a failed fetch leaves the old file in
                // place.
                if (config != null) {
                    IOUtil.saveFileForText(jsonText, GsonUtil.getGson().toJson(config));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (config != null && config.getMySplash() != null) {
            ArrayList<ImagesItem> items = config.getMySplash().getImages();
            if (items != null) {
                for (ImagesItem item : items) {
                    ArrayList<String> urlList = item.getImageurls();
                    if (urlList != null && urlList.size() != 0) {
                        for (String url : urlList) {
                            if (url == null) {
                                continue;
                            }
                            if (url.trim().length() == 0) {
                                continue;
                            }
                            if (!StringUtil.toLowerCase(url).startsWith("http")) {
                                continue;
                            }
                            String imagePath = PathUtil.getSplashFilePath(url);
                            File file = new File(imagePath);
                            // An existing non-empty file is kept as is; a zero-length file is
                            // downloaded again.
                            if (file.exists() && file.length() > 0) {

                            } else {
                                // Each download is handed to DownloadFileTask.createTask with the
                                // app's default message sender and the URL's splash path as its
                                // target.
                                DownloadFileTask.createTask(BaseApplication.getDefaultMessageSender(), null, url, imagePath);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }
}
