/*
 * An ORMLite row linking a user to a book bought outright. The database assigns the id on insert,
 * and bookId and userId are plain columns, so finding a purchase means querying on both of them.
 */
package com.pelverix.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A whole book a user has bought, kept in _book_extra_info_buy_record.
 */
@DatabaseTable(tableName = "_book_extra_info_buy_record")
public class BookExtraInfoBuyRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Has no getter or setter; ORMLite fills it when the row is inserted.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "bookId")
    private String bookId;
    @DatabaseField(columnName = "userId")
    private String userId;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
