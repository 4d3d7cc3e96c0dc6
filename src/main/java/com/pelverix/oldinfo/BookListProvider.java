/*
 * Reads the old shelf's book list through the shared BookOperator and, when asked, adds each
 * book's reading progress before handing the list back.
 */
package com.pelverix.oldinfo;

import android.content.Context;

import java.util.List;

/**
 * Lists the books of the old version's shelf that sit in no category, latest read first.
 */
public class BookListProvider {

    /**
     * withProgress also works out each book's reading progress. Returns null when the old
     * database can't be read.
     */
    public List<Book> getBookList(Context context, boolean withProgress) {
        BookOperator operator = BookOperator.getBookOperatorInstance(context);
        List<Book> books = operator.getBookList(10011);
        if (books != null && withProgress) {
            for (Book book : books) {
                // Progress is set on each Book in place, so the returned list is the same one
                // getBookList produced; a null list skips this loop.
                operator.setReadingProgressOfBook(book);
            }
        }
        return books;
    }
}
