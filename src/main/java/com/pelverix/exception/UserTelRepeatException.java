/*
 * Checked exception whose constructor forwards a message to Exception.
 */
package com.pelverix.exception;

public class UserTelRepeatException extends Exception {

    private static final long serialVersionUID = 1L;

    public UserTelRepeatException(String msg) {
        super(msg);
    }
}
