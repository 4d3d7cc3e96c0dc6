/*
 * Keeps the app's persistent settings and saved records in one private SharedPreferences file,
 * exposed as static getters and setters. init must run first, because most methods read the static
 * preferences field it fills. Simple values sit under fixed keys, and a few sit under keys built
 * from a caller-supplied id. Model objects are stored as Gson JSON strings; their getters parse
 * them back and return null or a fresh default object when the string is empty or fails to parse.
 * A few values are mirrored to files so a getter can recover them when the preferences entry is
 * empty. Two values are also held in static in-memory caches, and the user and server-config
 * methods share one lock.
 */
package com.pelverix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.core.sdk.utils.DateUtil;
import com.core.sdk.utils.FileUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.pelverix.base.SupperApplication;
import com.pelverix.enums.UserHobbyType;
import com.pelverix.model.ConfigInfo;
import com.pelverix.model.PayItemResult;
import com.pelverix.model.ServerConfigModel;
import com.pelverix.model.ShareInfo;
import com.pelverix.model.UmengAllConfig;
import com.pelverix.model.User;
import com.pelverix.model.VipInfo;
import com.pelverix.task.UmengConfigTask;

import java.util.Map;

/**
 * app配置参数
 */
public class AppPreferences {

    /**
     * Name of the single preferences file that holds every key below; changing it makes all
     * getters start from an empty store.
     */
    private static final String PREFS_NAME = "com_ireader_city_you_qi";  //配置文件名
    /**
     * Each getter and setter pair must use the same key constant; changing a key's string leaves
     * any value saved under the old string unread.
     */
    private static final String LAST_SORT_TYPE_KEY="KEY_LAST_SORT_TYPE_BY_USER";   //上次排序方式
    private static final String INSTALL_VERSION_CODE_KEY="KEY_LAST_INSTALL_VERSION_CODE";  //应用版本号 kEY

    private static final String INSTALL_TIME_KEY = "KEY_INSTALL_TIME_LAST_V2";                 //应用安装时间key
    private static final String CHANGE_MODE_BY_HOT_KEY = "KEY_CHANGE_MODE_BY_HOT_V2";              //主动换源信息
    private static final String LAST_SELECT_HOBBY_ID_KEY = "KEY_LAST_SELECT_HOBBY_ID_BY_HOT";          //上次选择热推时，TAG_ID
    private static final String BG_LOCAL_PATH_KEY = "bg_local_path";                                      //背景本地路径
    private static final String BG_TEXT_COLOR_KEY = "bg_text_color";                                      //背景文字颜色选择value

    private static final String USER_INFO_KEY = "KEY_USER_INFO";                                          //用户信息

    private static final String SHARE_COUNT_RECORD_KEY= "KEY_SHARE_COUNT_RECORD"; //分享次数记录
    private static final String APP_ROOT_DIR_KEY = "KEY_APP_ROOT_DIR_2"; //应用根目录

    private static final String FIRST_CHANNEL_NAME_KEY="KEY_FIRST_CHANNEL_NAME";   //第一次安装应用的渠道名称

    private static final String COIN_LAST_ALERT_FLAG_KEY="KEY_COIN_LAST_ALERT_FLAG";   //金币提醒标记Key
    private static final String PAYPAL_CFG_FLAG_KEY="KEY_PAYPAL_CFG_FLAG";   //paypal下单开关标记Key
    private static final String SHARE_SMS_CFG_FLAG_KEY="KEY_SHARE_SMS_CFG_FLAG";   //分享开关标记Key

    private static final String RECHARGE_ITEM_CFG_KEY="KEY_RECHARGE_ITEM_CFG_V2";   //充值中心配置信息 key
    private static final String VIP_INFO_KEY = "KEY_VIP_INFO";                          // vip信息Key值

    private static final String SIGN_LAST_SIGN_DATE_KEY="KEY_SIGN_LAST_SIGN_DATE";   //上次签到日期
    private static final String OPEN_UMENG_PUSH_STATUS_KEY="KEY_OPEN_UMENG_PUSH_STATUS";   //是否接收通知推送

    private static final String TTS_SPEAKER_NAME_KEY="KEY_TTS_SPEAKER_NAME";   //语音朗读发音人
    private static final String TTS_SPEED_NUM_KEY="KEY_TTS_SPEED_NUM";   //语音朗读语速

    private static final String LAST_INPUT_PHONE_NUMBER_KEY ="KEY_LAST_PHONE_NUMBER_BY_INPUT";  //输入界面最后一次输入的手机号码
    private static final String LAST_RECHARGE_PHONE_NUMBER_KEY ="KEY_LAST_PHONE_NUMBER_BY_RECHARGE";  //充值界面最后一次输入的手机号码

    private static final String LAST_CLEAR_CACHE_DATE_KEY="KEY_LAST_CLEAR_CACHE_DATE";  //上次清除缓存时间
    private static final String LAST_READ_BOOK_ID_KEY="KEY_LAST_READ_BOOK_ID";  //上次阅读的书的bookID

