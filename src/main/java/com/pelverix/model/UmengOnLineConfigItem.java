/*
 * Per-channel result built by UmengOnLineConfig.getItemByChannelId, holding two integer statuses
 * and two objects that stay null when the channel has no entry.
 */
package com.pelverix.model;

import java.io.Serializable;

public class UmengOnLineConfigItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int gameStatus = 0;

    private ActivityModel am;

    /**
     * Defaults to 0 like gameStatus, and getItemByChannelId also writes 0 when the recommend map
     * has no entry for the channel.
     */
    private int recommendStatus;

    private TmpShelfItem tmpShelfItem;

    public int getGameStatus() {
        return gameStatus;
    }

    public void setGameStatus(int gameStatus) {
        this.gameStatus = gameStatus;
    }

    public ActivityModel getAm() {
        return am;
    }

    public void setAm(ActivityModel am) {
        this.am = am;
    }

    public int getRecommendStatus() {
        return recommendStatus;
    }

    public void setRecommendStatus(int recommendStatus) {
        this.recommendStatus = recommendStatus;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public TmpShelfItem getTmpShelfItem() {
        return tmpShelfItem;
    }

    public void setTmpShelfItem(TmpShelfItem tmpShelfItem) {
        this.tmpShelfItem = tmpShelfItem;
    }

}
