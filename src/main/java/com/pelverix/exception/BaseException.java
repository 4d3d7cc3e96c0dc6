/*
 * Abstract checked exception that carries an ErrorCode along with the usual message and cause.
 */
package com.pelverix.exception;

public abstract class BaseException extends Exception {

    /**
     * 版本编号
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stays CODE_NORMAL unless the message-and-code constructor or setErrorCode replaces it; the
     * cause constructors leave it at this default.
     */
    private ErrorCode errorCode = ErrorCode.CODE_NORMAL;

    public BaseException() {
    }

    public BaseException(String msg) {
        super(msg);
    }

    public BaseException(String msg, ErrorCode errorCode) {
        super(msg);
        this.errorCode = errorCode;
    }

    public BaseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public BaseException(Throwable throwable) {
        super(throwable);
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Returns a fixed 1, the same value as serialVersionUID.
     */
    public static long getVersion() {
        return 1;
    }

}
