/*
 * Holds an unchanging rectangle in screen coordinates, the position record it marks, and whether
 * it is a note rather than a highlight.
 */
package com.pelverix.model;

/**
 * The on-screen box of a highlighted (or noted) passage on a page, and the record it belongs to.
 */
public class HighXYPosition {

    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private PageInfoPositionRecord ppr;
    private boolean noteTag;

    /**
     * The arguments come as both x values and then both y values, unlike the field order. A call
     * like (10, 90, 40, 60, ...) spans x from 10 to 90 and y from 40 to 60.
     */
    public HighXYPosition(float startX, float endX, float startY, float endY, PageInfoPositionRecord ppr, boolean noteTag) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.ppr = ppr;
        this.noteTag = noteTag;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getEndX() {
        return endX;
    }

    public float getEndY() {
        return endY;
    }

    public PageInfoPositionRecord getPpr() {
        return ppr;
    }

    public boolean isNoteTag() {
        return noteTag;
    }
}
