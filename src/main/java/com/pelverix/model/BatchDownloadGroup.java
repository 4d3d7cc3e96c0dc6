/*
 * Describes one expandable group in a batch download list: the index range and titles of its first
 * and last chapters, and whether all of them are downloaded. The base class holds the child
 * chapters and a BooleanFlags group value. These fields are plain mutable state, set by whoever
 * builds the groups.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.BaseExpandGroupData;
import com.pelverix.holder.BooleanFlags;

/**
 * 批量下载的一组章节 (chapters startIndex to endIndex); its children are the chapters.
 */
public class BatchDownloadGroup extends BaseExpandGroupData<OnLineChapterInfo, BooleanFlags> {

    private int startIndex;
    private int endIndex;
    private String startTitle;
    private String endTitle;
    /**
     * Kept apart from the children and never derived from them, so whoever changes a chapter's
     * download state has to update this flag as well.
     */
    private boolean allDownloaded;

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public String getStartTitle() {
        return startTitle;
    }

    public void setStartTitle(String startTitle) {
        this.startTitle = startTitle;
    }

    public String getEndTitle() {
        return endTitle;
    }

    public void setEndTitle(String endTitle) {
        this.endTitle = endTitle;
    }

    public boolean isAllDownloaded() {
        return allDownloaded;
    }

    public void setAllDownloaded(boolean allDownloaded) {
        this.allDownloaded = allDownloaded;
    }
}
