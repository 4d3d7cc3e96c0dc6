/*
 * Loads the pick-up-gold PopupConfig, caching it as JSON in the config directory. A cached copy
 * stamped less than 24 hours ago is returned without a network call; otherwise the config is
 * fetched from UserApi, stamped and saved. When the fetch fails or returns null, the stale cached
 * copy is used, or a built-in default when there is none. Parse, network and write errors are all
 * swallowed.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.FileUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.Result;
import com.pelverix.util.PathUtil;
import com.pelverix.util.PopupConfig;

import api2.UserApi;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PickUpGoldConfigTask extends BaseAsyncTask
{
    @Inject
    UserApi configService;

    final  String configPath= PathUtil.getConfDir()+"pick_up_gold_config.data";

    @Override
    protected Object doWork() throws Exception {
        return loadConfig();
    }

    public PickUpGoldConfigTask(Context context) {
        super(context);
    }

    protected PopupConfig loadConfig() throws Exception {
        PopupConfig popupConfig=null;
        String cfg= FileUtil.getTextByFilePath(configPath);
        PopupConfig cachedConfig=null;
        if(StringUtil.isNotEmpty(cfg)){
            Type type=new TypeToken<PopupConfig>(){}.getType();
            try{
                cachedConfig= GsonUtil.getGson().fromJson(cfg,type);
            }catch (Exception e){
            }
        }
        // The age is measured from lastShowTime, which saveConfig sets to the fetch time; the
        // limit is 86,400,000 ms, so a copy saved 10 hours ago (36,000,000 ms) is returned as is.
        if(cachedConfig!=null){
            long diff=System.currentTimeMillis()-cachedConfig.getLastShowTime();
            if(diff<1000*60*60*24){
                return cachedConfig;
            }
        }

        try {
             popupConfig=configService.getPickGoldConfig();
        }catch (Exception e){
        }

        // Neither the stale cache nor the default is written back, so the next call tries the
        // network again.
        if(popupConfig==null){
            if(cachedConfig==null){
                cachedConfig=defaultConfig();
            }
        }else{
            saveConfig(popupConfig);
            cachedConfig=popupConfig;
        }
        return cachedConfig;
    }

    /**
     * Builds a fallback from fixed values with the current time; this object is never saved to the
     * cache file.
     */
    private PopupConfig defaultConfig(){
        Map<String, Integer> rewardCognMap=new HashMap<>();
        rewardCognMap.put("1", 50);
        rewardCognMap.put("2",40);
        rewardCognMap.put("5",10);
        PopupConfig popupConfig =new PopupConfig(rewardCognMap,2000,5,System.currentTimeMillis());
        return popupConfig;
    }

    private void saveConfig(PopupConfig p){
        String json=null;
        // Stamping before serialising puts the fetch time in the file, which loadConfig compares
        // against on later calls.
        p.setLastShowTime(System.currentTimeMillis());

        json= GsonUtil.getGson().toJson(p);
        try {
            // The config is written as a bare PopupConfig, which loadConfig parses directly.
            FileUtil.saveTextToFilePath(configPath,json);
        }catch (Exception e){
        }
    }

}
