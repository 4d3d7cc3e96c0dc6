/*
 * Shows one download task row: the task name, a status or size text, a progress bar, a speed label
 * and a cancel button. Bind and refresh both run bindTask, which turns byte counts into K or M and
 * estimates speed from the previous call's sample stored in lastTime and lastCurrent.
 * isChangedForCurrentEntity reports a new item as changed only when the progress scale or status
 * differs, and a cancel tap is forwarded to the adapter item's state-change listener.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.core.sdk.task.Task;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.adapter.OnAdapterItemStateChangeListener;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.utils.NumberUtil;
import com.pelverix.R;

public class TaskItemViewHolder extends BaseViewHolder<Task, Void> implements
        View.OnClickListener {

    TextView bookNameView;
    View cancelView;
    TextView stateView;
    ProgressBar progressBar;

    TextView speedView;

    /**
     * The previous progress sample for the speed estimate; both start at 0, meaning no sample yet,
     * and they belong to the holder rather than to a task.
     */
    private long lastTime = 0;
    private long lastCurrent = 0;

    public TaskItemViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void onInitViews(View baseView) {
        bookNameView = find(R.id.item_act_task_list_book_name);
        cancelView = find(R.id.item_act_task_list_cancel);
        stateView = find(R.id.item_act_task_list_state);
        progressBar = find(R.id.item_act_task_list_progressBar);
        cancelView.setOnClickListener(this);

        speedView = find(R.id.item_act_task_list_download_speed);

    }

    @Override
    protected boolean isChangedForCurrentEntity(
            AdapterItem<Task, Void> newItem) {
        // With no item bound yet, any new item counts as a change.
        if (item == null) {
            return true;
        }
        if (newItem == null) {
            return false;
        }
        Task oldData = item.getData();
        Task.Progress oldProgress = oldData.getProgress();
        Task.Status oldStatus = oldData.getStatus();
        Task newData = newItem.getData();
        // A differing scale means a redraw; if either progress is null this check is skipped and
        // the status decides.
        if (oldProgress != null && newData.getProgress() != null) {
            if (oldProgress.getScale() != newData.getProgress().getScale()) {
                return true;
            }
        }
        // When either status is null the item counts as unchanged.
        if (oldStatus != null && newData.getStatus() != null) {
            return oldStatus != newData.getStatus();
        }
        return false;
    }

    @Override
    protected void onResetViews() {

    }

    private void bindTask() {
        try {
            Task task = getItem().getData();
            bookNameView.setText(task.getName());
            String state = Task.Status.PENDING.name();
            if (task.getStatus() != null) {
                // Any status other than the four named ones falls through to the failure text.
                state = task.getStatus() == Task.Status.PENDING ? "等待中..."
                        : task.getStatus() == Task.Status.RUNNING ? "执行中..."
                        : task.getStatus() == Task.Status.CANCELED ? "已取消"
                        : task.getStatus() == Task.Status.FINISHED ? "已完成"
                        : "任务失败，请重试！";
            }
            Task.Progress pr = task.getProgress();
            // When progress exists, the size text built below replaces the status text.
            if (pr != null) {
                /**
                 * 显示大小
                 *
                 */
                String pUnit = "K";
                String pTotal = "K";
                float pc = NumberUtil.formatNumber((pr.getCurrent() * 1.0f)
                        / 1024f);
                // Values are in kilobytes first; 3,145,728 bytes give 3072 K, which is at least
                // 1024 and so shows as 3.00M.
                if (pc >= 1024) {
                    pc = pc / 1024;
                    pc = NumberUtil.formatNumber(pc);
                    pUnit = "M";
                }
                float pt = NumberUtil.formatNumber((pr.getTotal() * 1.0f)
                        / 1024f);
                if (pt >= 1024) {
                    pt = pt / 1024;
                    pt = NumberUtil.formatNumber(pt);
                    pTotal = "M";
                }
                state = (String.format("%.2f", pc) + pUnit + "/"
                        + String.format("%.2f", pt) + pTotal);
                // A current count at or above the total overrides the size text with the finished
                // text.
                if (pr.getCurrent() >= pr.getTotal()) {
                    state = "已完成";
                }
                /**
                 * 显示网速
                 *
                 */
                float downloadSpeed = 1.5f;
                if (lastCurrent != 0 && lastTime != 0) {
                    // Elapsed time is in whole seconds and raised to 1 when it truncates to 0, so
                    // 204,800 new bytes over 2 s gives 100.00KB/S.
                    long timeCut = (System.currentTimeMillis() - lastTime)
                            / 1000;
                    timeCut = timeCut <= 0 ? 1 : timeCut;
                    downloadSpeed = NumberUtil.formatNumber(((pr.getCurrent()
                            - lastCurrent) * 1.0f) / (float) timeCut / 1024f);
                }
                // A zero or negative estimate leaves the speed label with its earlier text.
                if (downloadSpeed > 0) {
                    speedView.setText(String.format("%.2fKB/S", downloadSpeed));
                }
                lastCurrent = pr.getCurrent();
                lastTime = System.currentTimeMillis();
            }
            // Without progress the bar is set to 0.
            int vl=pr != null ? pr.getScale() : 0;
            stateView.setText(state);
            progressBar.setProgress(vl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBindItem() {
        bindTask();
    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        bindTask();
    }

    @Override
    protected void onDestroy() {

    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            AdapterItem<Task, Void> aItem = getItem();
            OnAdapterItemStateChangeListener<Task, Void> listener = aItem
                    .getOnAdapterItemStateChangeListener();
            if (listener != null) {
                listener.onStateChanged(getItem(), v);
            }
        }
    }
}
