/*
 * Shows a mixed list of StringItem, Book and LenovoAddressItem entries typed as AdapterEntity. All
 * three classes use the same item_book_search_lenovo layout and the same
 * SearchSuggestionViewHolder, and the adapter carries no extra state.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.SearchSuggestionViewHolder;
import com.pelverix.model.Book;
import com.pelverix.model.LenovoAddressItem;
import com.pelverix.model.StringItem;

public class BookSearchLenovoAdapter extends MyBaseAdapter<AdapterEntity, Void> {

    public BookSearchLenovoAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        // All three registrations share one layout, so the single holder below receives each of
        // the three entry classes.
        addViewType(StringItem.class, R.layout.item_book_search_lenovo);
        addViewType(Book.class, R.layout.item_book_search_lenovo);
        addViewType(LenovoAddressItem.class, R.layout.item_book_search_lenovo);
    }

    @Override
    protected BaseViewHolder<AdapterEntity, Void> onCreateViewHolder(View itemView, Context context) {
        // One holder class serves every entry class, taking only the view and context.
        return new SearchSuggestionViewHolder(itemView, context);
    }

    @Override
    protected void onDestory() {

    }
}
