/*
 * Checked exception that stores only the message handed to its constructor.
 */
package com.pelverix.exception;

public class PasswordInvalidException extends Exception {

    private static final long serialVersionUID = 1L;

    public PasswordInvalidException(String msg) {
        super(msg);
    }
}