    private static final String TIPS_FOR_EYE_KEY="is_tips_for_eye";  //是否记录护眼提示窗口显示的标识
    private static final String MIUI_SYSTEM_KEY="is_miui_system";  //是否为MIUI系统

    /**
     * Holds the day of the last saveRedPointDate call, separate from the per-point keys built with
     * the prefix below.
     */
    private static final String RED_POINT_DATE_KEY="RED_POINT";  //小红点日期字段
    /**
     * Joined with a point id to form one key per red point, e.g. id "x" gives the key
     * "KEY_RED_POINT_x".
     */
    private static final String RED_POINT_KEY_PREFIX="KEY_RED_POINT_";  //小红点前缀

    private static final String UMENG_USER_INFO_KEY="KEY_UMENG_USER_INFO_VCC";   //umeng用户信息Key
    private static final String SERVER_CONFIG_MODEL_KEY="KEY_SERVER_CONFIG_MODEL_INFO";   //服务端配置信息

    private static final String HOBBY_LAST_SEND_TAG_ID_KEY="KEY_HOBBY_LAST_SEND_TAG_ID";   //上次推荐的标签ID
    private static final String DEVICE_ID_KEY ="KEY_DEVICE_ID_ANDROID_V1";               //device_id

    private static final String UTD_ID_KEY="KEY_UTD_ID_V2";
    private static final String CLIENT_ID_KEY="KEY_CLIENT_ID";               //utd id配置

    private static  final  String CONFIG_INFO_OPDS_KEY="KEY_CONFIG_INFO_OPDS";  //配置参数

    private static  final  String ALL_UMENG_CONFIG_KEY="KEY_ALL_UMENG_CONFIG";  //友盟所有配置
    private static  final  String HOBBY_SELECTED_KEY="hobby_selected";  //最新爱好是否保存

    /**
     * Assigned only by init and null until then, so calling most methods earlier throws a
     * NullPointerException.
     */
    private static SharedPreferences preferences = null;
    /**
     * Shared by getUser, setUser and the server config getter and setter, so those methods run one
     * at a time against each other.
     */
    private static final Object  LOCK=new Object();

    /**
     * Filled only by setUmengAllConfig; while set, getUmengAllConfig returns this object instead
     * of parsing the stored JSON.
     */
    private static UmengAllConfig umengConfigCache=null;
    /**
     * Null means not loaded yet; it is filled by the first getLastReadBookId call or by any
     * setLastReadBookId call.
     */
    private static String lastReadBookIdCache=null;

