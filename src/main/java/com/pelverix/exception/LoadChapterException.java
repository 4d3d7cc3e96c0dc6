/*
 * Adds no state of its own; the message and ErrorCode pass straight to the BaseException
 * constructor.
 */
package com.pelverix.exception;

/**
 * Chapter loading failure; the ErrorCode tells ChapterDownloadTask2 what went wrong.
 */
public class LoadChapterException extends BaseException {

    private static final long serialVersionUID = 1L;

    public LoadChapterException(String msg, ErrorCode errorCode) {
        super(msg, errorCode);
    }
}
