/*
 * Renders one group row of a batch-download list: a range title, an arrow showing whether the
 * group is expanded, a selection checkbox and a "downloaded" label. The checked and expanded flags
 * live in a BatchDownloadGroupState held by the item. Clicks write to that state first and then
 * report through the item's optional state-change listener, passing the group index. bindData
 * reads the flags back on both bind and refresh. A group reported as all downloaded hides its
 * checkbox and is forced unchecked, both on screen and in its state.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.ui.adapter.OnAdapterItemStateChangeListener;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.BatchDownloadGroup;

public class BatchDownloadGroupHolder extends BaseViewHolder<BatchDownloadGroup,BatchDownloadGroupState> {

    ImageView arrowView;

    CheckBox checkBox;

    TextView titleView;

    TextView downloadStatusView;

    /**
     * Larger tap target beside the checkbox; clicking it toggles the checkbox by hand.
     */
    View rightLayout;

    public BatchDownloadGroupHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        arrowView=find(R.id.item_batch_down_group_iv);
        checkBox=find(R.id.item_batch_down_group_status_select_cb);
        downloadStatusView=find(R.id.item_batch_down_group_status_download_tv);
        titleView=find(R.id.item_batch_down_group_title_tv);
        rightLayout=find(R.id.item_batch_down_group_right_layout);

        // By the time onClick runs, the CheckBox has already toggled itself, so its new value is
        // copied into the state before the listener hears of it; with no listener the state still
        // changes.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BatchDownloadGroupState state=getItem().getState();
                state.setChecked(checkBox.isChecked());
                OnAdapterItemStateChangeListener<BatchDownloadGroup,BatchDownloadGroupState> onAdapterItemStateChangeListener=getItem().getOnAdapterItemStateChangeListener();
                if(onAdapterItemStateChangeListener!=null){
                    onAdapterItemStateChangeListener.onStateChanged(getItem(),v,getPosGroupIndex());
                }
            }
        });
        // Mirrors the checkbox click: flip the box, copy the value into the state, then notify.
        // Fully downloaded groups ignore the tap, since their checkbox is hidden and must stay
        // unchecked.
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getItem().getData().isAllDownloaded()){
                    return;
                }
                checkBox.setChecked(!checkBox.isChecked());
                BatchDownloadGroupState state=getItem().getState();
                state.setChecked(checkBox.isChecked());
                OnAdapterItemStateChangeListener<BatchDownloadGroup,BatchDownloadGroupState> onAdapterItemStateChangeListener=getItem().getOnAdapterItemStateChangeListener();
                if(onAdapterItemStateChangeListener!=null){
                    onAdapterItemStateChangeListener.onStateChanged(getItem(),v,getPosGroupIndex());
                }
            }
        });
    }

    @Override
    protected void onBindItem() {
        bindData();
    }

    private void bindData(){
        BatchDownloadGroupState batchDownloadGroupState = getItem().getState();
        // Restored from the state first; the all-downloaded branch below may override it.
        checkBox.setChecked(batchDownloadGroupState.getChecked());

        // The arrow image follows only the stored expanded flag, so whatever expands or collapses
        // the group must update the state and then refresh the row.
        if (batchDownloadGroupState.getExpanded()) {
            arrowView.setImageResource(R.drawable.arrow_down_bottom_grey);
        } else {
            arrowView.setImageResource(R.drawable.arrow_down_right_grey);
        }

        BatchDownloadGroup batchDownloadGroup = getItem().getData();
        // The title is the range of the group, e.g. start "1" and end "50" give "1-50".
        titleView.setText((batchDownloadGroup.getStartTitle() + "-" + batchDownloadGroup.getEndTitle()));

        if (batchDownloadGroup.isAllDownloaded()) {
            downloadStatusView.setVisibility(View.VISIBLE);
            // Clearing both the widget and the stored flag keeps a finished group from staying
            // selected. Otherwise a selection made before the download finished would survive
            // while the box is hidden.
            checkBox.setChecked(false);
            checkBox.setVisibility(View.GONE);
            batchDownloadGroupState.setChecked(false);
        } else {
            downloadStatusView.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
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
        bindData();
    }

    @Override
    protected void onDestroy() {

    }
}
