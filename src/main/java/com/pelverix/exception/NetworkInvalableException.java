/*
 * Checked exception built only from a message string.
 */
package com.pelverix.exception;

public class NetworkInvalableException extends Exception {

    public NetworkInvalableException(String msg) {
        super(msg);
    }
}
