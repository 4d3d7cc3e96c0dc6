/*
 * Carries one note or bookmark between the app and the server: its raw identity and position, the
 * book and chapter it sits in, the reading percent, the quoted text, the remark, and the created
 * and last-updated dates. Every field is a plain property with no checks, so empty or null values
 * pass through as given. fileName, chapterID and persent have setters but no getters, so they can
 * be written but never read back through this class.
 */
package com.pelverix.model;

import java.io.Serializable;

/**
 * 一条笔记/书签, as sent to and read back from the server (UpdateUserNoteProgress). rawID is the
 * local record id, rawType its kind, rawPosition where in the chapter it is.
 */
public class UpdateUserNotesInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String rawID;
    private String rawType;
    private String rawPosition;
    private String bookID;
    private String bookName;
    private String fileName;
    private String chapterID;
    /**
     * A primitive int, so an unset index reads as 0 and cannot be told apart from a real index of
     * 0.
     */
    private int chapterIndex;
    private String chapterName;
    /**
     * A float with no range check; an unset value reads as 0.
     */
    private float persent;
    private String origText;
    private String remark;
    /**
     * Dates are held as strings and never parsed here, so their format is whatever the sender
     * used.
     */
    private String createDate;
    private String lastupdateDate;

    public String getRawID() {
        return rawID;
    }

    public void setRawID(String rawID) {
        this.rawID = rawID;
    }

    public String getRawType() {
        return rawType;
    }

    public void setRawType(String rawType) {
        this.rawType = rawType;
    }

    public String getRawPosition() {
        return rawPosition;
    }

    public void setRawPosition(String rawPosition) {
        this.rawPosition = rawPosition;
    }

    public String getBookID() {
        return bookID;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setPersent(float persent) {
        this.persent = persent;
    }

    public String getOrigText() {
        return origText;
    }

    public void setOrigText(String origText) {
        this.origText = origText;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getLastupdateDate() {
        return lastupdateDate;
    }

    public void setLastupdateDate(String lastupdateDate) {
        this.lastupdateDate = lastupdateDate;
    }
}
