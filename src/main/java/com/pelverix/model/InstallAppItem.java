/*
 * Holds one app entry for a list adapter: links, icon link, app name and description, integral and
 * count values, a surplus count kept as text, a name and a play description. getItemDataType
 * returns ADVERT whatever the fields hold, so every instance reports that type to callers of
 * ItemDataTypeProvider.
 */
package com.pelverix.model;

import com.pelverix.adapter.ItemDataType;
import com.pelverix.adapter.ItemDataTypeProvider;

import java.io.Serializable;

public class InstallAppItem implements ItemDataTypeProvider,Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String app_href;
    private String app_icon_href;
    private String app_name;
    private String app_desc;
    private int integral;
    private int number;
    /**
     * Kept as text while number is an int. The two are never compared or converted here.
     */
    private String surplus_number;
    private String name;
    private String play_desc;

    /**
     * Leaves ints at 0 and strings null, for code that fills the fields through setters.
     */
    public InstallAppItem() {

    }

    /**
     * Takes ten arguments in field order. Four strings follow id, then two ints and three more
     * strings, so swapping neighbours of the same type still compiles.
     */
    public InstallAppItem(int id, String app_href, String app_icon_href, String app_name, String app_desc, int integral, int number, String surplus_number, String name, String play_desc) {
        this.id = id;
        this.app_href = app_href;
        this.app_icon_href = app_icon_href;
        this.app_name = app_name;
        this.app_desc = app_desc;
        this.integral = integral;
        this.number = number;
        this.surplus_number = surplus_number;
        this.name = name;
        this.play_desc = play_desc;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getApp_href() {
        return app_href;
    }

    public void setApp_href(String app_href) {
        this.app_href = app_href;
    }

    public String getApp_icon_href() {
        return app_icon_href;
    }

    public void setApp_icon_href(String app_icon_href) {
        this.app_icon_href = app_icon_href;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_desc() {
        return app_desc;
    }

    public void setApp_desc(String app_desc) {
        this.app_desc = app_desc;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getSurplus_number() {
        return surplus_number;
    }

    public void setSurplus_number(String surplus_number) {
        this.surplus_number = surplus_number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlay_desc() {
        return play_desc;
    }

    public void setPlay_desc(String play_desc) {
        this.play_desc = play_desc;
    }

    /**
     * A fixed constant that no field affects, so an instance cannot report any other type.
     */
    @Override
    public ItemDataType getItemDataType() {
        return ItemDataType.ADVERT;
    }
}
