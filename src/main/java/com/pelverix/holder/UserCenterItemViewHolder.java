/*
 * Binds one user-center list row, which is either a blank spacer or a body row with icon, text,
 * right text and a right arrow label. A spacer takes its height from a cached 10 dp divider,
 * doubled when its extra type equals the exit_login ordinal. Body rows read the VIP info from
 * AppPreferences on every bind, and its free days drive both the VIP button label and the day
 * count on the right. onRefreshView reruns the whole bind.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.fragment.UserCenterFragment;
import com.pelverix.model.UserCenterItem;
import com.pelverix.model.VipInfo;
import com.pelverix.util.AppPreferences;

/**
 * 用户中心页面listView item Holder
 * 
 */
public class UserCenterItemViewHolder extends BaseViewHolder<UserCenterItem, Void> {

    /**
     * Pixel height of the 10 dp divider, computed on the first bind and then shared by every
     * instance.
     */
    private static int dividerHeight = 0;
    ImageView iconView = null;
    ImageView rightIconView = null;
    TextView textView;
    TextView emptyLineView = null;
    TextView rightTextView;
    View bodyLayout;
    TextView rightArrowTextView;

    public UserCenterItemViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void onInitViews(View baseView) {
        iconView = find(R.id.item_user_center_iv);
        rightIconView = find(R.id.item_user_center_right_iv);
        textView = find(R.id.item_user_center_tv);
        emptyLineView = find(R.id.item_user_center_tv_empty_line);
        rightTextView = find(R.id.item_user_center_tv_right);
        bodyLayout = find(R.id.item_user_center_body_layout);
        rightArrowTextView = find(R.id.item_user_center_right_tv);
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onBindItem() {
        if (UserCenterItemViewHolder.dividerHeight == 0) {
            UserCenterItemViewHolder.dividerHeight = ScreenUtil.dip2px(getMyContext(), 10f);
        }
        UserCenterItem item = getItem().getData();

        if (item.getItemType() == UserCenterItem.Item_Type.empty_line) {
            emptyLineView.setVisibility(View.VISIBLE);
            int h = UserCenterItemViewHolder.dividerHeight;

            // Spacers whose extra type is the exit_login ordinal are twice as tall; at a density
            // that turns 10 dp into 20 px, that is 40 px.
            if (item.getExtraType() == UserCenterItem.Item_Type.exit_login.ordinal()) {
                h = UserCenterItemViewHolder.dividerHeight * 2;
            }

            ViewGroup.LayoutParams lp = emptyLineView.getLayoutParams();
            // A view without layout params gets new ones filling the parent width.
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
            } else {
                lp.height = h;
            }
            emptyLineView.setLayoutParams(lp);
            bodyLayout.setVisibility(View.GONE);
        } else {
            // Each branch sets both the spacer and the body visibility, so a recycled row that
            // switches type shows only the right part.
            bodyLayout.setVisibility(View.VISIBLE);
            emptyLineView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(item.getText());
            long freeDays = 0;
            VipInfo vipInfo = AppPreferences.getVipInfo();
            if (vipInfo != null) {
                freeDays = vipInfo.getVipFreeTime();
            }
            // The logout row centres its text and hides both icons.
            if (item.getItemType() == UserCenterItem.Item_Type.exit_login) {
                textView.setGravity(Gravity.CENTER);
                iconView.setVisibility(View.GONE);
                rightIconView.setVisibility(View.GONE);
            } else {
                textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                iconView.setImageResource(item.getLeftImgId());
                rightIconView.setImageResource(item.getRightImgId());
                iconView.setVisibility(View.VISIBLE);
                // View type 1 swaps the right icon for the arrow label, whose text is chosen only
                // for the gold coin and VIP ids.
                if (item.getViewType() == 1) {
                    rightIconView.setVisibility(View.GONE);
                    if (item.getItemId() == UserCenterFragment.ID_GOLD_COIN) {
                        rightArrowTextView.setText("充值");
                    }else if(item.getItemId()==UserCenterFragment.ID_VIP){
                        // A positive free-day count makes the VIP label offer renewal, otherwise
                        // opening.
                        if(freeDays>0){
                            rightArrowTextView.setText("续期");
                        }else{
                            rightArrowTextView.setText("开通");
                        }
                    }
                } else {
                    rightIconView.setVisibility(View.VISIBLE);
                }
            }
            if (StringUtil.isNotEmpty(item.getRightText())) {
                rightTextView.setText(item.getRightText());
                rightTextView.setVisibility(View.VISIBLE);
            } else {
                // Clearing the text as well as hiding keeps a recycled row from carrying an old
                // value.
                rightTextView.setText("");
                rightTextView.setVisibility(View.GONE);
            }
            // For the VIP row the free days override any right text, so 30 shows as 30天, and zero
            // hides it.
            if (item.getItemId() == UserCenterFragment.ID_VIP) {
                if (freeDays > 0) {
                    rightTextView.setText(freeDays + "天");
                    rightTextView.setVisibility(View.VISIBLE);
                } else {
                    rightTextView.setText("");
                    rightTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        onBindItem();
    }

    @Override
    protected void onDestroy() {

    }
}
