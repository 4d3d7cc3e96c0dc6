/*
 * Holds a book with its last read time and reading percent for a cloud shelf list; all three
 * values can be set after construction.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;

/**
 * 云书架上的一本书: the book, when it was last read and how far (0-1).
 */
public class UserCloudBookShelfItem implements AdapterEntity, Serializable {

    private static final long serialVersionUID = 1L;

    private Book book;
    private String lastReadTime;
    /**
     * A boxed Float, so a missing percent is null rather than 0 and must be checked before
     * unboxing.
     */
    private Float totalPercent;

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public String getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(String lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public Float getTotalPercent() {
        return totalPercent;
    }

    public void setTotalPercent(Float totalPercent) {
        this.totalPercent = totalPercent;
    }
}
