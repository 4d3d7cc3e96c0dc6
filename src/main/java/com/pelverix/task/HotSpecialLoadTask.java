/*
 * Loads the hot list of specials for one special id from BookApi and keeps a per-id JSON file in
 * the cache directory as a fallback. A non-empty server list is written to that file and returned.
 * Otherwise the file is read back, and if that also yields nothing, the server's exception is
 * rethrown. No error dialog is shown.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.FileUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.enums.Special_Book_Load_Type;
import com.pelverix.model.Special;
import com.pelverix.util.PathUtil;

import api2.BookApi;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 热门系列获取
 * */
public class HotSpecialLoadTask extends BaseAsyncTask {

    @Inject
    BookApi serverApi;

    /**
     * Readable afterwards through getSpecialId, so callers can match a result to its request.
     */
    private int specialId;

    public HotSpecialLoadTask(Context context, int specialId) {
        super(context);
        this.specialId = specialId;
    }

    @Override
    public Object doWork() throws Exception {
        return loadHotSpecials();
    }

    public List<Special> loadHotSpecials() throws Exception {
        Exception err=null;
        List<Special> result=null;
        // The cache file name includes the specialId, so each id keeps its own fallback data.
        String cachedFile= PathUtil.getCachePath()+"specail_hot_"+specialId+".dat";
        // A server exception is held instead of thrown, so the cached list can still be served.
        try{
            result=serverApi.getSpecials(specialId, Special_Book_Load_Type.hot.name());
        }catch (Exception e){
            err=e;
        }

        // Only a non-empty list overwrites the file, so an empty reply never erases earlier data.
        if(result!=null && result.size()>0){
//            先存入文件
            String tmpStr=GsonUtil.getGson().toJson(result);
            try {
                FileUtil.saveTextToFilePath(cachedFile, tmpStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            String cachedStr=null;
            try {
                cachedStr=FileUtil.getTextByFilePath(cachedFile);
                if(StringUtil.isNotEmpty(cachedStr)) {
                    Type listType = new TypeToken<List<Special>>() {
                    }.getType();
                    result = GsonUtil.getGson().fromJson(cachedStr, listType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When both sources are empty and the server call did not throw, the method returns
            // null or an empty list without raising an error.
            if(result==null || result.size()==0){
                if(err!=null){
                    throw err;
                }
            }
        }
        return result;
    }

    public int getSpecialId() {
        return specialId;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }
}
