/*
 * Gathers the string keys used to tag analytics events, such as recharges, purchases, reading
 * time, tab changes, messages and login. It also builds the shared base parameter map through
 * getBfdDefaultParamMap. The string value, not the constant's name, is the key that gets recorded,
 * and the two differ for several entries.
 */
package com.pelverix.model;

import com.core.sdk.utils.StringUtil;
import com.pelverix.base.SupperApplication;
import com.pelverix.service.SettingService;
import com.pelverix.util.AppPreferences;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class StatisticsEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String ADD_DESKTOP_WIDGET = "add_desktop_widget";

    public static final String VIEW_DOWNLOAD_TASK_ACTIVITY = "VIEW_DOWNLOAD_TASK_ACTIVITY";

    /**
     * Recharge and VIP keys. RECHARAGE_SUCCESS_ALIPAY has the plain value "recharge_success" with
     * no channel suffix, unlike its siblings.
     */
    public static final String RECHARAGE_SUCCESS_ALIPAY = "recharge_success";
    public static final String RECHARAGE_SUCCESS_WEIXIN = "recharge_success_weixin";
    public static final String RECHARAGE_OPEN_VIP_WEIXIN = "recharge_vip_weixin";
    public static final String RECHARAGE_OPEN_VIP_ALIPAY = "recharge_vip_alipay";
    public static final String RECHARAGE_SUCCESS_SMS = "recharge_success_sms";
    public static final String RECHARAGE_SUCCESS_CALC = "recharge_success_calc";
    public static final String RECHARAGE_SUCCESS_PAYPAL = "recharge_success_paypal";
    public static final String RECHARAGE_COMMING = "recharge_comming";
    public static final String BUY_SUCCESS = "buy_success";


    public static final String ADVERT_CLICK_COUNT_CALC = "ADVERT_CLICK_COUNT_CALC";

    public static final String SPECIAL_CLICK_COUNT_CALC = "SPECIAL_CLICK_COUNT_CALC";

    public static final String APK_DOWNLOAD_COUNT = "APK_DOWNLOAD_COUNT";

    /**
     * Four keys for successive stages of special book creation: START, MIDDLE, END and SUC.
     */
    public static final String SPECIAL_BOOK_CREATE_STEP_START = "SPECIAL_BOOK_CREATE_STEP_START";
    public static final String SPECIAL_BOOK_CREATE_STEP_MIDDLE = "SPECIAL_BOOK_CREATE_STEP_MIDDLE";
    public static final String SPECIAL_BOOK_CREATE_STEP_END = "SPECIAL_BOOK_CREATE_STEP_END";
    public static final String SPECIAL_BOOK_CREATE_STEP_SUC = "SPECIAL_BOOK_CREATE_STEP_SUC";


    /**
     * The value differs from the constant name: this key is recorded as "RM_content_click".
     */
    public static final String PV_HOT_FG_ALL = "RM_content_click";
    public static final String PV_PFBOOKS_BY_DOWNLOAD_ALL = "PV_PFBOOKS_BY_DOWNLOAD_ALL";


    public static final String EYE_COUNT_BY_OPEN = "EYE_COUNT_BY_OPEN";

    public static final String EYE_COUNT_BY_CLOSE = "EYE_COUNT_BY_CLOSE";

    public static final String EYE_COUNT_BY_USED_TIME = "EYE_COUNT_BY_USED_TIME";


    public static final String PV_VIP_BY_CATEGORY = "PV_VIP_BY_CATEGORY";
    public static final String PV_VIP_BY_SEARCH = "PV_VIP_BY_SEARCH";
    public static final String PV_COMMENTS_BY_ADD = "PV_COMMENTS_BY_ADD";
    public static final String PV_COMMENTS_BY_START_OF_BOOKREADING = "PV_COMMENTS_BY_START_OF_BOOKREADING";

    public static final String STAT_MAIN_TAB_CHANGE_COUNT = "STAT_MAIN_TAB_CHANGE_COUNT";
    public static final String STAT_BOOK_DOWNLOAD_COUNT = "STAT_BOOK_DOWNLOAD_COUNT";
    public static final String STAT_HOT_TAB_CHANGE_COUNT = "STAT_HOT_TAB_CHANGE_COUNT";

    /**
     * The UMENG_ keys use values unrelated to their names; for example, UMENG_HOT_CARD_MORE_CLICK
     * is "hot_book_category". Look up the value when matching recorded events.
     */
    public static final String UMENG_HOT_TAB_CLICK_COUNT = "HOT_TAB_CLICK_COUNT";

    public static final String UMENG_HOT_CARD_BOOK_CLICK = "hotBookCardClick";

    public static final String UMENG_HOT_CARD_MORE_CLICK = "hot_book_category";

    public static final String UMENG_FOCUS_LOCATION_CLICK = "focusClick";


    /** 读书时长 **/
    public static final String BFD_BOOK_READ_TIME = "BFD_BOOK_READ_TIME";

    public static final String STAT_TOTAL_READ_TIME = "STAT_TOTAL_READ_TIME";

    /** 书籍购买统计 **/
    public static final String BFD_BOOK_BUY_INFO = "BFD_BOOK_BUY_INFO";

    /** 章节购买统计 **/
    public static final String BFD_CHAPTER_BUY_INFO = "BFD_CHAPTER_BUY_INFO";

    // 支付相关
    public static final String PAY_TYPE_ALIPAY = "PAY_TYPE_ALIPAY";
    public static final String PAY_TYPE_WEIXIN = "PAY_TYPE_WEIXIN";
    public static final String PAY_TYPE_PAYPAL = "PAY_TYPE_PAYPAL";
    public static final String PAY_TYPE_SMS = "PAY_TYPE_SMS";

    public static final String BIND_PHONE_NUMBER_BY_TEMP_USER = "BIND_PHONE_NUMBER_BY_TEMP_USER";


    public static final String PV_SERVER_MESSAGE_BY_SHOW = "PV_SERVER_MESSAGE_BY_SHOW";
    public static final String PV_SERVER_MESSAGE_BY_CLOSE = "PV_SERVER_MESSAGE_BY_CLOSE";

    public static final String USER_HOBBY = "user_hobby";

    public static final String HOBBY_NONE = "hobby_none";

    public static final String HOBBY_BOY = "hobby_boy";

    public static final String HOBBY_GIRL = "hobby_girl";

    public static final String HOBBY_PUBLISHING = "hobby_publishing";

    public static final String LOGIN_IN = "login_in";

    public static final String LOGIN_OUT = "login_out";


    /**
     * 获取默认的百分点param
     */
    public static Map<String, Object> getBfdDefaultParamMap() {
        // A new mutable HashMap is built on every call, so callers may add event-specific entries
        // without affecting other calls. channel_id and version_code are always present, and the
        // version code is made a String by concatenating it with an empty string.
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("channel_id", SupperApplication.getAnalyticsChannel());
        dataMap.put("version_code", "" + SettingService.getVersionCode());
        // uid is added only when a stored user exists. With no user the map holds just the two
        // base keys, so consumers must not expect uid.
        User user = AppPreferences.getUser();
        if (user != null) {
            dataMap.put("uid", StringUtil.toLowerCase(user.getUserID()));
        }
        return dataMap;
    }
}
