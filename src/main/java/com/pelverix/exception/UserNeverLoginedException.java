/*
 * Checked exception with a single message constructor and no added fields.
 */
package com.pelverix.exception;

public class UserNeverLoginedException extends Exception {

    private static final long serialVersionUID = 1L;

    public UserNeverLoginedException(String msg) {
        super(msg);
    }
}
