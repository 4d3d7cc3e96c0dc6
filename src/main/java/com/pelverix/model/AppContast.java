/*
 * Holds app-wide string constants for separators, channel names and extra keys, plus static checks
 * for debug mode, test-URL use and whether the current analytics channel counts as first-publish.
 */
package com.pelverix.model;

import com.core.sdk.utils.StringUtil;
import com.pelverix.base.SupperApplication;

import java.util.HashMap;

public class AppContast {
    public static final String ERR_MSG_HELPER_NOT_INITED = "helper not inited";
    /**
     * A value joined with this separator must not itself contain ":::", or splitting it apart
     * again misaligns the fields.
     */
    public static final String DELIMITER_STR = ":::";
    public static final String SYNC_NOTES_STR = "_";
    public static final String AES_SEED_Key = "AES_SEED_KEY_PLACEHOLDER";

    public static final String CHANNEL_360 = "aireader_360";
    public static final String CHANNEL_91 = "aireader_91";
    public static final String CHANNEL_WanDouJia = "aireader_wandoujia";
    public static final String CHANNEL_HUAWEI = "aireader_huawei";
    public static final String CHANNEL_LENOVO = "aireader_lenovo";
    public static final String CHANNEL_TAOBAO = "aireader_taobao";
    public static final String CHANNEL_UC = "aireader_uc";
    public static final String CHANNEL_JinLi = "aireader_jinli";
    public static final String CHANNEL_BaiDu = "aireader_baidu";
    public static final String CHANNEL_HIAPK = "aireader_hiapk";

    public static final String KEY_WORD_SEARCH = "key_word";
    public static final String KEY_CHAPTER_INDEX = "chapter_index";

    /**
     * 是否调试模式
     */
    public static boolean isDebugModel() {
        return true;
    }

    /**
     * 是否测试URL
     */
    public static boolean isIsTestUrl() {
        return false;
    }

    public static final int INTERVAL_VERSION_CODE = 2;
    //首发渠道
    private static final HashMap<String, String> FIRST_PUBLISH = new HashMap<>();

    /**
     * 是否首发渠道
     */
    public static boolean isFirstPublish() {
        String channel = SupperApplication.getAnalyticsChannel();
        boolean b = false;
        // A null or empty channel returns false without touching the map.
        if (StringUtil.isEmpty(channel)) {
            b = false;
        } else {
            // Makes the match case-insensitive, so "AIREADER_360" and "aireader_360" look up the
            // same key.
            channel = StringUtil.toLowerCase(channel);
            b = FIRST_PUBLISH.containsKey(channel);
        }
        return b;
    }

}
