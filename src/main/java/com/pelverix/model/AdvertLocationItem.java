/*
 * Holds one advert or message item for list adapters. It is filled either from JSON through the
 * no-argument constructor or locally through the seven-argument constructor. Click-statistics data
 * can be attached after creation with setFmcs.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;

/**
 * 广告位/消息条目, parsed from the server's JSON. clickUrl says what a click opens (bookid:..., series:...,
 * activity:...); showPer is the item's weight when one item is picked at random.
 */
public class AdvertLocationItem implements AdapterEntity, Serializable {

    private static final long serialVersionUID = 1L;

    private String msgId;
    private String clickUrl;
    private String coverUrl;
    private String title;
    private int showPer;
    private int sortIndex;
    private int width;
    private int height;
    private int imgResId;
    /**
     * Attached after construction so that a click can be counted against the item's placement and
     * slot; it stays null until setFmcs is called.
     */
    private FocusMapClickStatistics fmcs;

    public AdvertLocationItem() {
    }

    /**
     * Fills everything except msgId, imgResId and fmcs, which keep their defaults of null, 0 and
     * null, so a locally built item has no message id.
     */
    public AdvertLocationItem(String clickUrl, String coverUrl, int showPer, int sortIndex, String title, int width, int height) {
        this.clickUrl = clickUrl;
        this.coverUrl = coverUrl;
        this.showPer = showPer;
        this.sortIndex = sortIndex;
        this.title = title;
        this.width = width;
        this.height = height;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    /**
     * clickUrl and title are the only fields with setters, so a parsed item's link or caption can
     * be changed in place without rebuilding it.
     */
    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getShowPer() {
        return showPer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getImgResId() {
        return imgResId;
    }

    public FocusMapClickStatistics getFmcs() {
        return fmcs;
    }

    public void setFmcs(FocusMapClickStatistics fmcs) {
        this.fmcs = fmcs;
    }
}
