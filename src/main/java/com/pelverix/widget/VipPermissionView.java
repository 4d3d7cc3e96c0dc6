/*
 * Inflates a header layout into itself, sets its status text and button label from the member
 * flag, and forwards button clicks to an optional listener through its own onClick.
 */
package com.pelverix.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelverix.R;

/**
 * VIP专区的头部：显示会员状态，非会员时提供开通入口
 */
public class VipPermissionView extends LinearLayout implements View.OnClickListener {

    public interface VipClickListener {
        void onVipClick();
    }

    private final TextView statusView;
    private final TextView vipButton;
    private VipClickListener vipClickListener;

    public VipPermissionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Attaching the inflated layout to this view lets the findViewById calls below find its
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_vip_header, this, true);
        statusView = (TextView) findViewById(R.id.layout_vip_header_tv);
        vipButton = (TextView) findViewById(R.id.layout_vip_header_btn);
        vipButton.setOnClickListener(this);
    }

    public void setIsVip(boolean isVip) {
        // Both texts switch together, so a member sees the renewal label and a non-member the
        // sign-up label.
        statusView.setText(isVip ? "您已是VIP会员，VIP专区书籍免费畅读" : "开通VIP会员，VIP专区书籍免费畅读");
        vipButton.setText(isVip ? "续费VIP" : "开通VIP");
    }

    public void setOnVipClickListener(VipClickListener listener) {
        this.vipClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the button is wired to this handler; with no listener set, clicks are ignored.
        if (vipClickListener != null) {
            vipClickListener.onVipClick();
        }
    }
}
