/*
 * Works out which chapters of one book count as bought and returns their ids as the keys of a map
 * whose values are all null. The locally known ids from `ChapterDownloadTask2.unmarkRunning` seed
 * the map. In auto mode, a remote config and the age of the bought-list file decide whether the
 * server is asked at all. A non-empty server answer replaces the map and is passed back to
 * `ChapterDownloadTask2.replacePendingChapterIds`.
 */
package com.pelverix.task.online;

import android.content.Context;

import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.enums.Request_Type_For_Buyed_List;
import com.pelverix.model.User;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.PathUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api2.BookApi;

public class BuyedListTask extends BaseAsyncTask<HashMap<String, String>> {

    /**
     * In auto mode this field is overwritten with the file or server mode, so a second run of the
     * same task object skips the auto decision.
     */
    Request_Type_For_Buyed_List requestType = Request_Type_For_Buyed_List.load_by_server;

    /**
     * 书籍id
     */
    String bookId;

    @Inject
    BookApi api;

    public BuyedListTask(Context context, String bookId, Request_Type_For_Buyed_List requestType) {
        super(context);
        this.bookId = bookId;
        this.requestType=requestType;
    }

    @Override
    protected HashMap<String, String> doWork() throws Exception {
        return this.loadBuyedMap();
    }

    protected HashMap<String, String> loadBuyedMap() throws Exception {

        User user=AppPreferences.getUser();
        // With no logged-in user, an empty user id is sent to the server.
        String userId = "";
        if(user!=null){
            userId=user.getUserID();
        }
        List<String> marked = ChapterDownloadTask2.unmarkRunning(bookId);

        if (marked == null) {
            marked = new ArrayList<String>();
        }
        HashMap<String, String> buyedMap = new HashMap<String, String>();

        // Only the keys matter; the map is used as a set of chapter ids.
        for (String chapterId : marked) {
            buyedMap.put(chapterId, null);
        }

        if(requestType==Request_Type_For_Buyed_List.load_by_auto){
            String cfgStr = "";
            // A failure to read the remote parameter, or to parse it as JSON, leaves `cfg` null so
            // that the defaults below apply.
            try{
                cfgStr = MobclickAgent.getConfigParams(this.getContext(), "buyed_cfg");
            }catch(Exception e){
            }
            Map<String, Long> cfg = null;
            if(StringUtil.isNotEmpty(cfgStr)){
                try{
                    cfg = GsonUtil.getGson().fromJson(cfgStr, new TypeToken<Map<String, Long>>() {
                    }.getType());
                }catch (Exception e){
                }
            }
            if(cfg==null||cfg.size()==0){
                // Default behaviour is to request, with a cache window of 4 hours (14400000 ms).
                cfg = new HashMap<String, Long>();
                cfg.put("need_request", 1L);
                cfg.put("cache_time", 4*3600000L);
            }
            // Any `need_request` value other than 1 returns the locally known chapters without any
            // request.
            if(cfg.get("need_request")!=1L){
                return buyedMap;
            }
            File buyedFile = new File(PathUtil.getBuyedListFilePath(bookId));
            long cacheTime = cfg.get("cache_time");
            long currentTime = System.currentTimeMillis();
            // A missing file reports a last-modified time of 0, which makes the age huge and
            // forces a server request. For example, a file written 1 hour ago under a 4-hour
            // window is treated as fresh.
            long dfVal=currentTime-buyedFile.lastModified();
            if(dfVal<=cacheTime){//文件被缓存的时间，未超过可接受时间
                requestType=Request_Type_For_Buyed_List.load_by_file;
            }else{
                requestType=Request_Type_For_Buyed_List.load_by_server;
            }
        }

        if(requestType!=Request_Type_For_Buyed_List.load_by_file){
            List<String> buyedList = api.getPurchasedChapters(bookId, userId,
                    marked.size());
            // An empty or null server answer keeps the locally known ids instead of clearing them.
            if (buyedList != null && buyedList.size() > 0) {
                buyedMap.clear();
                for (String chapterId : buyedList) {
                    buyedMap.put(chapterId, null);
                }
                ChapterDownloadTask2.replacePendingChapterIds(buyedList, bookId);
            }
        }
        return buyedMap;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return true;
    }


}
