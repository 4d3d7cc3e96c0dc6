/*
 * Error constants, each paired with a package-visible int code.
 */
package com.pelverix.exception;

public enum ErrorCode {
    CODE_001(1),
    /**
     * 正常异常
     */
    CODE_NORMAL(0);

    int code;

    private ErrorCode(int code) {
        this.code = code;
    }

}
