/*
 * Wraps a single string as an AdapterEntity, so plain text values can fill a list adapter; the
 * string is fixed at construction.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;

/**
 * A list row that shows one string (a search key, for example).
 */
public class StringItem implements AdapterEntity, Serializable {

    private static final long serialVersionUID = 1L;

    private String str;

    public StringItem(String str) {
        this.str = str;
    }

    public String getStr() {
        return str;
    }
}
