/*
 * Robolectric shadows that make the reader's page layout testable. MeasuringPaint gives text
 * widths and line heights in proportion to the text size, so how much fits on a page depends on
 * the font size. TextCanvas copies every string drawn into the shared DRAWN buffer, so a test can
 * read what a page put on screen. Like any custom Robolectric shadow, they only apply in tests
 * that list them in their shadow config.
 */
package com.pelverix;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPaint;

/** Test graphics for the reader's pages, in the default graphics mode. */
public final class TestGraphics {

    private TestGraphics() {
    }

    /**
     * In the default graphics mode a Paint measures every text as fitting and lines as zero high,
     * whatever its size; here each character is as wide as the text size (as CJK glyphs are) and a
     * line about as tall, so what fits on a page follows the font size.
     */
    @Implements(Paint.class)
    public static class MeasuringPaint extends ShadowPaint {

        /**
         * The Paint being shadowed, so getTextSize returns the size the app set on it.
         */
        @RealObject
        private Paint real;

        @Implementation
        protected float measureText(String text) {
            return text.length() * real.getTextSize();
        }

        @Implementation
        protected float measureText(String text, int start, int end) {
            return (end - start) * real.getTextSize();
        }

        @Implementation
        protected float measureText(char[] text, int index, int count) {
            return count * real.getTextSize();
        }

        @Implementation
        protected float measureText(CharSequence text, int start, int end) {
            return (end - start) * real.getTextSize();
        }

        @Implementation
        protected int breakText(CharSequence text, int start, int end, boolean measureForwards, float maxWidth, float[] measuredWidth) {
            // Counts whole characters only, capped by the range. For example, at size 20 with
            // maxWidth 130, 130 / 20 = 6.5 truncates to 6; a range of only 4 characters gives 4.
            int n = Math.min(end - start, (int) (maxWidth / real.getTextSize()));
            if (measuredWidth != null) {
                measuredWidth[0] = n * real.getTextSize();
            }
            return n;
        }

        @Implementation
        protected int breakText(String text, boolean measureForwards, float maxWidth, float[] measuredWidth) {
            // Delegates with the whole string as the range.
            return breakText(text, 0, text.length(), measureForwards, maxWidth, measuredWidth);
        }

        @Implementation
        protected float getFontMetrics(Paint.FontMetrics metrics) {
            float size = real.getTextSize();
            metrics.top = -size;
            metrics.ascent = -0.9f * size;
            metrics.descent = 0.25f * size;
            metrics.bottom = 0.3f * size;
            metrics.leading = 0;
            // The returned spacing is descent minus ascent, 1.15 times the size, so 23 at size 20.
            // top and bottom sit a little outside ascent and descent, and leading is zero.
            return metrics.descent - metrics.ascent;
        }
    }

    /** The texts drawn on any canvas, in order. */
    static final StringBuffer DRAWN = new StringBuffer();

    /** A canvas that also keeps the texts drawn on it in DRAWN. */
    @Implements(Canvas.class)
    public static class TextCanvas extends ShadowLegacyCanvas {

        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            // super runs first so the canvas keeps its own drawing history; the text is then also
            // recorded.
            super.drawText(text, x, y, paint);
            DRAWN.append(text);
        }

        @Implementation
        protected void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
            super.drawText(text, index, count, x, y, paint);
            // Appends count characters starting at index, which matches the part of the array that
            // was drawn.
            DRAWN.append(text, index, count);
        }
    }
}
