/*
 * Holds the text, image paths, creator details and integer counts of one series, exposed through
 * plain accessors. The only logic is getGenericImageURL, which picks the large or the normal image
 * path by a caller-supplied flag and passes the result to ApiClient.buildSubdomainUrl.
 */
package com.pelverix.model;

import api2.ApiClient;

import java.io.Serializable;

public class SpecialBookExtraInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String seriesID;
    private String seriesName;
    private String seriesDesc;
    /**
     * Normal image path, and the fallback in getGenericImageURL whenever the large path is chosen
     * but blank.
     */
    private String imageUrl;

    /**
     * Large image path, used by getGenericImageURL only when its flag argument is above zero and
     * this value is neither null nor whitespace.
     */
    private String bigImageUrl;

    private String createUserID;

    private String createNickName;

    private String userIconUrl;

    private String createDate;

    private String userIntro;

    /**
     * Stored flag. getGenericImageURL takes its own flag argument, which shadows this field, so
     * the stored value plays no part in image choice.
     */
    private int flag;
    private int exceptionalNum;
    private int exceptionalGoldNum;
    private int exceptionalPepleNum;

    private int favouritedNum;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }


    public int getFavouritedNum() {
        return favouritedNum;
    }

    public void setFavouritedNum(int favouritedNum) {
        this.favouritedNum = favouritedNum;
    }

    public int getExceptionalNum() {
        return exceptionalNum;
    }

    public void setExceptionalNum(int exceptionalNum) {
        this.exceptionalNum = exceptionalNum;
    }

    public int getExceptionalGoldNum() {
        return exceptionalGoldNum;
    }

    public void setExceptionalGoldNum(int exceptionalGoldNum) {
        this.exceptionalGoldNum = exceptionalGoldNum;
    }

    public int getExceptionalPepleNum() {
        return exceptionalPepleNum;
    }

    public void setExceptionalPepleNum(int exceptionalPepleNum) {
        this.exceptionalPepleNum = exceptionalPepleNum;
    }

    public String getSeriesID() {
        return seriesID;
    }

    public void setSeriesID(String seriesID) {
        this.seriesID = seriesID;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getSeriesDesc() {
        return seriesDesc;
    }

    public void setSeriesDesc(String seriesDesc) {
        this.seriesDesc = seriesDesc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getCreateUserID() {
        return createUserID;
    }

    public void setCreateUserID(String createUserID) {
        this.createUserID = createUserID;
    }

    public String getCreateNickName() {
        return createNickName;
    }

    public void setCreateNickName(String createNickName) {
        this.createNickName = createNickName;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUserIntro() {
        return userIntro;
    }

    public void setUserIntro(String userIntro) {
        this.userIntro = userIntro;
    }

    /**
     * Chooses bigImageUrl for flag > 0 and imageUrl otherwise, then falls back to imageUrl if that
     * choice is null or only whitespace. Example: flag 1 with bigImageUrl "  " trims to length 0,
     * so imageUrl is used; flag 0 goes straight to imageUrl. If imageUrl is itself null or blank
     * it is still passed on, because the fallback is not checked again.
     */
    public String getGenericImageURL(int flag) {
        String imageURL = (flag > 0) ? bigImageUrl : imageUrl;
        if (imageURL == null || imageURL.trim().length() == 0) {
            imageURL = this.imageUrl;
        }
        return ApiClient.buildSubdomainUrl(imageURL);
    }
}
