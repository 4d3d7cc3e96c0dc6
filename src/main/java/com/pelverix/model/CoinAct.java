/*
 * Describes one coin giveaway read from the online config. It has only getters, so callers compare
 * its two time windows against the current time in milliseconds.
 */
package com.pelverix.model;

import java.io.Serializable;

/**
 * 送金币活动 (online config): coin is given between startTime and endTime (ms); actUrl is the
 * activity page, shown between actStartTime and actEndTime.
 */
public class CoinAct implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String msg;
    private int coin;
    private long startTime;
    private long endTime;
    private String actUrl;
    /**
     * This window is separate from the coin window, so the page can be shown over a different span
     * from the one in which coin is given.
     */
    private long actStartTime;
    private long actEndTime;

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public int getCoin() {
        return coin;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getActUrl() {
        return actUrl;
    }

    public long getActStartTime() {
        return actStartTime;
    }

    public long getActEndTime() {
        return actEndTime;
    }
}
