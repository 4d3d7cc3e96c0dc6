/*
 * Carries the tab and tag names a row is counted under, filled through setters. tagId can be set
 * but has no getter here, so only tabName and tagName are read through this class.
 */
package com.pelverix.model;

import java.io.Serializable;

/**
 * The tab and tag a picks-page row is counted under.
 */
public class HotStat implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tabName;
    private String tagId;
    private String tagName;

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
