/*
 * Expandable-list group that holds BookComment children and is keyed by a single long date value.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.BaseExpandGroupData;

import java.io.Serializable;

public class BookCommentGroup extends BaseExpandGroupData<BookComment, Void> implements Serializable
{
    /**
     * Gives callers the "yyyyMMdd" pattern for date text; the date field itself is kept as a raw
     * long.
     */
    public static final String DATE_PATTERN = "yyyyMMdd";
    private static final long serialVersionUID = 1L;
    private long date;

    public BookCommentGroup(long date)
    {
        this.date = date;
    }

    public BookCommentGroup(){}

    public static long getSerialVersionUID()
    {
        return serialVersionUID;
    }

    public long getDate()
    {
        return date;
    }

    public void setDate(long date)
    {
        this.date = date;
    }
}
