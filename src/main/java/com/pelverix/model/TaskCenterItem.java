/*
 * Models one row of a task list, implementing AdapterEntity. A row carries an image resource id, a
 * title, a description and a task kind from TCItem_Type, all of which can be changed after
 * construction.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;

public class TaskCenterItem implements AdapterEntity, Serializable {

    private static final long serialVersionUID = 1L;
    private int leftImgId = 0;
    private String itemTitle;
    private String itemDesscription;
    private TCItem_Type itemType = TCItem_Type.none;

    /**
     * The task kinds a row can carry; none is the field's initial value.
     */
    public enum TCItem_Type {
        sign, share, bind, invitation, download_install, recharge,follow_wexin, none
    }

    /**
     * The initial values, 0 for leftImgId and none for itemType, are always overwritten by this
     * only constructor. It stores null in itemType if given null.
     */
    public TaskCenterItem(int leftImgId, String itemTitle, String itemDesscription, TCItem_Type itemType) {
        this.leftImgId = leftImgId;
        this.itemTitle = itemTitle;
        this.itemDesscription = itemDesscription;
        this.itemType = itemType;
    }

    public int getLeftImgId() {
        return leftImgId;
    }

    public void setLeftImgId(int leftImgId) {
        this.leftImgId = leftImgId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getItemDesscription() {
        return itemDesscription;
    }

    public void setItemDesscription(String itemDesscription) {
        this.itemDesscription = itemDesscription;
    }

    public TCItem_Type getItemType() {
        return itemType;
    }

    public void setItemType(TCItem_Type itemType) {
        this.itemType = itemType;
    }


}
