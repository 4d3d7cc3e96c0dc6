/*
 * Carries a key with the book ID and title it belongs to; only getters are exposed, so nothing in
 * this class sets them.
 */
package com.pelverix.model;

import java.io.Serializable;

/**
 * A book key fetched by file name (GetKeyByFileName).
 */
public class NewKeyModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String bookID;
    private String bookTitle;

    public String getKey() {
        return key;
    }

    public String getBookID() {
        return bookID;
    }

    public String getBookTitle() {
        return bookTitle;
    }
}
