/*
 * Declares an ApiClient subclass that adds no members or behaviour of its own.
 */
package api2;

public class ChapterTextFormatter extends ApiClient {}
