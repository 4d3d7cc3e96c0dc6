/*
 * Holds tunable client settings, such as chapter cache counts, cache lifetime, on/off switches, a
 * payment order string and share limits. Each setting has a built-in default that stays in effect
 * until a setter replaces it. Most accessors simply read or write their field.
 * getHotTabChangeModeScale also restores the default when the stored value is empty.
 */
package com.pelverix.model;

import com.core.sdk.core.LogUtil;
import com.core.sdk.utils.StringUtil;

import java.io.Serializable;

public class UmengAllConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private int batchBuyTabIndex = 2;

    /**
     * Defaults to 20 here, against 5 for chapterCacheBy3g.
     */
    private int chapterCacheByWifi = 20;

    private int chapterCacheBy3g = 5;

    /**
     * 1000 * 60 * 30 is evaluated in int as 1,800,000 and then widened to long, which is 30
     * minutes when counted in milliseconds.
     */
    private long bookCacheTime = 1000 * 60 * 30;

    private int showInstallAppUI = 0;

    private int showInstallTask = 0;

    private int openBookUpdateFlagFilter = 1;

    private int dayTimeOutOfReadRecord = 20;

    /**
     * Colon-separated ratio string. "1:1" is both the initial value and the value the getter
     * restores when the field is empty.
     */
    private String hotTabChangeModeScale = "1:1";

    private long lastUpdateTime=0;

    private int showRatingBar=0;

    private int cdnOpened=0;

    /**
     * Comma-separated tokens kept as one string. This class never splits or validates it, so a
     * malformed value is returned as given.
     */
    private String recOrder="pp,wx,zfb,sms";

    private String cdnPre="d1";

    private int openDiskGuaHao=1;

    /**
     * maxShareCount and shareGoldNumber default to 20 and 3. Neither setter rejects zero or
     * negative values.
     */
    private int maxShareCount=20;

    private int shareGoldNumber=3;

    private int signJumpAct=1;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public int getBatchBuyTabIndex() {
        return batchBuyTabIndex;
    }

    public void setBatchBuyTabIndex(int batchBuyTabIndex) {
        this.batchBuyTabIndex = batchBuyTabIndex;
    }

    public int getChapterCacheByWifi() {
        return chapterCacheByWifi;
    }

    public void setChapterCacheByWifi(int chapterCacheByWifi) {
        this.chapterCacheByWifi = chapterCacheByWifi;
    }

    public int getChapterCacheBy3g() {
        return chapterCacheBy3g;
    }

    public void setChapterCacheBy3g(int chapterCacheBy3g) {
        this.chapterCacheBy3g = chapterCacheBy3g;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public long getBookCacheTime() {
        return bookCacheTime;
    }

    public void setBookCacheTime(long bookCacheTime) {
        this.bookCacheTime = bookCacheTime;
    }

    public int getShowInstallAppUI() {
        showInstallAppUI=0;
        return showInstallAppUI;
    }

    public void setShowInstallAppUI(int showInstallAppUI) {
        LogUtil.d("setShowInstallAppUI","showInstallAppUI="+showInstallAppUI);
        this.showInstallAppUI=0;
    }

    public int getOpenBookUpdateFlagFilter() {
        return openBookUpdateFlagFilter;
    }

    public void setOpenBookUpdateFlagFilter(int openBookUpdateFlagFilter) {
        this.openBookUpdateFlagFilter = openBookUpdateFlagFilter;
    }

    public int getDayTimeOutOfReadRecord() {
        return dayTimeOutOfReadRecord;
    }

    public void setDayTimeOutOfReadRecord(int dayTimeOutOfReadRecord) {
        this.dayTimeOutOfReadRecord = dayTimeOutOfReadRecord;
    }

    public String getHotTabChangeModeScale() {
        // When StringUtil.isEmpty reports the value empty, "1:1" is written back into the field,
        // not just returned. Later reads and serialization then see the restored value.
        if (StringUtil.isEmpty(hotTabChangeModeScale)) {
            hotTabChangeModeScale = "1:1";
        }
        return hotTabChangeModeScale;
    }

    /**
     * Accepts any string, leaving correction of an empty value to the getter.
     */
    public void setHotTabChangeModeScale(String hotTabChangeModeScale) {
        this.hotTabChangeModeScale = hotTabChangeModeScale;
    }

    public int getShowInstallTask() {
        return showInstallTask;
    }

    public void setShowInstallTask(int showInstallTask) {
        this.showInstallTask = showInstallTask;
    }

    public int getShowRatingBar() {
        return showRatingBar;
    }

    public void setShowRatingBar(int showRatingBar) {
        this.showRatingBar = showRatingBar;
    }

    public int getCdnOpened() {
        return cdnOpened;
    }

    public void setCdnOpened(int cdnOpened) {
        this.cdnOpened = cdnOpened;
    }

    public String getCdnPre() {
        return cdnPre;
    }

    public void setCdnPre(String cdnPre) {
        this.cdnPre = cdnPre;
    }

    public String getRecOrder() {
        return recOrder;
    }

    public void setRecOrder(String recOrder) {
        this.recOrder = recOrder;
    }

    public int getOpenDiskGuaHao() {
        return openDiskGuaHao;
    }

    public void setOpenDiskGuaHao(int openDiskGuaHao) {
        this.openDiskGuaHao = openDiskGuaHao;
    }

    public int getMaxShareCount() {
        return maxShareCount;
    }

    public void setMaxShareCount(int maxShareCount) {
        this.maxShareCount = maxShareCount;
    }

    public int getShareGoldNumber() {
        return shareGoldNumber;
    }

    public void setShareGoldNumber(int shareGoldNumber) {
        this.shareGoldNumber = shareGoldNumber;
    }

    public int getSignJumpAct() {
        return signJumpAct;
    }

    public void setSignJumpAct(int signJumpAct) {
        this.signJumpAct = signJumpAct;
    }
}
