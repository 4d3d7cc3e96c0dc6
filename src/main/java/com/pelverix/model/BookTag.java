/*
 * One tag, made of an id and a display name, read-only after parsing and usable directly as a list
 * adapter item.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;

/**
 * 书籍标签, parsed from the server's JSON.
 */
public class BookTag implements AdapterEntity, Serializable {

    private static final long serialVersionUID = 1L;

    private String tagID;
    private String tagName;

    public String getTagID() {
        return tagID;
    }

    public String getTagName() {
        return tagName;
    }
}
