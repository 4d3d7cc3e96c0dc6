/*
 * Checked exception with message-only state, no cause or error code.
 */
package com.pelverix.exception;

public class YZMErrorException extends Exception {

    private static final long serialVersionUID = 1L;

    public YZMErrorException(String msg) {
        super(msg);
    }
}
