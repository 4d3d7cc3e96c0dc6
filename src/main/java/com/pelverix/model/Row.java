/*
 * Describes one menu row: id, title, description, image resource, and whether a divider line
 * shows. The constructor fixes all of these. Only showTip can change later; it starts false, so a
 * caller can turn the tip on or off without rebuilding the row.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;

/**
 * A menu row: icon, title and description; showTip shows the red point.
 */
public class Row implements AdapterEntity, Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String desc;
    private int imgId;
    private boolean showLine;
    private boolean showTip;

    public Row(String id, String title, String desc, int imgId, boolean showLine) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.imgId = imgId;
        this.showLine = showLine;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getImgId() {
        return imgId;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public boolean isShowTip() {
        return showTip;
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }
}
