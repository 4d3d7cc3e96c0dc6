/*
 * Draws translucent blue rectangles over the text that a PageInfoPositionRecord marks as selected
 * on a page. The caller sets the page and the paint used to measure text, then passes a record to
 * reDraw, which stores it and invalidates the view so onDraw recomputes the highlight. The record
 * holds a start and end index into the page's text segments, plus a character index within each.
 * onDraw walks the segments from start to end and takes each horizontal extent from per-character
 * bounds when the segment has them. Otherwise it measures text widths from the page's start
 * offset.
 */
package com.pelverix.core.wdiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.core.sdk.core.LogUtil;
import com.pelverix.core.PageInfo;
import com.pelverix.model.PageInfoPositionRecord;

import app.reader.page.CharBounds;
import app.reader.page.ShowableItem;

import java.util.ArrayList;

public class SelectionView extends View {

    private static final String TAG = SelectionView.class.getSimpleName();

    private PageInfo pageInfo;

    private Paint textPaint;

    /**
     * Current selection; null draws nothing.
     */
    PageInfoPositionRecord tmpRecord = null;

    public SelectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectionView(Context context) {
        super(context);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (tmpRecord != null) {
            int startShowableIndex = tmpRecord.getStartShowableIndex();
            int endShowableIndex = tmpRecord.getEndShowableIndex();
            float left = 0, right = 0, top = 0, bottom = 0;
            ArrayList<ShowableItem> list = pageInfo.getTextSegments();
            try {
                // The end segment is inclusive, and one rectangle is drawn per segment.
                for (int i = startShowableIndex; i <= endShowableIndex; i = i + 1) {
                    ShowableItem item = list.get(i);
                    String path = item.getPath();
                    // Top comes from the segment's getScale and bottom adds the page's getOffsetX,
                    // so every rectangle has the same height.
                    top = item.getScale();
                    bottom = top + pageInfo.getOffsetX();
                    CharBounds lines[] = item.getLines();
                    // 选中内容在同一段内
                    if (startShowableIndex == endShowableIndex) {
                        if (lines == null) {// 无字符边界时按文字宽度计算
                            // Start index is inclusive and end exclusive; for example, path
                            // "abcdef" with 2 and 4 gives left = offset + width("ab") and right =
                            // offset + width("abcd"), covering "cd".
                            String s = path.substring(0, tmpRecord.getStartIndexOfShowable());
                            String s2 = path.substring(0, tmpRecord.getEndIndexOfShowable());
                            left = pageInfo.getStartOffset() + textPaint.measureText(s);
                            right = pageInfo.getStartOffset() + textPaint.measureText(s2);
                        } else {
                            left = lines[tmpRecord.getStartIndexOfShowable()].getLeft();
                            // The end index is exclusive, so the right edge of character end-1
                            // closes the box.
                            right = lines[tmpRecord.getEndIndexOfShowable() - 1].getRight();
                        }
                        // 跨多段选中：开头段+中间部分+尾部段
                    } else if (startShowableIndex < endShowableIndex) {
                        if (lines == null) {// 无字符边界时按文字宽度计算
                            // The first segment runs from the start character to the end of its
                            // text, the last from the start offset to the end character, and
                            // middle ones span their full text.
                            if (i == startShowableIndex) {
                                String s = path.substring(0, tmpRecord.getStartIndexOfShowable());
                                left = pageInfo.getStartOffset() + textPaint.measureText(s);
                                right = pageInfo.getStartOffset() + textPaint.measureText(path);
                            } else if (i == endShowableIndex) {
                                String s2 = path.substring(0, tmpRecord.getEndIndexOfShowable());
                                right = pageInfo.getStartOffset() + textPaint.measureText(s2);
                                left = pageInfo.getStartOffset();
                            } else if (i < endShowableIndex) {
                                left = pageInfo.getStartOffset();
                                right = pageInfo.getStartOffset() + textPaint.measureText(path);
                            }
                        } else {
                            if (i == startShowableIndex) {
                                left = lines[tmpRecord.getStartIndexOfShowable()].getLeft();
                                // The last bounds entry gives the right edge of the segment's
                                // final character.
                                right = lines[lines.length - 1].getRight();
                            } else if (i == endShowableIndex) {
                                right = lines[tmpRecord.getEndIndexOfShowable() - 1].getRight();
                                left = pageInfo.getStartOffset();
                            } else if (i < endShowableIndex) {
                                left = pageInfo.getStartOffset();
                                right = lines[lines.length - 1].getRight();
                            }
                        }
                    } else {// 异常的
                        return;
                    }

                    RectF rectf = new RectF(left, top, right, bottom);
                    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    mPaint.setAntiAlias(true);
                    mPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                    mPaint.setTextAlign(Paint.Align.LEFT);
                    // An alpha of 100 out of 255 lets the text under the blue stay visible.
                    mPaint.setARGB(100, 0, 0, 255);
                    canvas.drawRect(rectf, mPaint);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, "绘制选中的文字的时候出错！");
            }
        }
    }


    public void reDraw(PageInfoPositionRecord tmpRecord) {
        // A null record clears the highlight on the next draw.
        this.tmpRecord = tmpRecord;
        this.invalidate();
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        // Must be set before a non-null record reaches onDraw, which reads its segments outside
        // the try block.
        this.pageInfo = pageInfo;
    }


    public Paint getTextPaint() {
        return textPaint;
    }

    public void setTextPaint(Paint textPaint) {
        // Used only for segments without character bounds.
        this.textPaint = textPaint;
    }

}
