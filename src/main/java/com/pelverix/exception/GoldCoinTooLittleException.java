/*
 * Checked exception carrying just a message string, with no cause attached.
 */
package com.pelverix.exception;

public class GoldCoinTooLittleException extends Exception {

    private static final long serialVersionUID = 1L;

    public GoldCoinTooLittleException(String msg) {
        super(msg);
    }
}
