/*
 * Tracks how many shares happened on a stored day and compares that count against today's date and
 * a configured daily maximum.
 */
package com.pelverix.model;

import com.core.sdk.utils.DateUtil;
import com.pelverix.task.UmengConfigTask;

import java.io.Serializable;

public class ShareInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String shareDate;
    private int shareCount;

    public ShareInfo(String shareDate, int shareCount) {
        super();
        this.shareDate = shareDate;
        this.shareCount = shareCount;
    }

    public ShareInfo() {
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getShareDate() {
        return shareDate;
    }

    public void setShareDate(String shareDate) {
        this.shareDate = shareDate;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    /**
     * Finished only when shareDate equals today formatted as yyyyMMdd and shareCount has reached
     * the cached config's maximum; a record from an earlier day is never finished, whatever its
     * count.
     */
    public boolean isFinishedByTask() {
        boolean isFinished = false;
        if (DateUtil.formatDate(System.currentTimeMillis(), "yyyyMMdd").equals(getShareDate()) && getShareCount() >= UmengConfigTask.getCachedUmengConfig().getMaxShareCount()) {
            isFinished = true;
        }
        return isFinished;
    }

    public int getShareCountForToday() {
        int count = 0;
        // A count saved on another day reads as 0, so the daily tally restarts without rewriting
        // the stored record.
        count = DateUtil.formatDate(System.currentTimeMillis(), "yyyyMMdd").equals(getShareDate()) ? getShareCount() : 0;
        return count;
    }
}
