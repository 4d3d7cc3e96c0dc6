/*
 * Checked exception carrying only a message; callers must catch or declare it.
 */
package com.pelverix.exception;

public class UserRepeatGetBindTelGoldException extends Exception {

    private static final long serialVersionUID = 1L;

    public UserRepeatGetBindTelGoldException(String msg) {
        super(msg);
    }
}
