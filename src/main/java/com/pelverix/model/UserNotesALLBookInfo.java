/*
 * Pairs a book ID with its note count; the count is kept as a string, so it must be parsed before
 * any arithmetic.
 */
package com.pelverix.model;

import java.io.Serializable;

/**
 * A book with notes on the server and how many (getUserNoteBookIDForUserID).
 */
public class UserNotesALLBookInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String bookID;
    private String num;

    public String getBookID() {
        return bookID;
    }

    public String getNum() {
        return num;
    }
}
