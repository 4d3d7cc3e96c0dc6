/*
 * Distinct from java.security.InvalidKeyException; this checked exception holds only a message.
 */
package com.pelverix.exception;

public class InvalidKeyException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidKeyException(String msg) {
        super(msg);
    }
}
