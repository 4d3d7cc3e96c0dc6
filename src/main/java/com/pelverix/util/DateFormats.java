/*
 * Holds one shared pattern for 24-hour date-time text with seconds.
 */
package com.pelverix.util;

public class DateFormats {
    public static final String DATE_TIME_PATTERN="yyyy-MM-dd HH:mm:ss";
}
