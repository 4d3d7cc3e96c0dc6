/*
 * Persists reader bookmarks in the ORMLite table _bookmark, keyed by a uuid string the caller
 * supplies, alongside the book id, chapter index, position within the chapter, title, description,
 * an operation state and a last-modified time. toPPR turns a bookmark into a
 * PageInfoPositionRecord that carries over the id, timing, state and start position and is tagged
 * with action type 3.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "_bookmark")
public class Bookmark implements AdapterEntity, Serializable
{

    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "bookId")
    private String            bookId;

    @DatabaseField(columnName = "chapterIndex")
    private int               chapterIndex;

    @DatabaseField(columnName = "scale")
    private float             scale;                                                 //位置

    @DatabaseField(columnName = "lastModifyTime")
    private long              lastModifyTime;

    /**
     * -1 is only the column default declared to ORMLite; a Bookmark built in Java holds 0 here
     * until setIndexOfShowable is called. The same holds for showableIndex below.
     */
    @DatabaseField(columnName = "indexOfShowable", defaultValue = "-1")
    private int               indexOfShowable;

    @DatabaseField(columnName = "showableIndex", defaultValue = "-1")
    private int               showableIndex;

    @DatabaseField(columnName = "descStr")
    private String            descStr;                                               //描述

    @DatabaseField(columnName = "title")
    private String            title;                                                 //标题

    @DatabaseField(columnName = "opState")
    private int               opState;

    /**
     * uuid is the primary key and nothing here generates it, so it has to come from the
     * one-argument constructor or setUuid.
     */
    @DatabaseField(columnName = "uuid", id = true)
    private String            uuid;

    public String getBookId()
    {
        return bookId;
    }

    public void setBookId(String bookId)
    {
        this.bookId = bookId;
    }

    public int getChapterIndex()
    {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex)
    {
        this.chapterIndex = chapterIndex;
    }

    public float getScale()
    {
        return scale;
    }

    public void setScale(float scale)
    {
        this.scale = scale;
    }

    public String getUuid()
    {
        return uuid;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public int getShowableIndex()
    {
        return showableIndex;
    }

    public void setShowableIndex(int showableIndex)
    {
        this.showableIndex = showableIndex;
    }

    public int getIndexOfShowable()
    {
        return indexOfShowable;
    }

    public void setIndexOfShowable(int indexOfShowable)
    {
        this.indexOfShowable = indexOfShowable;
    }

    public static long getSerialVersionUID()
    {
        return serialVersionUID;
    }

    public String getDescStr()
    {
        return descStr;
    }

    public void setDescStr(String descStr)
    {
        this.descStr = descStr;
    }

    public Bookmark(String uuid)
    {
        this.uuid = uuid;
    }

    /**
     * ORMLite rebuilds rows through this no-argument constructor; uuid stays null until set.
     */
    public Bookmark()
    {

    }

    /**
     * The uuid becomes the record's rid and the title its extraInfo; showableIndex and
     * indexOfShowable become the start fields, and scale and descStr are not carried over.
     */
    public PageInfoPositionRecord toPPR()
    {
        PageInfoPositionRecord ppr = new PageInfoPositionRecord();
        ppr.setOpState(getOpState());
        ppr.setLastModifyTime(getLastModifyTime());
        ppr.setBookId(getBookId());
        // Every record built from a bookmark gets the same fixed action type, 3.
        ppr.setActionType(3);
        ppr.setRid(getUuid());
        ppr.setChapterIndex(getChapterIndex());

        ppr.setStartShowableIndex(getShowableIndex());
        ppr.setStartIndexOfShowable(getIndexOfShowable());
        ppr.setExtraInfo(getTitle());
        return ppr;
    }

    public int getOpState()
    {
        return opState;
    }

    public void setOpState(int opState)
    {
        this.opState = opState;
    }

    public long getLastModifyTime()
    {
        return lastModifyTime;
    }

    public void setLastModifyTime(long lastModifyTime)
    {
        this.lastModifyTime = lastModifyTime;
    }

}
