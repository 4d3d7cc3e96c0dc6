/*
 * Wraps a single string, from, as an adapter entity. The no-argument constructor leaves it null.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;

public class LenovoAddressItem implements AdapterEntity, Serializable {
    private static final long serialVersionUID = 1L;

    private String from;

    public LenovoAddressItem() {
    }

    public LenovoAddressItem(String from) {
        this.from = from;
    }


    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
