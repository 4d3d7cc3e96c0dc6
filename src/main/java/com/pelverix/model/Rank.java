/*
 * Models one ranking entry with its ID, name, image, a service flag, a type, and the list of
 * titles shown under it.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 排行榜, parsed from the server's JSON. The ID "more" stands for the "more" entry.
 */
public class Rank implements AdapterEntity, Serializable {

    private static final long serialVersionUID = 1L;

    private String ID;
    private String rankName;
    private String imageUrl;
    /**
     * Held as a String rather than a boolean, so whoever reads the flag compares it as text.
     */
    private String isServices;
    private String type;
    /**
     * May be null when the entry carries no titles, since nothing here creates the list.
     */
    private List<String> titlelist;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIsServices() {
        return isServices;
    }

    public void setIsServices(String isServices) {
        this.isServices = isServices;
    }

    public String getType() {
        return type;
    }

    public List<String> getTitlelist() {
        return titlelist;
    }
}
