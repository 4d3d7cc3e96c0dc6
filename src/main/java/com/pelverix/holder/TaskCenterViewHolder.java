/*
 * Binds one task center row whose data is a TaskCenterItem, an InstallAppItem, or otherwise a
 * StringItem header. Task rows show a title, icon, description and status label. The label for
 * invitation and follow items is fixed; the others come from the saved user, the share info and
 * the per-user bind or recharge flags in AppPreferences. bindData first restores divider, status
 * and arrow visibility, because the sign task hides the status and shows an arrow, and holders are
 * reused.
 */
package com.pelverix.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.InstallAppItem;
import com.pelverix.model.ShareInfo;
import com.pelverix.model.StringItem;
import com.pelverix.model.TaskCenterItem;
import com.pelverix.model.TaskCenterItem.TCItem_Type;
import com.pelverix.model.User;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.ImageLoaderUtil;

public class TaskCenterViewHolder extends BaseViewHolder<AdapterEntity, Void>
{
    private final String TAG = TaskCenterViewHolder.class.getSimpleName();

    /**
     * Context kept for the colour lookups in the status setters.
     */
    Context context;

    LinearLayout taskLayout;

    TextView titleView;

    TextView taskTitleView;

    TextView descriptionView;

    TextView statusView;

    ImageView iconView;

    TextView cutLineView;

    ImageView arrowView;

    public TaskCenterViewHolder(View rootView, Context myContext)
    {
        super(rootView, myContext);
        this.context = myContext;
    }

