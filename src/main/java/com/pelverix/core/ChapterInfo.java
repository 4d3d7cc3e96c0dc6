/*
 * Holds one chapter of a book as a row of the _book_chapter table through ORMLite annotations, and
 * serves as an adapter entity. A chapter can be filled field by field or from an
 * OnLineChapterInfo, which then overrides title, book id and source. Its identity comes from
 * getChapterId and its comparison from isSameChapter, and both prefer the online record when one
 * is present.
 */
package com.pelverix.core;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.utils.MD5Util;
import com.core.sdk.utils.StringUtil;
import com.pelverix.model.OnLineChapterInfo;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.net.URLDecoder;
import java.nio.charset.Charset;

/**
 * 章节信息
 */
@DatabaseTable(tableName = "_book_chapter")
public class ChapterInfo implements AdapterEntity, Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "bookTitle")
    private String title;

    @DatabaseField(columnName = "startIndex")
    private long startIndex;

    @DatabaseField(columnName = "ednIndex")
    private long endIndex;

    @DatabaseField(columnName = "bookID", canBeNull = false)
    private String bookId;

    @DatabaseField(columnName = "src")
    private String src;

    @DatabaseField(columnName = "order")
    private String order;

    @DatabaseField(columnName = "playOrder")
    private String playOrder;

    @DatabaseField(columnName = "navLevel")
    private String navLevel;

    /**
     * Not annotated, so it is not stored in the chapter table and must be set again after a
     * chapter is loaded from the database.
     */
    private OnLineChapterInfo onLineChapterInfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(long startIndex) {
        this.startIndex = startIndex;
    }

    public long getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(long endIndex) {
        this.endIndex = endIndex;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Returns the stored source URL-decoded with the platform default charset, so "a%20b" reads as
     * "a b". If decoding throws, the raw stored value is returned instead.
     */
    public String getSrc() {
        String theValue = this.src;
        try {
            theValue = URLDecoder.decode(this.src, Charset.defaultCharset().name());
        } catch (Exception e) {
            e.printStackTrace();
            theValue = this.src;
        }
        return theValue;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getPlayOrder() {
        return playOrder;
    }

    public void setPlayOrder(String playOrder) {
        this.playOrder = playOrder;
    }

    public String getNavLevel() {
        return navLevel;
    }

    public void setNavLevel(String navLevel) {
        this.navLevel = navLevel;
    }

    public OnLineChapterInfo getOnLineChapterInfo() {
        return onLineChapterInfo;
    }

    /**
     * A null argument is ignored and leaves all fields unchanged. Otherwise title, book id and
     * source are overwritten from the online record.
     */
    public void setOnLineChapterInfo(OnLineChapterInfo onLineChapterInfo) {
        if (onLineChapterInfo != null) {
            this.onLineChapterInfo = onLineChapterInfo;
            this.title = onLineChapterInfo.getName();
            this.bookId = onLineChapterInfo.getBookId();
            this.src = onLineChapterInfo.getUrl();
        }
    }

    /**
     * Two chapters match when order and title agree after lower-casing. The online records are
     * compared only when both chapters have one; otherwise that check passes. A null argument
     * gives false.
     */
    public boolean isSameChapter(ChapterInfo other) {
        boolean result = false;
        if (other != null) {
            boolean eq1 = StringUtil.toLowerCase(this.getOrder()).equals(StringUtil.toLowerCase(other.getOrder()));
            boolean eq2 = StringUtil.toLowerCase(this.getTitle()).equals(StringUtil.toLowerCase(other.getTitle()));
            boolean eq3 = true;
            OnLineChapterInfo ol_self = this.getOnLineChapterInfo();
            OnLineChapterInfo ol_other = other.getOnLineChapterInfo();
            if (ol_other != null && ol_self != null) {
                eq3 = ol_other.eq(ol_self);
            }
            result = eq1 && eq2 && eq3;
        }
        return result;
    }

    /**
     * Uses the online record's id when present. Otherwise it hashes book id, decoded source and
     * title joined with no separator, so changing any of them gives a new id.
     */
    public String getChapterId() {
        if (this.getOnLineChapterInfo() != null) return this.getOnLineChapterInfo().getId();
        return MD5Util.toMd5(getBookId() + getSrc() + getTitle());
    }
}
