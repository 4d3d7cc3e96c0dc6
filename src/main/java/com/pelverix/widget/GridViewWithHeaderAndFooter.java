/*
 * Wraps any adapter given to setAdapter in HeaderAdapter, which puts headers.size() times
 * numColumns slots before the real items. In each header row, the first slot holds the header
 * inside a FullWidthLayout that spans the grid's inner width. The remaining slots are invisible
 * FillerViews that copy the header's height. Adding a header after the adapter is set calls
 * notifyDataSetChanged so the grid lays out again.
 */
package com.pelverix.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可添加头部的GridView：每个头部占满一整行，即占用numColumns个位置
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> headers = new ArrayList<View>();
    /**
     * Null until setAdapter is called; headers added earlier are still counted once it exists.
     */
    private HeaderAdapter headerAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v) {
        headers.add(v);
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        headerAdapter = new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    private int getColumns() {
        // Never less than 1, so headerSlots stays non-negative and the modulo and division below
        // never divide by zero.
        return Math.max(1, getNumColumns());
    }

    /**
     * 装头部的容器，宽度撑满整个GridView
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Ignores the column-sized width spec and uses the grid's measured width minus its
            // padding, so the header covers the whole row.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * 头部行中除第一格外的占位格，高度与头部一致
     */
    private class FillerView extends View {

        private final View header;

        FillerView(Context context, View header) {
            super(context);
            this.header = header;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Matches the header's measured height so every cell in the header row has the same
            // height.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }

    private class HeaderAdapter extends BaseAdapter {

        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Forwards changes in the wrapped adapter so the grid recounts header slots and items.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerSlots() {
            // Example: 2 headers in 3 columns take 6 slots, positions 0 to 5; position 6 maps to
            // item 0 of the wrapped adapter.
            return headers.size() * getColumns();
        }

        @Override
        public int getCount() {
            return headerSlots() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerSlots() ? null : adapter.getItem(position - headerSlots());
        }

        @Override
        public long getItemId(int position) {
            return position < headerSlots() ? -1 : adapter.getItemId(position - headerSlots());
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < headerSlots()) {
                // Only a header's first slot can be clicked. Fillers are disabled, which is also
                // why areAllItemsEnabled returns false.
                return position % getColumns() == 0;
            }
            return adapter.isEnabled(position - headerSlots());
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Header slots use ITEM_VIEW_TYPE_IGNORE, so the grid does not recycle them and the
            // wrapped adapter's view types stay unchanged.
            return position < headerSlots() ? ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position - headerSlots());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerSlots()) {
                return adapter.getView(position - headerSlots(), convertView, parent);
            }
            View header = headers.get(position / getColumns());
            // Example with 3 columns: position 4 is header 1, column 1, so it gets a filler.
            if (position % getColumns() != 0) {
                return new FillerView(parent.getContext(), header);
            }
            // A view can have only one parent, and a new container is built on every call. The
            // header is therefore detached from its previous container before being added, or
            // addView would throw.
            if (header.getParent() != null) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            FrameLayout container = new FullWidthLayout(parent.getContext());
            container.addView(header);
            return container;
        }
    }
}
