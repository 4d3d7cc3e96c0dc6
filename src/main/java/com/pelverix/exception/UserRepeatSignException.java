/*
 * Checked exception holding a message and nothing else.
 */
package com.pelverix.exception;

public class UserRepeatSignException extends Exception {

    private static final long serialVersionUID = 1L;

    public UserRepeatSignException(String msg) {
        super(msg);
    }
}
