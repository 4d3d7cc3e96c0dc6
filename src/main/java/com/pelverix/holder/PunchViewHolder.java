/*
 * Draws one day cell of a check-in strip: a weekday label, an icon, a background and, once checked
 * in, the coins earned. These are all chosen from the day's data and a status held in the item's
 * state. Bind and refresh share bindPunch, which also registers the holder itself as the click
 * handler on the cell layout. A click is forwarded to the item's state-change notification only
 * for statuses that allow an action, so the adapter's listener decides what the tap does.
 */
package com.pelverix.holder;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.model.Punch;

/**
 * 打卡明细
 */

public class PunchViewHolder extends BaseViewHolder<Punch, PunchAdapterStatus> implements View.OnClickListener {

    private ImageView iconView;
    private View rootLayout;
    private TextView goldView;
    private TextView weekView;

    public PunchViewHolder(View root, Context myContext) {
        super(root, myContext);
    }

    @Override
    protected void onInitViews(View rootView) {
        iconView = find(R.id.item_punch_out_list_icon);
        goldView = find(R.id.item_punch_out_list_gold);
        weekView = find(R.id.item_punch_out_list_week);
        rootLayout = find(R.id.item_punch_out_list_rl);
    }

    @Override
    protected void onBindItem() {
        bindPunch();
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        bindPunch();
    }

    @Override
    protected void onDestroy() {

    }

    private void bindPunch() {
        Punch punch = getItem().getData();

        PunchAdapterStatus status = getItem().getState();

        // Without data or status nothing is drawn and no click listener is attached, so the cell
        // keeps whatever it showed before.
        if (punch == null || status == null) {
            return;
        }

        // Day numbers 1 to 7 run Sunday to Saturday, the same order as java.util.Calendar, and 999
        // marks today with a larger, darker label. Any other value leaves the label untouched.
        switch (punch.getDayOfWeek()) {
            case 1:
                setWeekLabel(false, "周日");
                break;
            case 2:
                setWeekLabel(false, "周一");
                break;
            case 3:
                setWeekLabel(false, "周二");
                break;
            case 4:
                setWeekLabel(false, "周三");
                break;
            case 5:
                setWeekLabel(false, "周四");
                break;
            case 6:
                setWeekLabel(false, "周五");
                break;
            case 7:
                setWeekLabel(false, "周六");
                break;
            case 999:
                setWeekLabel(true, "今天");
                break;
        }

        // Each status picks an icon and a background. Only PUNCHED passes a coin text, e.g.
        // goldNum 10 shows "10金币"; the others hide the coin label.
        if (status.getStatus() == PunchAdapterStatus.Status.UN_PUNCH)//未打卡
        {
            setPunchAppearance(R.drawable.punch_gold_gray, R.drawable.punch_gray_background, null);
        }else if (status.getStatus() == PunchAdapterStatus.Status.PUNCHING){//可打卡，点击打卡
            setPunchAppearance(R.drawable.punch_gold_yellow, R.drawable.punch_green_background, null);
        }else if(status.getStatus()==PunchAdapterStatus.Status.PENANCE){
            setPunchAppearance(R.drawable.punch_penance,R.drawable.punch_green_background,null);
        }
        else if(status.getStatus()==PunchAdapterStatus.Status.PUNCHED){//已经打卡
            setPunchAppearance(R.drawable.punch_sign,R.drawable.punch_gray_background,punch.getGoldNum()+"金币");
        }else if(status.getStatus()==PunchAdapterStatus.Status.PUNCH_WEEK){
            setPunchAppearance(R.drawable.punch_prize_pkg,R.drawable.punch_shadow,null);
        }

        // Set on every bind with the holder itself as handler, so a click reads the current item's
        // status at click time.
        rootLayout.setOnClickListener(this);
    }

    private void setPunchAppearance(int iconResID,int bgResID,String gold){
        // Empty text makes the coin label INVISIBLE rather than GONE, so the cell keeps its layout
        // size whether or not coins show.
        if(StringUtil.isEmpty(gold)){
            goldView.setVisibility(View.INVISIBLE);
        }else{
            goldView.setVisibility(View.VISIBLE);
            goldView.setText(gold);
        }

        iconView.setImageResource(iconResID);

        rootLayout.setBackgroundResource(bgResID);
    }

    private void setWeekLabel(boolean isToday,String text){
        // Ordinary days use 12 in gray and today uses 14 in a darker gray; the unit is dip, so the
        // size scales with screen density.
        int textSize=12;
        int textColor= Color.parseColor("#949494");
        if(isToday){
            textSize=14;
            textColor=Color.parseColor("#474747");
        }
        weekView.setText(text);
        weekView.setTextColor(textColor);
        weekView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
    }

    @Override
    public void onClick(View v) {
        PunchAdapterStatus status = getItem().getState();
        if(status!=null){
            // UN_PUNCH and PUNCHED cells ignore clicks; the other three statuses pass on the
            // clicked view and this holder's position.
            if(status.getStatus()==PunchAdapterStatus.Status.PUNCH_WEEK
                    || status.getStatus()==PunchAdapterStatus.Status.PUNCHING
                    || status.getStatus()==PunchAdapterStatus.Status.PENANCE){
                getItem().notifyStateChanged(v, this.posIndex);
            }
        }
    }

}
