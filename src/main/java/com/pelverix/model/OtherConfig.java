/*
 * Stores miscellaneous settings as one ORMLite row whose only readable value is sortType.
 */
package com.pelverix.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Other settings, one row (id 1) in _other_config.
 */
@DatabaseTable(tableName = "_other_config")
public class OtherConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 1, so every instance maps to the same row and the table keeps a single record.
     */
    @DatabaseField(columnName = "id", id = true)
    private int id = 1;
    @DatabaseField(columnName = "sortType")
    private int sortType;

    public int getSortType() {
        return sortType;
    }
}
