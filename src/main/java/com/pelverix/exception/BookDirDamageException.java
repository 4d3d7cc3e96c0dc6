/*
 * Checked exception holding only a message; it adds no fields and no cause.
 */
package com.pelverix.exception;

public class BookDirDamageException extends Exception {

    private static final long serialVersionUID = 1L;

    public BookDirDamageException(String msg) {
        super(msg);
    }
}
