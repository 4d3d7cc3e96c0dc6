/*
 * Describes a reading-preference choice: an id, a name and a sort order, plus display extras
 * (image resource id, background color, description) that start as 0, 0 and an empty string.
 * getHobbyNameByID maps the fixed ids 1, 2, 22 and 3 to their Chinese labels without needing an
 * instance.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;

public class BookHobby implements AdapterEntity,Serializable {

    private static final long serialVersionUID = 1L;

    private int ID;

    private String Name;

    private int OrderNum;

    private int imgResourceId=0;

    private int bgColor=0;

    private String desc="";

    public int getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setOrderNum(int orderNum) {
        OrderNum = orderNum;
    }

    public BookHobby(){

    }

    public BookHobby(int iD, String name) {
        super();
        ID = iD;
        Name = name;
    }

    public int getImgResourceId() {
        return imgResourceId;
    }

    public void setImgResourceId(int imgResourceId) {
        this.imgResourceId = imgResourceId;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    /**
     * The ids tested are distinct, so the order of the checks doesn't matter; any other id, such
     * as 0 or 4, returns an empty string, never null. CategoryNew.getHobbyIdByTypename produces
     * ids 1, 2 and 22 from category names, matching three of these labels.
     */
    public static String getHobbyNameByID(int id){
        String hobbyName="";
        if(id==1){
            hobbyName="男频";
        }else if(id==2){
            hobbyName="女频";
        } else if (id==22) {
            hobbyName="出版";
        }else if(id==3){
            hobbyName="随便看看";
        }
        return hobbyName;
    }
}
