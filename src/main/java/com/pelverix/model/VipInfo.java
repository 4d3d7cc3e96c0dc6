/*
 * Holds a user's VIP state: free-reading time, end time, gold balance, and when it was last
 * refreshed. Only userID and lastUpdateTime have setters, so the other values come only from the
 * incoming data.
 */
package com.pelverix.model;

import java.io.Serializable;

/**
 * VIP 信息: vipFreeTime above 0 means free reading of VIP books is open; vipEndTime is when it
 * ends (ms). lastUpdateTime is when it was last fetched, set locally.
 */
public class VipInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userID;
    private long vipFreeTime;
    private long vipEndTime;
    /**
     * Gold is a float here, unlike the integer gold counts in the recharge items.
     */
    private float gold;
    private long lastUpdateTime;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public long getVipFreeTime() {
        return vipFreeTime;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    public float getGold() {
        return gold;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
