package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "_book_group")
public class BookGroup implements AdapterEntity,Serializable{

    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "groupId", generatedId = true)
    private int groupId;

    @DatabaseField(columnName = "groupName", canBeNull = false)
    private String groupName;

    /**
     * Not a DatabaseField, so it is never saved or loaded and reads 0 on every object built from a
     * table row.
     */
    private int bookCount;

    public BookGroup(String groupName)
    {
        this.groupName=groupName;
    }

    public int getGroupId()
    {
        return groupId;
    }

    public void setGroupId(int groupId)
    {
        this.groupId = groupId;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    /**
     * ORMLite needs a no-argument constructor to rebuild rows; it then fills groupId and groupName
     * from the columns.
     */
    public BookGroup(){

    }

    public BookGroup(int groupId, String groupName) {
        super();
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public BookGroup cloneSlef()
    {
        // bookCount is not passed on, so the copy always reports 0 books.
        BookGroup bGroup=new BookGroup(groupId, getGroupName());
        return bGroup;
    }

    public static long getSerialVersionUID()
    {
        return serialVersionUID;
    }

    public int getBookCount()
    {
        return bookCount;
    }

    public void setBookCount(int bookCount)
    {
        this.bookCount = bookCount;
    }
}
