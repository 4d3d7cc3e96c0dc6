/*
 * Loads the XPath models from a cache file or from `BookApi`, and finds the model for a partner
 * name. `fetchModels` prefers a non-empty cache file written less than 4 hours ago, and otherwise
 * asks the server. If the server fails or returns nothing, it falls back to stale cached models.
 * `findModel` tries the cached path first and then forces a server fetch when no model matches.
 */
package com.pelverix.task.online;

import android.content.Context;

import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.XPathModel;
import com.pelverix.util.PathUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import api2.BookApi;

public class XPathModelTask extends BaseAsyncTask {

    @Inject
    BookApi api;

    public XPathModelTask(Context context) {
        super(context);
    }

    @Override
    protected int getRetryCount() {
        return 2;
    }

    @Override
    protected Object doWork() throws Exception {
        return this.loadModels();
    }

    protected List<XPathModel> loadModels() throws Exception {
        return XPathModelTask.fetchModels(this.api, false);
    }

    public static XPathModel findModel(BookApi api, String partner) throws Exception {
        XPathModel model = null;
        String storeName = StringUtil.toLowerCase(partner);
        // The partner name is lowercased once; a miss on cached data triggers a second lookup that
        // bypasses the cache.
        model = findMatch(storeName, fetchModels(api, false));
        if (model == null) {
            model = findMatch(storeName, fetchModels(api, true));
        }
        return model;
    }

    /**
     * Returns the first model whose partner matches ignoring case, or null for a null or empty
     * list.
     */
    private static XPathModel findMatch(String partner, List<XPathModel> models) {
        if (models == null || models.size() == 0) {
            return null;
        }
        for (XPathModel model : models) {
            String storeNamexx = StringUtil.toLowerCase(model.getPartner());
            if (storeNamexx != null && storeNamexx.equalsIgnoreCase(partner)) {
                return model;
            }
        }
        return null;
    }

    public static List<XPathModel> fetchModels(BookApi api, boolean forceServer) throws Exception {
        List<XPathModel> models = null;

        String mCFile = PathUtil.getXPathCacheFilePath();
        if (forceServer == false) {
            File f = new File(mCFile);
            boolean canread = false;
            Type tt = new TypeToken<List<XPathModel>>() {
            }.getType();
            if (f.exists() && f.length() > 0) {
                canread = true;
            }
            if (canread) {
                try {
                    String txt = IOUtil.getFileForText(mCFile);
                    models = GsonUtil.getGson().fromJson(txt, tt);
                } catch (Exception e) {
                    // A cache file that cannot be read or parsed is deleted, so the next call
                    // falls through to the server.
                    IOUtil.deleteFile(f);
                }
            }
            if (models != null && models.size() > 0) {
                long df = (System.currentTimeMillis() - f.lastModified());
                // The cache is valid for 4 hours (14400000 ms), measured from the file's
                // last-modified time.
                if (df < 4 * 3600000) {
                    return models;
                }
            }
        }
        boolean useOld = false;
        Exception error = null;
        List<XPathModel> newModels = null;
        try {
            newModels = api.getXpaths();
        } catch (Exception e) {
            error = e;
        }
        // On an empty or failed server fetch, stale cached models are used. They are not written
        // back, so the file's age is unchanged and the next call asks the server again. With
        // `forceServer` set, `models` is still null, so no fallback applies.
        if ((newModels == null || newModels.size() == 0) && (models != null && models.size() > 0)) {
            useOld = true;
            newModels = models;
        }

        // The server exception is rethrown only when there is no data to return. An empty server
        // answer without an exception returns that empty or null list.
        if (newModels == null || newModels.size() <= 0) {
            if (error != null) {
                throw error;
            }
        } else {
            if (!useOld) {
                try {
                    IOUtil.saveFileForText(mCFile, GsonUtil.getGson().toJson(newModels));
                } catch (Exception e) {
                }
            }
        }
        models = newModels;
        return models;
    }


}
