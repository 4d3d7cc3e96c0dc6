/*
 * An ORMLite row keyed by bookId. Because bookId is the id column, two rows with the same bookId
 * cannot exist side by side, so there is at most one free-chapter count per book.
 */
package com.pelverix.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * How many chapters of a book are free, kept in _book_extra_info.
 */
@DatabaseTable(tableName = "_book_extra_info")
public class BookExtraInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "bookId", id = true)
    private String bookId;
    @DatabaseField(columnName = "freeCount")
    private int freeCount;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getFreeCount() {
        return freeCount;
    }

    /**
     * freeCount stays 0 on an object built without calling this setter.
     */
    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }
}
