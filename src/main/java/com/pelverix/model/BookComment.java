/*
 * Models one book-club comment for display: the book it is about, the writer's nickname and icon,
 * the rating, and the praise and reply counts. The fields mirror the capitalised JSON keys letter
 * for letter, so renaming one breaks the match with its key.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;

/**
 * 书友吧的书评, parsed from the book club's JSON (its keys start with a capital letter). Intro is the
 * user's own text, BookComments the comment it answers. clickType is set locally by the list.
 */
public class BookComment implements AdapterEntity, Serializable {

    private static final long serialVersionUID = 1L;

    private String CommentId;
    private String BookCommentsID;
    private String BookId;
    private String BookTitle;
    private String BookAuthor;
    private String BookCoverURL;
    private String BookComments;
    /**
     * A long, so this date arrives as a number rather than as text, unlike the String date in
     * BookReviewInfo.
     */
    private long BookCommentsDate;
    private int BookRating;
    private String Intro;
    private String NickName;
    private String UserIconURL;
    /**
     * The praise and reply counts are the only server values with setters, so they can be changed
     * locally, for example after a like, without a fresh fetch.
     */
    private int PraiseCount;
    private int ReplyCount;
    /**
     * Transient, so Java serialization skips it and a deserialized comment comes back with
     * clickType 0 until the list sets it again.
     */
    private transient int clickType;

    public String getCommentId() {
        return CommentId;
    }

    public String getBookCommentsID() {
        return BookCommentsID;
    }

    public String getBookId() {
        return BookId;
    }

    public String getBookTitle() {
        return BookTitle;
    }

    public String getBookAuthor() {
        return BookAuthor;
    }

    public String getBookCoverURL() {
        return BookCoverURL;
    }

    public String getBookComments() {
        return BookComments;
    }

    public long getBookCommentsDate() {
        return BookCommentsDate;
    }

    public int getBookRating() {
        return BookRating;
    }

    public String getIntro() {
        return Intro;
    }

    public String getNickName() {
        return NickName;
    }

    public String getUserIconURL() {
        return UserIconURL;
    }

    public int getPraiseCount() {
        return PraiseCount;
    }

    /**
     * The parameter name matches the capitalised field, so the explicit this is what makes the
     * assignment reach the field.
     */
    public void setPraiseCount(int PraiseCount) {
        this.PraiseCount = PraiseCount;
    }

    public int getReplyCount() {
        return ReplyCount;
    }

    public void setReplyCount(int ReplyCount) {
        this.ReplyCount = ReplyCount;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }
}