    @Override
    protected void onInitViews(View rootView)
    {
        titleView = find(R.id.tv_item_tc_list_title);
        taskTitleView = find(R.id.tv_item_tc_list_task_title);
        iconView = find(R.id.iv_item_tc_list_icon);
        arrowView = find(R.id.tv_item_tc_list_arrow);
        descriptionView = find(R.id.tv_item_tc_list_description);
        statusView = find(R.id.tv_item_tc_list_status);
        // The status width is fixed to this label's measured width in the view's paint, so every
        // status text is laid out in that width.
        float textWidth = statusView.getPaint().measureText("未完成");
        statusView.setLayoutParams(new LinearLayout.LayoutParams((int)textWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        taskLayout = find(R.id.layout_item_tc_list_task);
        cutLineView = find(R.id.tv_item_tc_list_cut_line);
    }

    @Override
    protected void onBindItem()
    {
        bindData();
        bindFooter();
    }

    @Override
    protected void onResetViews()
    {

    }

    @Override
    protected void onRecycleItem()
    {
    }

    @Override
    protected void onRefreshView()
    {
        // Refresh reruns bindData, so a changed user, share or claim state updates the label.
        bindData();
    }

    @Override
    protected void onDestroy()
    {
        onRecycleItem();
    }

    private void bindData()
    {
        // These views are reset before branching because the sign case hides them and the holder
        // may be reused.
        cutLineView.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.VISIBLE);
        arrowView.setVisibility(View.GONE);
        if (getItem().getData() instanceof TaskCenterItem)
        {
            titleView.setVisibility(View.GONE);
            taskLayout.setVisibility(View.VISIBLE);
            TaskCenterItem item = (TaskCenterItem) getItem().getData();
            taskTitleView.setText(item.getItemTitle());
            iconView.setImageResource(item.getLeftImgId());
            descriptionView.setText(item.getItemDesscription());
            TCItem_Type type = item.getItemType();
            // Invitation and follow items ignore user state and always show an orange action
            // label.
            if(type ==TCItem_Type.invitation){
                statusView.setText("去邀请");
                statusView.setTextColor(context.getResources().getColor(R.color.col_orange));
            }else if(type == TCItem_Type.follow_wexin){
                statusView.setText("去关注");
                statusView.setTextColor(context.getResources().getColor(R.color.col_orange));
            }else{
                applyUserStatus(AppPreferences.getUser(),type);
            }
        }
        else if (getItem().getData() instanceof InstallAppItem)
        {
            titleView.setVisibility(View.GONE);
            taskLayout.setVisibility(View.VISIBLE);
            InstallAppItem item = (InstallAppItem) getItem().getData();
            taskTitleView.setText(item.getApp_name());
            // The description is the play text, a plus sign, the integral with the coin word, then
            // the remaining count; X, 20 and 5 give X+20金币,剩余(5份). %d needs an integer integral.
            descriptionView.setText(String.format("%s+%d金币,剩余(%s份)",item.getPlay_desc(),item.getIntegral(),item.getSurplus_number()));
            statusView.setText("下载");
            statusView.setTextColor(context.getResources().getColor(R.color.col_orange));
            ImageLoaderUtil.displayInstallAppIcon(item,iconView);
        }
        else
        {
            // Any data that is neither a task nor an install item is cast to StringItem and shown
            // as a header; any other type would throw ClassCastException.
            titleView.setVisibility(View.VISIBLE);
            taskLayout.setVisibility(View.GONE);
            StringItem item = (StringItem) getItem().getData();
            titleView.setText(item.getStr());
        }
    }

    private void bindFooter()
    {

    }

    // status shown when no user is logged in
    private void applyStatus(TCItem_Type type)
    {
        // Sign tasks swap the status text for an arrow; bindData shows these views again before
        // each bind.
        if (type == TCItem_Type.sign)
        {
            cutLineView.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
            arrowView.setVisibility(View.VISIBLE);
        }
        else if (type == TCItem_Type.bind)
        {
            statusView.setText("未绑定");
        }
        else if (type == TCItem_Type.share)
        {
            statusView.setText("未完成");
        }
        else if (type == TCItem_Type.recharge)
        {
            statusView.setText("未完成");
        }
        // Orange is applied for every type here, including sign, where the status is hidden.
        statusView.setTextColor(context.getResources().getColor(R.color.col_orange));
    }

    private void applyUserStatus(User user, TCItem_Type type)
    {
        // With no logged-in user, applyStatus shows only the not-done labels.
        if (user == null)
        {
            applyStatus(type);
        }
        else
        {
            if (type == TCItem_Type.sign)
            {
                cutLineView.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
                arrowView.setVisibility(View.VISIBLE);
            }
            else if (type == TCItem_Type.share)
            {
                // Share counts as not done when no ShareInfo is saved; only a ShareInfo reporting
                // the task finished shows the done label in green.
                boolean is = true;
                ShareInfo shareInfo = AppPreferences.getShareInfo();
                if (shareInfo != null)
                {
                    is = !shareInfo.isFinishedByTask();
                }
                if (is)
                {
                    statusView.setText("未完成");
                    statusView.setTextColor(context.getResources().getColor(R.color.col_orange));
                }
                else
                {
                    statusView.setText("已完成");
                    statusView.setTextColor(context.getResources().getColor(R.color.col_green));
                }
            }
            else if (type == TCItem_Type.bind)
            {
                String phone = user.getTel();
                // An empty phone means not bound; with a phone, the per-user bound flag chooses
                // between the claimed and unclaimed labels, both in green.
                if (TextUtils.isEmpty(phone))
                {
                    statusView.setText("未绑定");
                    statusView.setTextColor(context.getResources().getColor(R.color.col_orange));
                }
                else
                {
                    boolean isBindTaked = AppPreferences.isBound(user.getUserID());
                    if (isBindTaked)
                    {
                        statusView.setText("已领取");
                        statusView.setTextColor(context.getResources().getColor(R.color.col_green));
                    }
                    else
                    {
                        statusView.setText("未领取");
                        statusView.setTextColor(context.getResources().getColor(R.color.col_green));
                    }
                }
            }
            else if (type == TCItem_Type.recharge)
            {
                // Recharge reads the per-user flag: the claimed label in green, otherwise the
                // claim label in orange.
                boolean isRecharged = AppPreferences.isRecharged(user.getUserID());
                if (isRecharged)
                {
                    statusView.setText("已领取");
                    statusView.setTextColor(context.getResources().getColor(R.color.col_green));
                }
                else
                {
                    statusView.setText("去领取");
                    statusView.setTextColor(context.getResources().getColor(R.color.col_orange));
                }
            }
        }
    }

}
