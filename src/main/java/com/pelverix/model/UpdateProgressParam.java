/*
 * Holds one book's reading progress, plus the book details needed to show it, as an ORMLite row.
 * The five-argument constructor fills only the progress fields. sid and userId must be set before
 * saving, because sid is the row id and otherwise stays null. Title, author, cover, ebook URL,
 * size and score are filled afterwards through setters. The no-argument constructor is what
 * ORMLite needs to create instances when it reads rows.
 */
package com.pelverix.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 一本书的阅读进度, as sent to and read from the server (UpdateProgress) and kept in _update_progress
 * until it is pushed. sid (book id + user id) is the key.
 */
@DatabaseTable(tableName = "_update_progress")
public class UpdateProgressParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Nothing here derives sid from bookid and userId, so a caller that changes either one must
     * call setSid again to keep the key consistent.
     */
    @DatabaseField(columnName = "sid", id = true)
    private String sid;
    @DatabaseField(columnName = "user_id")
    private String userId;
    @DatabaseField(columnName = "book_id")
    private String bookid;
    @DatabaseField(columnName = "chapter")
    private int chapter;
    /**
     * Neither percentage is range-checked, so any float stored here is kept exactly as given.
     */
    @DatabaseField(columnName = "perInChapter")
    private float perInChapter;
    @DatabaseField(columnName = "totalPercent")
    private float totalPercent;
    @DatabaseField(columnName = "lastReadDate")
    private String lastReadDate;
    @DatabaseField(columnName = "bookTitle")
    private String bookTitle;
    @DatabaseField(columnName = "bookAuthor")
    private String bookAuthor;
    @DatabaseField(columnName = "bookCoverURL")
    private String bookCoverURL;
    @DatabaseField(columnName = "ebookURL")
    private String ebookURL;
    /**
     * bookSize and bookScore are primitives, so they read 0 until they are set.
     */
    @DatabaseField(columnName = "bookSize")
    private long bookSize;
    @DatabaseField(columnName = "bookScore")
    private int bookScore;

    public UpdateProgressParam() {
    }

    public UpdateProgressParam(String bookid, int chapter, float perInChapter, float totalPercent, String lastReadDate) {
        this.bookid = bookid;
        this.chapter = chapter;
        this.perInChapter = perInChapter;
        this.totalPercent = totalPercent;
        this.lastReadDate = lastReadDate;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public int getChapter() {
        return chapter;
    }

    public float getPerInChapter() {
        return perInChapter;
    }

    public float getTotalPercent() {
        return totalPercent;
    }

    public String getLastReadDate() {
        return lastReadDate;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public String getBookCoverURL() {
        return bookCoverURL;
    }

    public void setBookCoverURL(String bookCoverURL) {
        this.bookCoverURL = bookCoverURL;
    }

    public String getEbookURL() {
        return ebookURL;
    }

    public void setEbookURL(String ebookURL) {
        this.ebookURL = ebookURL;
    }

    public long getBookSize() {
        return bookSize;
    }

    public void setBookSize(long bookSize) {
        this.bookSize = bookSize;
    }

    public int getBookScore() {
        return bookScore;
    }

    public void setBookScore(int bookScore) {
        this.bookScore = bookScore;
    }
}
