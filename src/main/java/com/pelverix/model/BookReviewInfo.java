/*
 * Carries one recent review together with its book's title, author and cover, for a review list.
 * Server values are read-only through getters; only the locally set clickType can change.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;

/**
 * 最新书评 (GetNewComments): a comment together with the book it is about. clickType is set locally
 * by the list.
 */
public class BookReviewInfo implements AdapterEntity, Serializable {

    private static final long serialVersionUID = 1L;

    private String bookID;
    private String bookTitle;
    private String bookAuthor;
    private String bookCoverURL;
    private String bookComments;
    private String bookCommentsByUserID;
    /**
     * Kept as the text that was received, unlike BookComment's numeric date, so any formatting or
     * sorting has to parse it first.
     */
    private String bookCommentsDate;
    private int bookRating;
    private int writeStatus;
    /**
     * Transient, so Java serialization skips it; after deserialization it reads back as 0 and has
     * to be set again.
     */
    private transient int clickType;

    public String getBookID() {
        return bookID;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public String getBookCoverURL() {
        return bookCoverURL;
    }

    public String getBookComments() {
        return bookComments;
    }

    public String getBookCommentsByUserID() {
        return bookCommentsByUserID;
    }

    public String getBookCommentsDate() {
        return bookCommentsDate;
    }

    public int getBookRating() {
        return bookRating;
    }

    public int getWriteStatus() {
        return writeStatus;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }
}
