/*
 * Gives the UI one place to read and write app settings: every method forwards unchanged to the
 * matching AppPreferences method, so storage, defaults and keys are decided there. Paired methods
 * share state, such as setLastSelectHobbyId with getLastSelectHobbyId, the save and get methods of
 * each sync or upload time, and the per-username bound and recharged flags.
 */
package com.pelverix.util;

import com.pelverix.model.ShareInfo;
import com.pelverix.model.User;
import com.pelverix.model.VipInfo;

/**
 * 界面层读写的app配置, 存于AppPreferences
 */
public class AppSettings {

    public static User getUser() {
        return AppPreferences.getUser();
    }

    public static VipInfo getVipInfo() {
        return AppPreferences.getVipInfo();
    }

    public static ShareInfo getShareInfo() {
        return AppPreferences.getShareInfo();
    }

    public static int getLastSelectHobbyId() {
        return AppPreferences.getLastSelectHobbyId();
    }

    public static void setLastSelectHobbyId(int tagId) {
        AppPreferences.setLastSelectHobbyId(tagId);
    }

    /**
     * markRedPoint takes the point id as given; getRedPointDate reads by the same id.
     */
    public static void markRedPoint(String pointId) {
        AppPreferences.markRedPoint(pointId);
    }

    public static String getRedPointDate(String pointId) {
        return AppPreferences.getRedPointDate(pointId);
    }

    public static boolean isRedPointDateChanged() {
        return AppPreferences.isRedPointDateChanged();
    }

    /**
     * VIP专区的提示已看过: 记下今天, 当天不再提示
     */
    public static void markVipTipRead() {
        // Shares saveRedPointDate with the red-point date methods rather than using a VIP-specific
        // setter.
        AppPreferences.saveRedPointDate();
    }

    public static boolean isAutoUpload() {
        return AppPreferences.isAutoUpload();
    }

    public static long getUserSyncTime() {
        return AppPreferences.getUserSyncTime();
    }

    /**
     * Pairs with getUserSyncTime, which reads back what this records.
     */
    public static void saveUserSyncTime() {
        AppPreferences.saveUserSyncTime();
    }

    public static long getUserUploadLastTime() {
        return AppPreferences.getUserUploadLastTime();
    }

    public static void saveUserUploadTime() {
        AppPreferences.saveUserUploadTime();
    }

    public static long getUserUploadNotesLastTime() {
        return AppPreferences.getUserUploadNotesLastTime();
    }

    public static void saveUserUploadNotesTime() {
        AppPreferences.saveUserUploadNotesTime();
    }

    public static boolean isOpenUmengPush() {
        return AppPreferences.isOpenUmengPush();
    }

    public static void setCoinAlertFlag(String flag) {
        AppPreferences.setCoinAlertFlag(flag);
    }

    /**
     * Keyed by username, so each account keeps its own bound flag; setBound writes the value read
     * here.
     */
    public static boolean isBound(String username) {
        return AppPreferences.isBound(username);
    }

    public static void setBound(String username, boolean bound) {
        AppPreferences.setBound(username, bound);
    }

    /**
     * Same per-username pattern as isBound, for the recharged flag.
     */
    public static boolean isRecharged(String username) {
        return AppPreferences.isRecharged(username);
    }

    public static void setRecharged(String username, boolean recharged) {
        AppPreferences.setRecharged(username, recharged);
    }

    public static boolean isMiuiSystem() {
        return AppPreferences.isMiuiSystem();
    }

    public static boolean hasCameraPermissionTip() {
        return AppPreferences.hasCameraPermissionTip();
    }

    public static void markCameraPermissionTip() {
        AppPreferences.markCameraPermissionTip();
    }
}
