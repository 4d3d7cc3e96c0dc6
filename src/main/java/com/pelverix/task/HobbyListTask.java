/*
 * Background task that returns the hobby book list as a map of string keys to string values. It
 * first reads the cached hobby_list.data file in the config directory. It refreshes from a remote
 * config parameter when that cache is empty, unreadable or at least four hours old. A non-empty
 * remote map is written back to the file. When the remote value is empty or parses to nothing, a
 * built-in default map is returned and is not saved.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.FileUtil;
import com.core.sdk.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.util.PathUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class HobbyListTask extends BaseAsyncTask {

    @Override
    public Object doWork() throws Exception {
        return loadHobbyList();
    }

    public HobbyListTask(Context context) {
        super(context);
    }

    public Map<String, String> loadHobbyList() throws Exception {
        String filePath = PathUtil.confDir + "hobby_list.data";
        File file = new File(filePath);
        Map<String, String> map = null;
        // Parse errors are ignored and leave map null, which forces the remote fetch below.
        if (file.exists() && file.length() > 0) {
            try {
                String text = FileUtil.getTextByFilePath(filePath);
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                map = GsonUtil.getGson().fromJson(text, type);
            } catch (Exception e) {
            }
        }
        // For a missing file lastModified returns 0, so the age is huge and the refresh branch
        // runs. The limit 4 * 3600 * 1000 is 14,400,000 ms, which is four hours.
        long timeLen = System.currentTimeMillis() - file.lastModified();
        if (map == null || map.size() <= 0 || timeLen >= 4 * 3600 * 1000L) {
            String config = null;
            try {
                config = MobclickAgent.getConfigParams(getContext(), "user_hobby_book_list_config");
            } catch (Exception e) {
            }
            // An empty or failed fetch returns the default map even if a stale cached map was
            // read. The stale file is left as it is.
            if(config==null||config.trim().length()==0){
                map=defaultHobbyList();
            }else {
                try {
                    Type type = new TypeToken<Map<String, String>>() {
                    }.getType();
                    map = GsonUtil.getGson().fromJson(config, type);
                    // Only a non-empty parsed map is saved, so the file's modified time, which
                    // serves as the cache age, changes only then.
                    if (map != null && map.size() > 0) {
                        FileUtil.saveTextToFilePath(filePath, GsonUtil.getGson().toJson(map));
                    }
                } catch (Exception e) {
                }
                if(map==null||map.size()==0) {
                    map=defaultHobbyList();
                }
            }
        }
        return map;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }

    /**
     * Builds the fallback from a fixed JSON literal whose values are strings joined by ":::". A
     * parse failure returns an empty map, so the result is never null.
     */
    private static HashMap<String, String> defaultHobbyList() {
        String defaultConfig = "{\"3\":\"262aa2bff779419bbc2a8529d9c44c1e:::8d0ced252454433f924d3308e5f2fad0:::4e64f8ae26104766a584402db8b16bf8:::4d2dfa9558864baa8b86a92443cc0530:::05dcea21c70e44229bcb14dbf88a3cec:::07f702baf6cb4093a8ae4ac7d95e92af:::b533e28839664c56a2117b7abf0eebfc\",\"2\":\"cb10764558cb4684b07e35ba37a676d0:::cc59c4064a774155acd259f09fee350a:::6caa2cbe9fb446b6911b78bd8c6840f6:::6e1b330b9771424e848d6de8a8104f98:::ad009f002be447b3a8e7f65112b45141:::e8e7342eaf0c4fe698d31203bc5425f7:::fd498597ea3d41a68da8c387d9c5cc33:::051d6b389c304675a0599eb16a25f18f:::395bd140c8f247a9a03cf943ac0c8568\",\"1\":\"07f702baf6cb4093a8ae4ac7d95e92af:::10a6ba4615a04deaa9b6b27f743422a4:::75d6f6f2ffca4423919dc8974408701b:::ccd5d58b21cf40899683e983b345608e:::e296c8462e0e47c5bfca9a8ef6284eef:::6b3ea00c9abb4186b36de076053b7054:::71e88fe0ed7849b3ac2ac9d0384a3a9b:::9409afc69a19470bb9ac03ca8a6dff5f:::8b5545b9ab83460da21aa4c69f6d4b2c\",\"22\":\"0d9a736a7dff46ad83dfe94e8e02e439:::acf2fd46a3354bbaba0de745e83f2dec:::401a689833b343d19a4a25fffd366894\"}";
        HashMap<String,String> map=null;
        try {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            map = GsonUtil.getGson().fromJson(defaultConfig, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(map==null) return new HashMap<>();
        return map;
    }
}
