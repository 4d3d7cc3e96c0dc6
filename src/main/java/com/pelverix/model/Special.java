/*
 * Models a topic list with its series ID, name, description, images, creator details, creation
 * date, favourite count and the books it contains. getGenericImageURL chooses between the normal
 * and the large image and builds the final URL through ApiClient.
 */
package com.pelverix.model;

import api2.ApiClient;
import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 专题(书单), parsed from the server's JSON; bookInfos holds the books shown with it.
 */
public class Special implements AdapterEntity, Serializable {

    private static final long serialVersionUID = 1L;

    private String seriesID;
    private String seriesName;
    private String seriesDesc;
    private String imageUrl;
    private String bigImageUrl;
    private String createUserID;
    private String createNickName;
    private String userIconUrl;
    private String createDate;
    /**
     * A primitive int, so it reads 0 when the data omits it.
     */
    private int favouritedNum;
    private List<Book> bookInfos;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCreateUserID() {
        return createUserID;
    }

    public String getCreateNickName() {
        return createNickName;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getFavouritedNum() {
        return favouritedNum;
    }

    public List<Book> getBookInfos() {
        return bookInfos;
    }

    /**
     * The big image when flag is above zero, otherwise the normal one; a blank big image falls
     * back to imageUrl. The result goes through ApiClient.buildSubdomainUrl.
     */
    public String getGenericImageURL(int flag) {
        // A flag of 1 picks bigImageUrl; a flag of 0 or -1 picks imageUrl.
        String imageURL = (flag > 0) ? bigImageUrl : imageUrl;
        // A null, empty or whitespace-only choice is replaced by imageUrl. When imageUrl was
        // already the choice, this reassigns the same value, which may itself be null or blank.
        if (imageURL == null || imageURL.trim().length() == 0) {
            imageURL = this.imageUrl;
        }
        // Whatever was chosen, including null, is passed to ApiClient.buildSubdomainUrl as it is.
        return ApiClient.buildSubdomainUrl(imageURL);
    }
}
