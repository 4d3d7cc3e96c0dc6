/*
 * Describes one displayable experience entry: a title, a numeric value, an icon id and a kind
 * drawn from the nested ExperienceItem_Type enum. The four-argument constructor fills every field.
 * The no-argument one leaves iconId at 0 and the title and type null.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;

/**
 * @description 经验值子项
 */
public class ExperienceItem implements AdapterEntity,Serializable{

    private static final long serialVersionUID = 1L;

    public ExperienceItem(){


    }

    /**
     * Argument order is title, value, icon id, kind. experienceNum and iconId are both int, so
     * swapping them still compiles.
     */
    public ExperienceItem(String experienceTitle,int experienceNum,int iconId,ExperienceItem_Type type){
        this.experienceTitle=experienceTitle;
        this.experienceNum=experienceNum;
        this.iconId=iconId;
        this.type=type;
    }

    /**
     * 经验值item要展示的icon
     * */
    private int iconId=0;

    /**
     * 经验值item要展示的标题
     * */
    private String experienceTitle;

    /**
     * 经验值item要展示的值
     * */
    private int experienceNum;

    public String getExperienceTitle() {
        return experienceTitle;
    }

    public void setExperienceTitle(String experienceTitle) {
        this.experienceTitle = experienceTitle;
    }

    public int getExperienceNum() {
        return experienceNum;
    }

    public void setExperienceNum(int experienceNum) {
        this.experienceNum = experienceNum;
    }

    public ExperienceItem_Type getType() {
        return type;
    }

    public void setType(ExperienceItem_Type type) {
        this.type = type;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    /**
     * Declared after the accessors but still an ordinary instance field. It is null unless set,
     * not the none constant.
     */
    private ExperienceItem_Type type;

    /**
     * none is the fallback kind. The other four constants sit beside the four counters kept in
     * ExperienceInfo: books read, books completed, reading time and days of use.
     */
    public enum ExperienceItem_Type{

        /**
         * 已读书籍
         * */
        read,

        /**
         * 读完书籍
         * */
        read_complete,

        /**
         * 阅读时长
         * */
        read_time,

        /**
         * 使用天数
         * */
        use_day,

        /**
         * 默认值
         * */
        none;
    }

}
