/*
 * Shows one search suggestion row in either a title or an address text view, chosen by the
 * entity's type. bindData runs on both bind and refresh, and shows one view while hiding the
 * other.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.Book;
import com.pelverix.model.LenovoAddressItem;
import com.pelverix.model.StringItem;

public class SearchSuggestionViewHolder extends BaseViewHolder<AdapterEntity, Void> {

    TextView titleView,addressView;

    public SearchSuggestionViewHolder(View view, Context context) {
        super(view, context);
    }

    @Override
    protected void onInitViews(View view) {
        this.titleView = find(R.id.item_book_search_lenovo_tv);
        this.addressView = find(R.id.item_book_search_lenovo_address);
    }

    @Override
    protected void onBindItem() {
        bindData();
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        bindData();
    }

    @Override
    protected void onDestroy() {
        titleView=null;
    }




    /**
     * Address items show their getFrom text in the address view, and StringItem and Book rows use
     * the title view. Both visibilities are set in each branch, so a reused row never shows both.
     * An entity of any other type changes nothing, so the row keeps the views and text from its
     * previous bind.
     */
    private void bindData(){
        AdapterEntity adapterEntity = getItem().getData();
        if (adapterEntity instanceof LenovoAddressItem) {
            titleView.setVisibility(View.GONE);
            addressView.setVisibility(View.VISIBLE);
            final LenovoAddressItem item = (LenovoAddressItem) adapterEntity;
            addressView.setText(item.getFrom());
        } else if (adapterEntity instanceof StringItem) {
            titleView.setVisibility(View.VISIBLE);
            addressView.setVisibility(View.GONE);
            final StringItem item = (StringItem) adapterEntity;
            titleView.setText(item.getStr());
        } else if(adapterEntity instanceof Book){
            titleView.setVisibility(View.VISIBLE);
            addressView.setVisibility(View.GONE);
            //图书实体只显示其名称
            final Book b = (Book) adapterEntity;
            titleView.setText(b.getBookTitle());
        }
    }

}
