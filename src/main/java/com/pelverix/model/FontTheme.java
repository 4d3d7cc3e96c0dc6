/*
 * Holds a reading theme's colours and background for a theme list. The constructor takes the
 * colours as text and turns them into packed ARGB ints once, so the getters return values ready to
 * use.
 */
package com.pelverix.model;

import android.graphics.Color;
import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;

/**
 * 阅读主题: text colour, background drawable and background colour. bgLocalPath, when set, is a
 * picture file that replaces the background.
 */
public class FontTheme implements AdapterEntity, Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private int textColor;
    private int bgRes;
    private int bgColor;
    private String bgLocalPath;

    public FontTheme(String id, String name, String textColor, int bgRes, String bgColor) {
        this.id = id;
        this.name = name;
        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
        // IllegalArgumentException on text it cannot read, so a bad colour string stops
        // construction.
        this.textColor = Color.parseColor(textColor);
        this.bgRes = bgRes;
        this.bgColor = Color.parseColor(bgColor);
    }

    public String getId() {
        return id;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Takes an already parsed colour int, unlike the constructor, which takes a string.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBgRes() {
        return bgRes;
    }

    public int getBgColor() {
        return bgColor;
    }

    public String getBgLocalPath() {
        return bgLocalPath;
    }

    public void setBgLocalPath(String bgLocalPath) {
        this.bgLocalPath = bgLocalPath;
    }
}
