/*
 * Records one purchase both as an ORMLite row and as a list item for the spending history. The two
 * value constructors stamp createTime with the current clock. The six-argument constructor chains
 * to the four-argument one, so chapter purchases get the same stamp and fields. The no-argument
 * constructor is left for the ORM to fill rows read back.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 消费记录: gold spent on a book, chapters or VIP, kept in _buy_record. startChapterText and
 * endChapterText name the first and last chapter bought, or are null for a whole book.
 */
@DatabaseTable(tableName = "_buy_record")
public class BuyRecord implements AdapterEntity, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the database on insert; no accessor exposes it.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "userId")
    private String userId;
    @DatabaseField(columnName = "bookId")
    private String bookId;
    @DatabaseField(columnName = "goldNum")
    private int goldNum;
    @DatabaseField(columnName = "bookTitle")
    private String bookTitle;
    @DatabaseField(columnName = "startChapterText")
    private String startChapterText;
    @DatabaseField(columnName = "endChapterText")
    private String endChapterText;
    /**
     * Milliseconds since the epoch, from System.currentTimeMillis. It stays 0 on objects built
     * with the no-argument constructor until the ORM fills it.
     */
    @DatabaseField(columnName = "createTime")
    private long createTime;

    public BuyRecord() {
    }

    public BuyRecord(String userId, String bookId, int goldNum, String bookTitle) {
        this.userId = userId;
        this.bookId = bookId;
        this.goldNum = goldNum;
        this.bookTitle = bookTitle;
        this.createTime = System.currentTimeMillis();
    }

    public BuyRecord(String userId, String bookId, int goldNum, String startChapterText, String endChapterText, String bookTitle) {
        // Chaining first sets userId, bookId, goldNum, bookTitle and createTime, then adds the
        // chapter range. A whole-book purchase uses the shorter constructor and leaves both
        // chapter texts null.
        this(userId, bookId, goldNum, bookTitle);
        this.startChapterText = startChapterText;
        this.endChapterText = endChapterText;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getGoldNum() {
        return goldNum;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public String getStartChapterText() {
        return startChapterText;
    }

    public String getEndChapterText() {
        return endChapterText;
    }

    public long getCreateTime() {
        return createTime;
    }
}
