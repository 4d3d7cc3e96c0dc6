/*
 * Shows shelf entries in a RecyclerView that may start with header rows. getItemViewType marks
 * header positions as type 1 and all others as 0, and createShelfHolder builds a
 * BookShelfItemHolder for either type. Both binding entry points route through bindShelfItem,
 * which skips headers and shifts the adapter position by the header count before reading the item.
 * The view mode given to the constructor is passed to every holder.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.pelverix.R;
import com.pelverix.holder.BookShelfItemHolder;
import com.pelverix.holder.BookShelfState;
import com.pelverix.test.BaseItemHolder;
import com.pelverix.test.BaseRecyclerAdapter;

public class ShelfBookAdapter extends BaseRecyclerAdapter<AdapterEntity, BookShelfState, BaseItemHolder<AdapterEntity, BookShelfState>> {

    /**
     * Set once by the constructor and handed to every holder; the initializer 0 is always
     * replaced.
     */
    private int viewMode = 0;

    @Override
    public void bindViewHolder(BaseItemHolder b, int position) {
        // The cast holds because every non-null holder this adapter creates is a
        // BookShelfItemHolder.
        bindShelfItem((BookShelfItemHolder) b, position);
    }

    @Override
    protected BaseItemHolder newViewHolder(ViewGroup parent, int viewType) {
        return createShelfHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Routes to the same path as bindViewHolder, so header skipping and the position shift
        // apply to both entry points.
        bindShelfItem((BookShelfItemHolder) holder, position);
    }

    public ShelfBookAdapter(Context context, int viewMode) {
        super(context);
        this.viewMode = viewMode;
    }

    // view type 0: book item, 1: header
    protected BookShelfItemHolder createShelfHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 or 1 leaves this null, and null is returned.
        BookShelfItemHolder x = null;
        if (viewType == 0) {
            View itemView = inflater.inflate(R.layout.item_book_shelf, parent,
                    false);
            x = new BookShelfItemHolder(itemView, getContext(), viewMode);
        } else if (viewType == 1) {
            // The header holder wraps the shared header view and is marked as a header, so its
            // item views are never looked up or bound.
            x = new BookShelfItemHolder(getHeaderView(), getContext(), viewMode);
            x.setHeader(true);
        }
        return x;
    }

    public void bindShelfItem(BookShelfItemHolder holder, int position) {
        if (!isHeader(position)) {
            // Here super is BaseRecyclerAdapter's bindViewHolder, not the override above, so this
            // call does not loop back into bindShelfItem.
            super.bindViewHolder(holder, position);
            // Turns the adapter position into a data index. With one header, position 3 reads item
            // 2; with no headers, the position is used unchanged.
            position = getHeaderCount() > 0 ? position - getHeaderCount() : position;
            holder.setItem(getItem(position));
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The values must agree with createShelfHolder, which treats 1 as the header and 0 as a
        // book row.
        return isHeader(position) ? 1
                : 0;
    }

}
