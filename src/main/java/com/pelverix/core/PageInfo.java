/*
 * Holds one laid-out page of the reader: its showable items, a rendered bitmap with a drawn flag,
 * layout numbers, first and last page flags, its read record and position record, and highlight
 * rectangles. Highlight rectangles are added one by one with addPosition and grouped by the rid of
 * their record. They are later queried either by rid or by a touch point through getPositionAt.
 * The layout setters write into the same fields as the scale, offset and start/end offset
 * accessors, so whichever call runs last wins.
 */
package com.pelverix.core;

import android.graphics.Bitmap;

import com.pelverix.model.HighXYPosition;
import com.pelverix.model.PageInfoPositionRecord;

import app.reader.page.ShowableItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 页 的书籍模型
 */
public class PageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty; setTextSegments can replace it with another list or null, and getText
     * tolerates null.
     */
    private ArrayList<ShowableItem> textSegments = new ArrayList<ShowableItem>();

    private float scale;
    private float offsetX;
    private float offsetY;

    private Bitmap bitmap;

    private boolean drawn = false;

    private int startOffset;
    private int endOffset;

    /**
     * Created on the first addPosition call; insertion order decides which group getPositionAt
     * searches first.
     */
    private LinkedHashMap<String, List<HighXYPosition>> highlightsByRid = null;
    private ReadRecord readRecord;

    private PageInfoPositionRecord positionRecord;

    private boolean firstPage;
    private boolean lastPage;

    private boolean pageFull;

    /**
     * Builds the text by concatenating getPath of each item in order with no separator; an empty
     * or null list gives an empty string.
     */
    public String getText() {
        String theValue = "";
        if (textSegments != null && textSegments.size() != 0) {
            StringBuffer text = new StringBuffer();
            for (ShowableItem showableItem : textSegments) {
                text.append(showableItem.getPath());
            }
            theValue = text.toString();
        }
        return theValue;
    }

    public ArrayList<ShowableItem> getTextSegments() {
        return textSegments;
    }

    public void setTextSegments(ArrayList<ShowableItem> textSegments) {
        this.textSegments = textSegments;
    }

    /**
     * The page's items; the same list as getTextSegments.
     */
    public ArrayList<ShowableItem> getContent() {
        return textSegments;
    }

    /**
     * Layout values kept in the page's general fields, where the reader view reads them: the line
     * height is the scale, the text height offsetX, the content width offsetY, and the left and
     * right paddings are the start and end offsets.
     */
    public void setLineHeight(float lineHeight) {
        // Because the field is shared, a later setScale call replaces this line height, and
        // getScale returns it.
        this.scale = lineHeight;
    }

    public void setTextHeight(float textHeight) {
        this.offsetX = textHeight;
    }

    public void setContentWidth(int contentWidth) {
        this.offsetY = contentWidth;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.startOffset = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.endOffset = paddingRight;
    }

    public boolean isPageFull() {
        return pageFull;
    }

    public void setPageFull(boolean pageFull) {
        this.pageFull = pageFull;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isDrawn() {
        return drawn;
    }

    public void setDrawn(boolean drawn) {
        this.drawn = drawn;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    /**
     * Returns the rectangles recorded for one rid, or null when no highlight has been added or the
     * rid has none.
     */
    public List<HighXYPosition> getPositionsByRid(String rid) {
        List<HighXYPosition> theValue = null;
        if (highlightsByRid != null && highlightsByRid.size() != 0) {
            theValue = highlightsByRid.get(rid);
        }
        return theValue;
    }

    /**
     * Groups the position under the rid read from its record, appending to the existing list or
     * starting a new one, so duplicate positions are kept.
     */
    public void addPosition(HighXYPosition pos) {
        if (highlightsByRid == null) highlightsByRid = new LinkedHashMap<String, List<HighXYPosition>>();
        String rid = pos.getPpr().getRid();
        if (highlightsByRid.containsKey(rid)) {
            highlightsByRid.get(rid).add(pos);
        } else {
            List<HighXYPosition> list = new ArrayList<HighXYPosition>();
            list.add(pos);
            highlightsByRid.put(rid, list);
        }

    }

    /**
     * Searches the groups in insertion order and the rectangles of each group in list order.
     * Returns the first rectangle that contains the point, or null when none does or no highlight
     * exists.
     */
    public HighXYPosition getPositionAt(float x, float y) {
        HighXYPosition theValue = null;
        if (highlightsByRid == null || highlightsByRid.size() == 0) return theValue;
        boolean found = false;
        HighXYPosition p = null;
        Collection<List<HighXYPosition>> values = highlightsByRid.values();
        for (List<HighXYPosition> list : values) {
            if (list == null || list.size() == 0) continue;
            p = null;
            for (HighXYPosition p1 : list) {
                // x is inclusive at both edges while y excludes startY and includes endY: for a
                // rectangle from y 10 to 20, y 10 misses and y 20 hits.
                if (x >= p1.getStartX() && x <= p1.getEndX() && y > p1.getStartY() && y <= p1.getEndY()) {
                    p = p1;
                    found = true;
                    break;
                }
            }
            if (found) {
                theValue = p;
                break;
            }
        }

        return theValue;
    }

    public ReadRecord getReadRecord() {
        return readRecord;
    }

    public void setReadRecord(ReadRecord readRecord) {
        this.readRecord = readRecord;
    }

    public PageInfoPositionRecord getPositionRecord() {
        return positionRecord;
    }

    public void setPositionRecord(PageInfoPositionRecord positionRecord) {
        this.positionRecord = positionRecord;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }
}
