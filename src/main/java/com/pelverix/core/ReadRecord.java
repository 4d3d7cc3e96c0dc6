/*
 * Stores a reader's position in a book as a row of the _book_read_record table keyed by a uuid
 * string. createForBook makes a fresh record at the start of a book, and copyPosition and
 * copyRecord produce copies of different depth. getPositionKey turns chapter, showable item and
 * index within it into a string, which log prints. The dirty flag is kept only in memory.
 */
package com.pelverix.core;

import com.core.sdk.core.LogUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.UUID;

@DatabaseTable(tableName = "_book_read_record")
public class ReadRecord implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Primary key; createForBook fills it with a random UUID, and both copy methods keep the same
     * value, so a copy maps to the same row.
     */
    @DatabaseField(columnName = "uuid", id = true)
    private String uuid;

    @DatabaseField(columnName = "bookID")
    private String bookId;

    @DatabaseField(columnName = "chapterIndex")
    private int chapterIndex = 0;

    @DatabaseField(columnName = "pageIndex")
    private int pageIndex = 0;

    @DatabaseField(columnName = "progressOfChapter")
    private float progressOfChapter = 0;

    @DatabaseField(columnName = "progressOfAll")
    private float progressOfAll = 0;

    @DatabaseField(columnName = "lastReadDate")
    private String lastReadDate;

    @DatabaseField(columnName = "userId")
    private String userId = "";

    @DatabaseField(columnName = "showableIndex", defaultValue = "-1")
    private int showableIndex = 0;

    @DatabaseField(columnName = "indexOfShowable", defaultValue = "-1")
    private int indexOfShowable = 0;

    /**
     * Not annotated, so it is neither saved nor loaded and starts false after each read from the
     * database.
     */
    private boolean dirty = false;

    /**
     * Delegates to copyRecord, so it returns null instead of throwing if cloning fails.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyRecord();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public float getProgressOfChapter() {
        return progressOfChapter;
    }

    public void setProgressOfChapter(float progressOfChapter) {
        this.progressOfChapter = progressOfChapter;
    }

    public float getProgressOfAll() {
        return progressOfAll;
    }

    public void setProgressOfAll(float progressOfAll) {
        this.progressOfAll = progressOfAll;
    }

    public String getLastReadDate() {
        return lastReadDate;
    }

    public void setLastReadDate(String lastReadDate) {
        this.lastReadDate = lastReadDate;
    }

    public int getShowableIndex() {
        return showableIndex;
    }

    public void setShowableIndex(int showableIndex) {
        this.showableIndex = showableIndex;
    }

    public int getIndexOfShowable() {
        return indexOfShowable;
    }

    public void setIndexOfShowable(int indexOfShowable) {
        this.indexOfShowable = indexOfShowable;
    }

    /**
     * Copies only book id, chapter index, both showable indices, chapter progress and uuid. Page
     * index, overall progress, last read date, user id and the dirty flag keep their new-object
     * defaults.
     */
    public ReadRecord copyPosition() {
        ReadRecord theCopy = new ReadRecord();
        theCopy.setBookId(this.getBookId());
        theCopy.setChapterIndex(this.getChapterIndex());
        theCopy.setIndexOfShowable(this.getIndexOfShowable());
        theCopy.setProgressOfChapter(this.getProgressOfChapter());
        theCopy.setShowableIndex(this.getShowableIndex());
        theCopy.setUuid(this.getUuid());
        return theCopy;
    }

    /**
     * Every position field starts at 0, and the user id stays at its empty default.
     */
    public static ReadRecord createForBook(String bookId) {
        ReadRecord rr = new ReadRecord();
        rr.setUuid(UUID.randomUUID().toString());
        rr.setBookId(bookId);
        rr.setChapterIndex(0);
        rr.setIndexOfShowable(0);
        rr.setProgressOfChapter(0);
        rr.setShowableIndex(0);
        return rr;
    }

    public void log(String tag) {
        String key = getPositionKey();
        LogUtil.i(tag, "rr=" + key);
    }

    /**
     * Joins chapter index, showable index and index within the showable with dashes; for example,
     * chapter 3, item 5, index 12 gives "3-5-12". Page index and progress are not part of the key.
     */
    public String getPositionKey() {
        return getChapterIndex() + "-" + getShowableIndex() + "-" + getIndexOfShowable();
    }

    /**
     * Field-by-field copy through Object.clone, including the dirty flag. Since the class
     * implements Cloneable, the catch is not reached in practice.
     */
    public ReadRecord copyRecord() {
        ReadRecord theValue = null;
        try {
            theValue = (ReadRecord) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return theValue;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }


}