    public static  void init(Context context)
    {
        // MODE_PRIVATE keeps the file readable by this app only; every later accessor depends on
        // this assignment.
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 配置文件入口数量
     */
    public static int getEntryCount()
    {
        Map<String, ?> datas=null;
        // Counts stored keys; if getAll throws, including when init has not run and preferences is
        // null, the exception is printed and the method returns 0.
        try
        {
            datas=preferences.getAll();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        if(datas==null||datas.size()==0)
        {
            return 0;
        }
        else
        {
            return datas.size();
        }
    }

    public static int getHobbyLastSendTagId()
    {
       // Falls back to the tag id of UserHobbyType.woman when no tag id has been saved.
       return preferences.getInt(HOBBY_LAST_SEND_TAG_ID_KEY, UserHobbyType.woman.getTagId());
    }

    public static void setHobbyLastSendTagId(int tagId)
    {
        preferences.edit().putInt(HOBBY_LAST_SEND_TAG_ID_KEY, tagId).commit();
    }

    /**
     * Maps a hobby code to a tag name; codes of 0 or below are treated as 1, so -5 gives
     * "hobby_boy", while 3 and any unlisted code such as 7 give "hobby_none".
     */
    public static String getHobbyTagName(int hobby)
    {
        if(hobby<=0)
        {
            hobby= 1;
        }

        if(hobby== 1)
        {
            return "hobby_boy";
        }else if(hobby==2)
        {
            return "hobby_girl";
        }else if(hobby==22)
        {
            return "hobby_publishing";
        }
        else if(hobby==3)
        {
            return "hobby_none";
        }
        else
        {
            return "hobby_none";
        }
    }

    /**
     * For market_other the key is "key_" plus the analytics channel, otherwise "key_" plus the
     * enum constant name; setAppTypeFlag builds keys the same way, so the pair reads and writes
     * one key, and an unset flag reads false.
     */
    public static boolean getAppTypeFlag(PathUtil.AppType appType)
        {
        boolean flag = false;
        if (appType == PathUtil.AppType.market_other) {
            String channel = SupperApplication.getAnalyticsChannel();
            flag = preferences.getBoolean("key_" + channel, false);
        } else {
            flag = preferences.getBoolean("key_" + appType.name(), false);
        }
        return flag;
    }

    public static void setAppTypeFlag(PathUtil.AppType appType, boolean flag) {
        if (appType == PathUtil.AppType.market_other) {
            String channel = SupperApplication.getAnalyticsChannel();
            preferences.edit().putBoolean("key_" + channel, flag).commit();
        } else {
            preferences.edit().putBoolean("key_" + appType.name(), flag).commit();
        }
    }

    public static String getBgLocalPath()
    {
        return preferences.getString(BG_LOCAL_PATH_KEY, null);
    }

    public static void setBgLocalPath(String bgLocalPath)
    {
        preferences.edit().putString(BG_LOCAL_PATH_KEY, bgLocalPath).commit();
    }

    public static int getBgTextColor()
    {
        // When no color is saved, parseColor turns this hex string into the ARGB int that is
        // returned.
        return preferences.getInt(BG_TEXT_COLOR_KEY, Color.parseColor("#737554"));
    }

    public static void setBgTextColor(int textColor)
    {
        preferences.edit().putInt(BG_TEXT_COLOR_KEY, textColor).commit();
    }

    public static boolean isHobbySelected()
    {
        return preferences.getBoolean(HOBBY_SELECTED_KEY,false);
    }

    public static void setHobbySelected(boolean isSelected)
    {
         preferences.edit().putBoolean(HOBBY_SELECTED_KEY,isSelected).commit();
    }

    /**
     * The key is the book id with "sign" appended, so book "123" uses "123sign", and a null id
     * becomes "nullsign" through string concatenation; an unset value reads 0.
     */
    public static long getSignTime(String bookId)
    {
        return preferences.getLong(bookId + "sign", 0);
    }

    public static void setSignTime(String bookId,long signTime)
    {
        preferences.edit().putLong(bookId+"sign",signTime).commit();
    }

    /**
     * Defaults to true, so a fresh install counts as first use until the setter stores false.
     */
    public static boolean isFirstUseAllIntentSearch() {
        return preferences.getBoolean("isFirstUseAllIntentSearch", true);
    }

    public static void setFirstUseAllIntentSearch(boolean isFirstUseAllIntentSearch) {
        preferences.edit().putBoolean("isFirstUseAllIntentSearch", isFirstUseAllIntentSearch).commit();
    }

    public static boolean isFirstUseAllIntentSearchMsg() {
        return preferences.getBoolean("isFirstUseAllIntentSearchMsg", true);
    }

    public static void setFirstUseAllIntentSearchMsg(boolean isFirstUseAllIntentSearchMsg) {
        preferences.edit().putBoolean("isFirstUseAllIntentSearchMsg", isFirstUseAllIntentSearchMsg).commit();
    }

    public static boolean isAutoUpload() {
        return preferences.getBoolean("isAutoUpload", false);
    }

    public static void setAutoUpload(boolean isAutoUpload) {
        preferences.edit().putBoolean("isAutoUpload", isAutoUpload).commit();
    }

    /**
     * Epoch milliseconds of the last saveUserUploadTime call, or 0 if it never ran.
     */
    public static long getUserUploadLastTime() {
        return preferences.getLong("userUploadLastTime", 0);
    }

    public static void saveUserUploadTime() {
        long curTime = System.currentTimeMillis();
        preferences.edit().putLong("userUploadLastTime", curTime).commit();
    }


    public static boolean isFirstUseWifiUpload() {
        return preferences.getBoolean("isFirstUseWifiUpload", true);
    }

    /**
     * 标记已使用过wifi上传
     */
    public static boolean consumeFirstUseWifiUpload() {
        // Returns the result of commit, true when the false flag reached disk, so callers can tell
        // whether the mark was stored.
        return preferences.edit().putBoolean("isFirstUseWifiUpload", false).commit();
    }

    public static long getUserUploadNotesLastTime() {
        return preferences.getLong("userUploadNotesLastTime", 0);
    }

    public static void saveUserUploadNotesTime() {
        long curTime = System.currentTimeMillis();
        preferences.edit().putLong("userUploadNotesLastTime", curTime).commit();
    }

    public static long getUserSyncTime() {
        // Read with 0 as the default; saveUserSyncTime below writes the current epoch milliseconds
        // under the same key.
        return preferences.getLong("key-user-sync-time", 0);
    }

    public static void saveUserSyncTime() {
        long curTime = System.currentTimeMillis();
        preferences.edit().putLong("key-user-sync-time", curTime).commit();
    }

    /**
     * 获取分享对象
     */
    public static ShareInfo getShareInfo()
    {
        // Returns null when nothing is stored or the stored JSON fails to parse.
        ShareInfo shareInfo=null;
        String shareInfoJson= preferences.getString(SHARE_COUNT_RECORD_KEY,null);
        if(!StringUtil.isEmpty(shareInfoJson))
        {
            try {
                shareInfo= GsonUtil.getGson().fromJson(shareInfoJson, ShareInfo.class);
            } catch (Exception e)
            {
                e.printStackTrace();
                shareInfo=null;
            }
        }
        return shareInfo;
    }

    /**
     * 记录分享
     */
    public static void recordShare()
    {
        // Starts a fresh record with count 0 when none exists or its date differs from today's
        // yyyyMMdd string, so the count restarts on each new calendar day.
        ShareInfo shareInfo=getShareInfo();
        String now= DateUtil.formatDate(System.currentTimeMillis(), "yyyyMMdd");
        if(shareInfo==null)
        {
            shareInfo=new ShareInfo(now,0);
        }else
        {
            String recordDate=shareInfo.getShareDate();
            if(!now.equals(recordDate))
            {
                shareInfo=new ShareInfo(now,0);
            }
        }
        // The upper bound comes from the cached Umeng config and is read again on every call.
        int maxCount= UmengConfigTask.getCachedUmengConfig().getMaxShareCount();
        int newValue=shareInfo.getShareCount();
        newValue++;
        // After incrementing, a count of 2 with a maximum of 5 becomes 3, and a count already at 5
        // becomes 6 and is clamped back to 5; this branch applies only to a negative stored count
        // or a wrap past Integer.MAX_VALUE.
        if(newValue<=0)
        {
            newValue=1;
        }
        else if(newValue>maxCount)
        {
            newValue=maxCount;
        }
        shareInfo.setShareCount(newValue);
        // The whole record, date included, is stored as JSON and replaces the earlier one.
        String json=GsonUtil.getGson().toJson(shareInfo);
        preferences.edit().putString(SHARE_COUNT_RECORD_KEY, json).commit();
    }


    public static boolean isBound(String username) {
        // The key is the username plus "bind", so a null username reads and writes "nullbind".
        return preferences.getBoolean(username + "bind", false);
    }

    public static void setBound(String username,boolean bound) {
        preferences.edit().putBoolean(username + "bind",bound).commit();
    }


    /**
     * 是否已充值
     */
    public static boolean isRecharged(String username) {
        return preferences.getBoolean(username + "recharge", false);
    }

    /**
     * 设置充值标志
     */
    public static void setRecharged(String username,boolean recharged) {
        // Unlike most setters here, this uses apply, which updates the in-memory values at once
        // and writes to disk in the background without returning a result.
        preferences.edit().putBoolean(username+"recharge",recharged).apply();
    }



    public static User getUser() {
        // Holds LOCK so this read cannot run while setUser is writing.
        synchronized (LOCK) {
            User user = null;
            String userJson = preferences.getString(USER_INFO_KEY, null);
            // An empty or blank string, which setUser(null) stores, means no user is saved.
            if (userJson == null || userJson.trim().length() == 0) {
                return null;
            }

            // Parse errors are swallowed and leave user null.
            try {
                user = GsonUtil.getGson().fromJson(userJson, User.class);
            } catch (Exception e) {
            }

            if (user != null) {
                // Every loaded user comes back with isSuccess set to "false", whatever was stored;
                // any other value exists only on the object that was passed to setUser.
                user.setIsSuccess("false");
            }
            return user;
        }
    }

    public static void setUser(User user) {
        synchronized (LOCK) {
            // A null user is stored as an empty string, and the VIP info is cleared as well, so
            // getVipInfo returns null afterwards.
            String userJson = "";
            if (user != null) {
                userJson = GsonUtil.getGson().toJson(user);
            } else {
                setVipInfo((VipInfo) null);
            }
            preferences.edit().putString(USER_INFO_KEY, userJson).commit();
        }
    }

    public static void setAppRootDir(String rootDir)
    {
        // A null or blank directory is ignored and the previous value is kept.
        if(rootDir==null||rootDir.trim().length()==0)
        {
            return;
        }
        preferences.edit().putString(APP_ROOT_DIR_KEY, rootDir).commit();
    }

    public static String getAppRootDir()
    {
        return preferences.getString(APP_ROOT_DIR_KEY, null);
    }

    public static String getFirstChannelName()
    {
        return preferences.getString(FIRST_CHANNEL_NAME_KEY, null);
    }

    public static void setFirstChannelName(String channelName)
    {
        // Blank names are ignored; any non-blank name replaces the stored one.
        if(channelName==null||channelName.trim().length()==0)
        {
            return;
        }
        preferences.edit().putString(FIRST_CHANNEL_NAME_KEY, channelName).commit();
    }

    /**
     * 是否接收Umeng推送消息
     * @return  true 是  false 否
     */
    public static boolean isOpenUmengPush()
    {
        // Defaults to true, so push counts as enabled until it is explicitly turned off.
        return preferences.getBoolean(OPEN_UMENG_PUSH_STATUS_KEY,true);
    }

    public static void setOpenUmengPush(boolean reciveDesc)
    {
        preferences.edit().putBoolean(OPEN_UMENG_PUSH_STATUS_KEY, reciveDesc).commit();
    }

    public static String getTtsSpeakerName()
    {
        // Speaker name returned when none has been saved.
        String defaultSpeaker="local_xiaoyan";
        return preferences.getString(TTS_SPEAKER_NAME_KEY,defaultSpeaker);
    }

    public static void setTtsSpeakerName(String speakerName)
    {
        if(speakerName==null||speakerName.trim().length()==0)
        {
            return;
        }
        preferences.edit().putString(TTS_SPEAKER_NAME_KEY, speakerName).commit();
    }

    public static int getTtsSpeedNum()
    {
        // Speed returned when none has been saved.
        return preferences.getInt(TTS_SPEED_NUM_KEY, 50);
    }

    public static void setTtsSpeedNum(int speed)
    {
        // Speeds of 10 or less are raised to 10, so 3 is saved as 10 while 60 is saved as it is;
        // there is no upper limit.
        if(speed<=10)
        {
            speed=10;
        }
        preferences.edit().putInt(TTS_SPEED_NUM_KEY, speed).commit();
    }


    public static String getCoinAlertFlag()
    {
        // Reads the preferences first; only when that value is null or blank does it try the text
        // file in the key directory, and a read error is printed and leaves the preferences value
        // in place.
        String alertFlag= preferences.getString(COIN_LAST_ALERT_FLAG_KEY,null);
        if(alertFlag==null||alertFlag.trim().length()==0)
        {
            try {
                alertFlag=FileUtil.getTextByFilePath(PathUtil.getKeyDir()+"coin_act_flag.dat");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return alertFlag;
    }

    public static void setCoinAlertFlag(String flag)
    {
        if(flag==null||flag.trim().length()==0)
        {
            return;
        }
        // The flag goes to both the preferences and the file, so the getter's file fallback can
        // find it; a failed file write is printed and the preferences value stays.
        preferences.edit().putString(COIN_LAST_ALERT_FLAG_KEY, flag).commit();
        try {
            FileUtil.saveTextToFilePath(PathUtil.getKeyDir()+"coin_act_flag.dat", flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPaypalCfgFlag()
    {
        // Returns "1" when no flag has been saved.
        return preferences.getString(PAYPAL_CFG_FLAG_KEY,"1");
    }

    public static void setPaypalCfgFlag(String flag)
    {
        preferences.edit().putString(PAYPAL_CFG_FLAG_KEY, flag).commit();
    }

    private static String getShareSmsCfgFlag()
    {
        // Returns "0" when unset; isShareSmsEnabled is true only for the exact string "1".
        return preferences.getString(SHARE_SMS_CFG_FLAG_KEY,"0");
    }

    public static boolean isShareSmsEnabled()
    {
        return "1".equals(getShareSmsCfgFlag());
    }


    public static void setShareSmsCfgFlag(String flag)
    {
        preferences.edit().putString(SHARE_SMS_CFG_FLAG_KEY, flag).commit();
    }

    /**
     * 获取VIP信息
     */
    public static VipInfo getVipInfo() {

        // An empty string, which setVipInfo(null) stores, gives null.
        String cfgJson=preferences.getString(VIP_INFO_KEY,null);
        if(StringUtil.isEmpty(cfgJson))
        {
            return null;
        }else
        {
            VipInfo vipInfo=null;
            try {
                vipInfo=GsonUtil.getGson().fromJson(cfgJson,new TypeToken<VipInfo>(){}.getType());
            } catch (Exception e) {
                vipInfo=null;
                e.printStackTrace();
            }
            // When the parsed info has no user id, it takes the id of the stored user; the change
            // is made on the returned object only and is not saved.
            if(vipInfo!=null&&StringUtil.isEmpty(vipInfo.getUserID()))
            {
                User user=getUser();
                if (user!=null)
                {
                    vipInfo.setUserID(user.getUserID());
                }
            }
            return vipInfo;
        }
    }

    public static void setVipInfo(VipInfo vipInfo)
    {
        String json="";
        if(vipInfo!=null)
        {
            // Stamps the caller's object with the current time before serializing, so the argument
            // passed in is changed.
            vipInfo.setLastUpdateTime(System.currentTimeMillis());
            json=GsonUtil.getGson().toJson(vipInfo);
        }
        preferences.edit().putString(VIP_INFO_KEY,json).commit();
    }


    public static void saveDeviceId(String deviceId)
    {
        // Empty ids are ignored; otherwise the id is stored in the preferences and then written to
        // each path from PathUtil.getDidFilePaths, and a failure on one path is printed so the
        // remaining paths are still written.
        if(!StringUtil.isEmpty(deviceId))
        {
            preferences.edit().putString(DEVICE_ID_KEY,deviceId).commit();
            for (String p : PathUtil.getDidFilePaths()) {
                try
                {
                    FileUtil.saveTextToFilePath(p, deviceId);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getDeviceId()
    {
        // Reads the preferences first; if that is empty, it checks the file paths in order, skips
        // missing files and stops at the first file with non-empty text, which is not copied back
        // into the preferences.
        String deviceId= preferences.getString(DEVICE_ID_KEY,"");
        if (StringUtil.isEmpty(deviceId))
        {
            for (String p : PathUtil.getDidFilePaths()) {
                if(!IOUtil.fileExist(p))
                {
                    continue;
                }
                try {
                    deviceId = FileUtil.getTextByFilePath(p);
                } catch (Exception e) {
                }
                if(StringUtil.isNotEmpty(deviceId))
                {
                    break;
                }
            }
        }

        return deviceId;
    }

    /**
     * This and the following one-line methods forward to other accessors, so both names share one
     * key; note that getPerfId returns the last selected hobby id, while getHobbyType returns the
     * last sent tag id.
     */
    public static User getLoginUser() {
        return getUser();
    }

    public static void saveLoginUser(User user) {
        setUser(user);
    }

    public static String getPayPalSwitch()
    {
        return getPaypalCfgFlag();
    }

    /**
     * 短信验证码是否走短信SDK
     */
    public static boolean isSmsSdkEnabled()
    {
        return isShareSmsEnabled();
    }

    /**
     * 用户选择的阅读喜好(UserHobbyType的值)
     */
    public static int getHobbyType()
    {
        return getHobbyLastSendTagId();
    }

    public static int getPerfId()
    {
        return getLastSelectHobbyId();
    }

    public static String getDeviceUuid()
    {
        return getDeviceId();
    }

    public static void setDeviceUuid(String deviceUuid)
    {
        saveDeviceId(deviceUuid);
    }

    public static String getClientId()
    {
        // Returns an empty string when no client id has been saved.
        return preferences.getString(CLIENT_ID_KEY, "");
    }

    public static void setClientId(String clientId)
    {
        preferences.edit().putString(CLIENT_ID_KEY, clientId).commit();
    }

    public static String getLastInputPhoneNumber()
    {
        return preferences.getString(LAST_INPUT_PHONE_NUMBER_KEY,"");
    }

    public static void setLastInputPhoneNumber(String phoneNumber)
    {
         preferences.edit().putString(LAST_INPUT_PHONE_NUMBER_KEY,phoneNumber).commit();
    }

    public static String getLastRechargePhoneNumber()
    {
        return preferences.getString(LAST_RECHARGE_PHONE_NUMBER_KEY, "");
    }

    public static void setLastRechargePhoneNumber(String phoneNumber)
    {
        preferences.edit().putString(LAST_RECHARGE_PHONE_NUMBER_KEY, phoneNumber).commit();
    }

    public static void setUtdId(String utdId)
    {
        // Empty ids are ignored, so an id that was already saved cannot be cleared through this
        // method.
        if(!StringUtil.isEmpty(utdId))
        {
            preferences.edit().putString(UTD_ID_KEY,utdId).commit();
        }
    }

    public static String getUtdId()
    {
        return preferences.getString(UTD_ID_KEY, "");
    }

    public static ConfigInfo getConfigInfo() {
        String configInfoStr = "";
        configInfoStr = preferences.getString(CONFIG_INFO_OPDS_KEY, "");
        ConfigInfo configInfo = null;
        // Returns null when nothing is stored or parsing fails, because the exception is
        // swallowed.
        if (StringUtil.isNotEmpty(configInfoStr)) {
            try {
                configInfo = GsonUtil.getGson().fromJson(configInfoStr, ConfigInfo.class);
            } catch (Exception e) {
            }
        }
        return configInfo;

    }

    public static void setConfigInfo(ConfigInfo configInfo) {
        if (configInfo != null) {
            // A null config is ignored; otherwise the OPDS info is cleared on the caller's object
            // before saving, so it is never stored and the passed object loses it too.
            configInfo.setOPDSInfo("");
            String configJsonStr = GsonUtil.getGson().toJson(configInfo);
            preferences.edit().putString(CONFIG_INFO_OPDS_KEY, configJsonStr).commit();
        }

    }

    public static UmengAllConfig getUmengAllConfig()
    {

        // Returns the cached object when setUmengAllConfig has run in this process; otherwise it
        // parses the stored JSON on each call without caching the result.
        if(AppPreferences.umengConfigCache!=null)
        {
            return AppPreferences.umengConfigCache;
        }

        String umengJson=preferences.getString(ALL_UMENG_CONFIG_KEY, "");
        UmengAllConfig umengAllConfig = null;
        if (StringUtil.isNotEmpty(umengJson)) {
            try {
                umengAllConfig = GsonUtil.getGson().fromJson(umengJson, UmengAllConfig.class);
            } catch (Exception e) {
            }
        }
        // Never returns null: missing or unparseable JSON yields a new default UmengAllConfig.
        if(umengAllConfig==null)
        {
            umengAllConfig =new UmengAllConfig();
        }
        return umengAllConfig;
    }

    public static void setUmengAllConfig(UmengAllConfig umengAllConfig)
    {
        if(umengAllConfig==null)
        {
            return;
        }
        String json=GsonUtil.getGson().toJson(umengAllConfig);
        // The cache holds the same object that was just serialized, so later getters see these
        // values without reading the preferences.
        AppPreferences.umengConfigCache=umengAllConfig;
        preferences.edit().putString(ALL_UMENG_CONFIG_KEY, json).commit();
    }

    public static String getLastReadBookId()
    {
        // The first call loads the stored id, or an empty string if unset, and later calls return
        // the cache.
        if(AppPreferences.lastReadBookIdCache==null)
        {
            AppPreferences.lastReadBookIdCache=preferences.getString(LAST_READ_BOOK_ID_KEY, "");
        }
        return AppPreferences.lastReadBookIdCache;
    }


    public static void setLastReadBookId(String bookId)
    {
        // Passing null sets the cache back to unloaded, and SharedPreferences treats a null
        // putString as a removal, so the next get reloads an empty string.
        AppPreferences.lastReadBookIdCache=bookId;
        preferences.edit().putString(LAST_READ_BOOK_ID_KEY,bookId).commit();
    }

    public static void markRedPoint(String pointId)
    {
        // Empty point ids are ignored.
        if(StringUtil.isEmpty(pointId))
        {
            return;
        }

        // Stores today's yyyyMMdd under the point's own key; getRedPointDate returns an empty
        // string for points that were never marked.
        String now= DateUtil.formatDate(System.currentTimeMillis(), "yyyyMMdd");

        preferences.edit().putString(RED_POINT_KEY_PREFIX + pointId, now).commit();

    }

    public static String getRedPointDate(String pointId)
    {
        return preferences.getString(RED_POINT_KEY_PREFIX + pointId, "");
    }

    public static void setLastSelectHobbyId(int newTagId)
    {
        // Only codes 1, 2, 3 and 22 are stored as given; any other code, such as 0 or 7, is stored
        // as 3.
        if(newTagId!=1&&newTagId!=2&&newTagId!=3&&newTagId!=22)
        {
            newTagId= 3;
        }
        preferences.edit().putInt(LAST_SELECT_HOBBY_ID_KEY,newTagId).commit();
    }

    public static int getLastSelectHobbyId()
    {
        // -1 marks a value that was never set; the method then falls back to the last sent tag id
        // and its default.
        int lastSelectHobbyId= preferences.getInt(LAST_SELECT_HOBBY_ID_KEY, -1);
        if(lastSelectHobbyId==-1)
        {
            lastSelectHobbyId=getHobbyLastSendTagId();
        }
        return lastSelectHobbyId;
    }

    public static void setChangeModeByHot(String key)
    {
        // Empty keys are ignored and the previous value is kept.
        if(StringUtil.isEmpty(key))
        {
            return;
        }
        preferences.edit().putString(CHANGE_MODE_BY_HOT_KEY,key).commit();
    }

    public static String getChangeModeByHot()
    {
        return preferences.getString(CHANGE_MODE_BY_HOT_KEY,"");
    }

    public static void saveInstallTime()
    {
        // Overwrites the stored time with the current time on every call.
        preferences.edit().putLong(INSTALL_TIME_KEY,System.currentTimeMillis()).commit();
    }


    public static long getInstallTime() {
        return preferences.getLong(INSTALL_TIME_KEY, 0);
    }


    public static void setRechargeItemConfig(PayItemResult payItemResult)
    {
        // A null result is ignored and the previous config is kept.
        if(payItemResult==null)
        {
            return;
        }
        String json=GsonUtil.getGson().toJson(payItemResult);
        preferences.edit().putString(RECHARGE_ITEM_CFG_KEY,json).commit();
    }

    public static PayItemResult getRechargeItemConfig()
    {
        PayItemResult payItemResult=null;
        String payItemCfgJson=preferences.getString(RECHARGE_ITEM_CFG_KEY,"");
        if(!StringUtil.isEmpty(payItemCfgJson))
        {
            try {
                // Returns null when nothing is stored or parsing fails.
                payItemResult=GsonUtil.getGson().fromJson(payItemCfgJson,new TypeToken<PayItemResult>(){}.getType());
            } catch (Exception e) {
            }
        }
        return payItemResult;
    }

    /**
     * 保存umeng用户信息
     */
    public static void setUmengUserInfo(Map<String,String> userInfo)
    {
        // Null or empty maps are ignored, so they cannot clear the stored info.
        if(userInfo==null||userInfo.size()==0)
        {
            return;
        }
        String json=GsonUtil.getGson().toJson(userInfo);

        preferences.edit().putString(UMENG_USER_INFO_KEY,json).commit();
    }

    public static Map<String,String> getUmengUserInfo()
    {
        Map<String,String> m=null;
        String json=preferences.getString(UMENG_USER_INFO_KEY,"");
        if(!StringUtil.isEmpty(json))
        {
            try {
                // The TypeToken keeps the String-to-String map type for Gson; a parse failure is
                // printed and null is returned.
                m=GsonUtil.getGson().fromJson(json,new TypeToken<Map<String, String>>(){}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return m;
    }


    public static int getLastInstallVersionCode()
    {
        // Returns 0 when no version code has been saved.
        return preferences.getInt(INSTALL_VERSION_CODE_KEY,0);
    }

    public static void setLastInstallVersionCode(int versionCode)
    {
        preferences.edit().putInt(INSTALL_VERSION_CODE_KEY,versionCode).commit();
    }

    public static ServerConfigModel getServerConfigModel()
    {

        // Runs under LOCK and never returns null: a default model is returned when the stored
        // string is missing, empty (as after setServerConfigModel(null)) or unparseable.
        synchronized (LOCK) {
            ServerConfigModel configInfo = null;
            String configInfoStr = "";
            configInfoStr = preferences.getString(SERVER_CONFIG_MODEL_KEY, null);
            try
            {
                if (StringUtil.isNotEmpty(configInfoStr))
                {
                    configInfo = GsonUtil.getGson().fromJson(configInfoStr, ServerConfigModel.class);
                }
            } catch (Exception e)
            {

            }

            if (configInfo == null) {
                configInfo = new ServerConfigModel();
            }

            return configInfo;
        }
    }

    public static void setServerConfigModel(ServerConfigModel configInfo) {
        synchronized (LOCK) {
            // A null config is stored as an empty string, which the getter treats as missing.
            String userJson = "";
            if (configInfo != null) {
                userJson = GsonUtil.getGson().toJson(configInfo);
            }
            preferences.edit().putString(SERVER_CONFIG_MODEL_KEY, userJson).commit();
        }
    }

    public static void saveRedPointDate()
    {
        long nowTime=System.currentTimeMillis();
        // Uses the yyyy-MM-dd format, unlike markRedPoint's yyyyMMdd; this key is compared only in
        // isRedPointDateChanged, which uses the same format.
        String nowTimeStr= DateUtil.formatDate(nowTime, "yyyy-MM-dd");
        preferences.edit().putString(RED_POINT_DATE_KEY,nowTimeStr).commit();
    }

    public static boolean isRedPointDateChanged()
    {
        long nowTime=System.currentTimeMillis();
        String nowTimeStr= DateUtil.formatDate(nowTime, "yyyy-MM-dd");
        String lastDateRecord=preferences.getString(RED_POINT_DATE_KEY,"");
        // Returns false only when the saved day equals today; a missing record or one from an
        // earlier day gives true.
        if(nowTimeStr.equals(lastDateRecord))
        {
            return false;
        }
        return true;
    }

    public static boolean isMiuiSystem()
    {
        return preferences.getBoolean(MIUI_SYSTEM_KEY, false);
    }

    public static void setMiuiSystem(boolean flag)
    {
        try {
            // Exceptions from edit or commit are printed and not thrown to the caller.
            preferences.edit().putBoolean(MIUI_SYSTEM_KEY, flag).commit();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static boolean isTipsForEye()
    {
        return preferences.getBoolean(TIPS_FOR_EYE_KEY, false);
    }

    public static void setTipsForEye(boolean flag)
    {
        try {
            preferences.edit().putBoolean(TIPS_FOR_EYE_KEY, flag).commit();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public static long getLastClearCacheDate()
    {
        return preferences.getLong(LAST_CLEAR_CACHE_DATE_KEY,0);
    }


    public static void setLastClearCacheDate(long date)
    {
        try
        {
            preferences.edit().putLong(LAST_CLEAR_CACHE_DATE_KEY, date).commit();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static int getLastSortType()
    {
        // Returns sort type 4 when none has been saved.
        return preferences.getInt(LAST_SORT_TYPE_KEY,4);
    }


    public static void setLastSortType(int tag)
    {
        try
        {
            preferences.edit().putInt(LAST_SORT_TYPE_KEY, tag).commit();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static String getLastSignDate()
    {
       return  preferences.getString(SIGN_LAST_SIGN_DATE_KEY,"");
    }

    public static void saveSignDate()
    {
        try
        {
            // Stores today's date as yyyyMMdd, so getLastSignDate can be compared with today's
            // string in the same format.
            String date=DateUtil.formatDate(System.currentTimeMillis(), "yyyyMMdd");
            preferences.edit().putString(SIGN_LAST_SIGN_DATE_KEY, date).commit();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static final String CALLED_BOOK_HISTORY_KEY="KEY_HAS_CALLED_BOOK_HISTORY_BY_H5";   //在H5中有没有调用书籍历史

    public static boolean hasCalledBookHistoryByH5()
    {
        return preferences.getBoolean(CALLED_BOOK_HISTORY_KEY,false);
    }

    public static void markBookHistoryCalledByH5()
    {
        try
        {
            // Only this method writes the key, and it always writes true, so the flag cannot be
            // reset here once set.
            preferences.edit().putBoolean(CALLED_BOOK_HISTORY_KEY,true).commit();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static final String CAMERA_PERMISSION_TIP_KEY="KEY_CAMERA_Permission_HAS_TIP_2";   //是否已提示过摄像机权限

    public static boolean hasCameraPermissionTip()
    {
        return preferences.getBoolean(CAMERA_PERMISSION_TIP_KEY,false);
    }

    public static void markCameraPermissionTip()
    {
        try
        {
            // Like the H5 flag above, this writes only true, so the tip counts as shown from then
            // on.
            preferences.edit().putBoolean(CAMERA_PERMISSION_TIP_KEY,true).commit();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static  final  String AD_SHOW_PROBABILITY_KEY="sxyj_gdt_ad_show_probability";
    public static void setAdShowProbability(int num){
        try {
            // Stored as given with no range check; the getter returns 0 when nothing has been
            // saved.
            preferences.edit().putInt(AD_SHOW_PROBABILITY_KEY, num).commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static int getAdShowProbability(){
        return preferences.getInt(AD_SHOW_PROBABILITY_KEY,0);
    }




}
