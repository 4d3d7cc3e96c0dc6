/*
 * Contract for a source that renders numbered pages as bitmaps and counts them.
 */
package com.pelverix.core;

import android.graphics.Bitmap;

public interface PageSource {
    public abstract Bitmap renderPage(int i);

    public abstract int getPageCount();
}
