/*
 * Declares a class with no fields, methods or constructors of its own.
 */
package com.pelverix.util;

public class UnusedUtil {
}
