/*
 * Checked exception with the four standard Exception constructors and no state of its own beyond
 * message and cause.
 */
package com.pelverix.exception;

public class DontShowExcpetion extends Exception {

    public DontShowExcpetion() {
        super();
    }

    public DontShowExcpetion(String message) {
        super(message);
    }

    public DontShowExcpetion(String message, Throwable cause) {
        super(message, cause);
    }

    public DontShowExcpetion(Throwable cause) {
        super(cause);
    }


}
