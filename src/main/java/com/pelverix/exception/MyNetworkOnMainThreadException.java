/*
 * Checked exception that carries an int code, which only the code constructor or setCode sets; the
 * message and cause constructors leave it at 0, and the code constructor sets no message.
 */
package com.pelverix.exception;

public class MyNetworkOnMainThreadException extends Exception {

    private int code;

    public MyNetworkOnMainThreadException(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public MyNetworkOnMainThreadException(String message) {
        super(message);
    }

    public MyNetworkOnMainThreadException(String message, Throwable cause) {
        super(message, cause);
    }

    public MyNetworkOnMainThreadException(Throwable cause) {
        super(cause);
    }
}
