/*
 * Holds one category cell for a grid adapter, built from the parsed id, name and image name.
 * getGenericImageUrl resolves the stored image name through ApiClient on every call; the result is
 * not cached.
 */
package com.pelverix.model;

import api2.ApiClient;
import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;

/**
 * 书籍分类, from the "id:::name:::image.png" text the server sends. A negative id is an empty cell that
 * only fills the grid; imgResId, when set, is a local icon.
 */
public class Category implements AdapterEntity, Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String imageUrl;
    private int imgResId;

    public Category(int id, String name, String imageUrl) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImgResId() {
        return imgResId;
    }

    public String getGenericImageUrl() {
        return ApiClient.buildSubdomainUrl(imageUrl);
    }

    /**
     * An empty cell (id -1) that evens out a two-column grid.
     */
    public static Category getEmptyCategory() {
        // Its image is null and its name empty, so the negative id is the only thing that tells it
        // apart from a real cell.
        return new Category(-1, "", null);
    }
}
