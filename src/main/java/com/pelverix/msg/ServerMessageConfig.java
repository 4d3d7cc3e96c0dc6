/*
 * Holds a serializable revision number and last-update time, and reports itself expired once more
 * than four hours have passed since that time.
 */
package com.pelverix.msg;

import java.io.Serializable;

public class ServerMessageConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    public static long getSchemaVersion() {
        return 1;
    }

    private int revision = 0;

    public int getRevision() {
        return revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    private long lastUpdateTime = 0L;

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Takes wall-clock milliseconds minus lastUpdateTime; with the default time of 0 the
     * difference is the whole epoch time, so a fresh instance counts as expired.
     */
    public boolean isExpired() {
        //4个小时后过期
        long passTime = System.currentTimeMillis() - getLastUpdateTime();
        return passTime > 4 * 3600 * 1000;
    }


}
