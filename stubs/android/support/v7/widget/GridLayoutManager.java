// Stand-in for the support library's GridLayoutManager: the column count and how many columns each position takes, read by RecyclerView when it lays out.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {

    public static abstract class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }

    private final int spanCount;
    private SpanSizeLookup spanSizeLookup;

    public GridLayoutManager(Context context, int spanCount) {
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    /**
     * Null until one is set here; the support library starts with a default one-span lookup.
     */
    public SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }
}
