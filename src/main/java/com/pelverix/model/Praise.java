/*
 * Holds the ID and icon URL of a user who praised a post; both values are read-only here.
 */
package com.pelverix.model;

import java.io.Serializable;

/**
 * A user who praised a post (book club JSON, capitalised keys).
 */
public class Praise implements Serializable {

    private static final long serialVersionUID = 1L;

    private String UserId;
    private String UserIconURL;

    public String getUserId() {
        return UserId;
    }

    public String getUserIconURL() {
        return UserIconURL;
    }
}
