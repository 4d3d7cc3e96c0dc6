/*
 * Selects the comment or the seek-book API call in submit and praise tasks.
 */
package com.pelverix.task.bookclub;

public enum RequestType {

    Comment,

    Seek;

}
