/*
 * Checked exception whose only state is the message passed to Exception.
 */
package com.pelverix.exception;

public class BookFileNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public BookFileNotFoundException(String msg) {
        super(msg);
    }
}
