/*
 * Converts between printable ASCII and the full-width forms starting at 65281, mapping space to
 * the ideographic space 12288. Other characters pass through unchanged, and null is returned as
 * null.
 */
package com.pelverix.util;

public class FullWidthConverter {

    static final char ASCII_START = 33;

    static final char ASCII_END = 126;

    static final char FULL_WIDTH_START = 65281;

    static final char FULL_WIDTH_END = 65374;

    /**
     * The offset is 65281 − 33 = 65248. Adding it to 'A' (65) gives 65313, the full-width 'Ａ', and
     * subtracting it maps back.
     */
    static final int FULL_WIDTH_OFFSET = FULL_WIDTH_START - ASCII_START;

    static final char FULL_WIDTH_SPACE = 12288;

    static final char SPACE = 32;

    public static String toFullWidth(String input) {

        if (input != null) {
            StringBuilder output = new StringBuilder(input.length());
            char[] chars = input.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] == SPACE) {

                    output.append(FULL_WIDTH_SPACE);
                } else if ((chars[i] >= ASCII_START) && (chars[i] <= ASCII_END)) {

                    output.append((char) (chars[i] + FULL_WIDTH_OFFSET));
                } else {

                    output.append(chars[i]);
                }
            }
            input = output.toString();
        }
        return input;
    }

    public static String toHalfWidth(String input) {

        if (input != null) {
            StringBuilder output = new StringBuilder(input.length());
            char[] chars = input.toCharArray();
            for (int i = 0; i < input.length(); i++) {
                // This is the exact inverse of toFullWidth over 65281–65374 and 12288, so
                // converting there and back returns the original text.
                if ((chars[i] >= FULL_WIDTH_START) && (chars[i] <= FULL_WIDTH_END)) {

                    output.append((char) (chars[i] - FULL_WIDTH_OFFSET));
                } else if (chars[i] == FULL_WIDTH_SPACE) {

                    output.append(SPACE);
                } else {

                    output.append(chars[i]);
                }
            }
            input = output.toString();
        }
        return input;
    }
}
