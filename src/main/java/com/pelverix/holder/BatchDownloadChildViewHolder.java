/*
 * Binds one selectable chapter row in a grouped batch-download list: the chapter name, a price
 * label, and either a selection checkbox or a download-status label. The values come from the
 * chapter data and from a flag-state object on the item, whose first four flags are read here.
 * Binding and refreshing both go through updateItemView. The checkbox click listener writes the
 * selection back into the state and reports it to the item's state listener along with the group
 * and child positions. Drawing can itself clear the selection flag, so the state changes during
 * binding and not only on clicks.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.core.sdk.ui.adapter.OnAdapterItemStateChangeListener;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.activity.BookReadingActivityNew;
import com.pelverix.model.OnLineChapterInfo;

public class BatchDownloadChildViewHolder extends BaseViewHolder<OnLineChapterInfo, BooleanFlags> {
    CheckBox selectCheckBox;
    TextView downloadStatusView;
    TextView titleView;
    TextView priceView;

     int mode = 0;

    public BatchDownloadChildViewHolder(View root, Context myContext, int mode) {
        super(root, myContext);
        this.mode = mode;
    }

    @Override
    protected void onInitViews(View rootView) {
        selectCheckBox = find(R.id.item_batch_down_child_status_select_cb);
        downloadStatusView = find(R.id.item_batch_down_child_status_download_tv);
        titleView = find(R.id.item_batch_down_child_title_tv);
        priceView = find(R.id.item_batch_down_child_price_tv);

        selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Copies the box's new checked value into flag one before notifying, so both the
                // listener and any later rebind see the updated selection.
                getItem().getState().setFlagOne(selectCheckBox.isChecked());
                OnAdapterItemStateChangeListener<OnLineChapterInfo, BooleanFlags> listener = getItem().getOnAdapterItemStateChangeListener();

                if (listener != null) {
                    // The listener is optional; without one the click only updates the stored
                    // flag, and it receives the group index and the child index within that group.
                    listener.onStateChanged(getItem(), selectCheckBox, getPosGroupIndex(), getPosIndex());
                }
            }
        });
    }

    @Override
    protected void onBindItem() {
        updateItemView();
    }

    /**
     * Rereads the item's data and state on every call, so calling it after the flags change
     * redraws the whole row to match them.
     */
    private void updateItemView() {
        OnLineChapterInfo onLineChapterInfo = getItem().getData();

        titleView.setText(onLineChapterInfo.getName());

        BooleanFlags state = getItem().getState();

        boolean vaildBuy = false;

        String buyText = null;

        // A paid chapter counts as bought only if the book-level purchase check passes for this
        // chapter id and flag three is clear. Otherwise the coin price shows in orange, e.g. coin
        // 5 gives "5金币". Chapters with zero or negative coin show the free label in green.
        if (onLineChapterInfo.getCoin() > 0) {//非免费的
            if (BookReadingActivityNew.isBookBuyed(onLineChapterInfo.getId()) && !state.getFlagThree())//如果已经批量购买且没有下载此章节
            {
                vaildBuy = false;
            } else {
                vaildBuy = true;
            }
            if (vaildBuy) {
                buyText = onLineChapterInfo.getCoin() + "金币";
                priceView.setTextColor(getMyContext().getResources().getColor(R.color.holo_orange_dark));
            } else {
                buyText = "已购买";
                priceView.setTextColor(getMyContext().getResources().getColor(R.color.holo_green_dark));
            }
        } else {
            buyText = "免费";
            priceView.setTextColor(getMyContext().getResources().getColor(R.color.holo_green_dark));
        }
        priceView.setText(buyText);

            // Flag three swaps the checkbox for the download-status label and forces flag one to
            // false, so a row in that state can never stay selected.
            if (state.getFlagThree()) {
                selectCheckBox.setChecked(false);
                selectCheckBox.setVisibility(View.GONE);
                downloadStatusView.setVisibility(View.VISIBLE);
                state.setFlagOne(false);
            } else {
                downloadStatusView.setVisibility(View.GONE);
                selectCheckBox.setChecked(state.getFlagOne());
                selectCheckBox.setVisibility(View.VISIBLE);
                // hide and clear the selection when the fourth flag is set
                if (state.getFlagFour()) {
                    selectCheckBox.setChecked(false);
                    selectCheckBox.setVisibility(View.GONE);
                    state.setFlagOne(false);
                }
            }

            // Flag two only picks between the darker and the lighter row background.
            if (state.getFlagTwo()) {
                getRootView().setBackgroundResource(R.color.col_EEEEEE);
            } else {
                getRootView().setBackgroundResource(R.color.col_f9f9f9);
            }
        }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        updateItemView();
    }

    @Override
    protected void onDestroy() {

    }
}
