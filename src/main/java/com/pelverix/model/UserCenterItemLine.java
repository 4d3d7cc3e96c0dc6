/*
 * Describes one settings row with an id, a label, a group type, an arrow flag, a selection flag
 * and an optional extra string. The four-argument constructor sets the group and the arrow. The
 * two-argument constructor leaves type at 0 and keeps the arrow shown by default. The label,
 * arrow, selection and extra can all change after construction, so a row can be updated in place.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;

/**
 * 设置列表的一行: id is the value the row stands for, type the group it belongs to; extra1 carries an
 * extra value (a path, for example).
 */
public class UserCenterItemLine implements AdapterEntity, Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String text;
    private int type;
    /**
     * Defaults to true, which only the two-argument constructor relies on; the four-argument
     * constructor always overwrites it.
     */
    private boolean showArraw = true;
    private boolean selected;
    private String extra1;

    public UserCenterItemLine(int id, String text, int type, boolean showArraw) {
        this.id = id;
        this.text = text;
        this.type = type;
        this.showArraw = showArraw;
    }

    public UserCenterItemLine(String text, int id) {
        this.text = text;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isShowArraw() {
        return showArraw;
    }

    public void setShowArraw(boolean showArraw) {
        this.showArraw = showArraw;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }
}
