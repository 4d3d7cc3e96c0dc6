/*
 * Shows the purchase controls for one paid chapter: its name, its price, the reader's coin
 * balance, an auto-buy box, and buy, open-VIP, batch-buy and invite buttons. The host sets the
 * listener and the book first, then calls setChapterInfo. That call binds the child views once and
 * refreshes every control. User actions go to BuyClickListener along with the chapter held at
 * click time. When the book has a discount, the book's discount price replaces the chapter's coin
 * price, both in the displayed price and in the balance check that picks the button text.
 * updateUserGoldNubmer later refreshes only the balance and the button text.
 */
package com.pelverix.core.signlebuy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelverix.R;
import com.pelverix.activity.SignleBuyActivity;
import com.pelverix.model.Book;
import com.pelverix.model.OnLineChapterInfo;
import com.pelverix.model.User;
import com.pelverix.model.VipInfo;
import com.pelverix.util.AppPreferences;

public class BuyView extends LinearLayout {

    /**
     * Optional. When null, no discount applies and the book counts as non-VIP.
     */
    private Book curBook;
    private OnLineChapterInfo chapterInfo;
    TextView tvChapterName;
    TextView tvChapterPrice;
    TextView tvUserGoldNum;
    CheckBox cbAutoBuy;
    Button btnBuy;
    View tvOpenVIP;
    View tvBatchBuy;
    View buyTipsView;
    View tvInviteFriend;
    /**
     * Must be set before the first setChapterInfo call, because the handlers are attached only
     * then.
     */
    private BuyClickListener clickListener;

    public void setClickListener(BuyClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setBook(Book curBook) {
        this.curBook = curBook;
    }

    public BuyView(Context context) {
        super(context);
    }

    public BuyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView(){
        // tvChapterName doubles as the bound-once marker, so later calls skip the lookups and the
        // handler wiring.
        if(tvChapterName!=null){
            return;
        }
        // The ids must exist among this view's children, or the fields stay null and updateUI
        // fails with a NullPointerException.
        tvChapterName = findViewById(R.id.widget_buy_view_chapter_name_tv);
        tvChapterPrice = findViewById(R.id.widget_buy_view_price_tv);
        tvUserGoldNum = findViewById(R.id.widget_buy_view_coin_tv);
        cbAutoBuy = findViewById(R.id.widget_buy_view_auto_check_box);
        btnBuy = findViewById(R.id.widget_buy_view_chapter_btn);
        tvOpenVIP = findViewById(R.id.widget_buy_view_for_openvip_tv);
        tvBatchBuy = findViewById(R.id.widget_buy_view_for_batch_tv);
        buyTipsView = findViewById(R.id.widget_buy_view_buy_tips_tv);
        tvInviteFriend=findViewById(R.id.widget_buy_view_for_yaoqing_friend);
        if(clickListener!=null){
            btnBuy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getChapterInfo is read at click time, so a later setChapterInfo takes effect
                    // without rewiring.
                    clickListener.onBuyChapter(view,getChapterInfo());
                }
            });
            tvOpenVIP.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onOpenVip(getChapterInfo());
                }
            });
            tvBatchBuy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onBatchBuy(getChapterInfo());
                }
            });
            cbAutoBuy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    clickListener.onAutoBuyChanged(b);
                }
            });
            tvInviteFriend.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onInviteFriend();
                }
            });
        }
    }

    public OnLineChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public void setChapterInfo(final OnLineChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
        this.initView();
        updateUI();
    }

    /**
     * Requires that initView has run and that chapterInfo is non-null.
     */
    private void updateUI(){
        tvChapterName.setText(chapterInfo.getName());
        int price = chapterInfo.getCoin();
        // Example: a chapter coin of 10 in a discounted book with discount price 5 shows 5.
        if(curBook!=null&&curBook.hasDiscount()){
            price = curBook.getDiscountGoldNum();
        }
        tvChapterPrice.setText("价格："+price+"金币");
        // setChecked notifies the check listener when the state changes, so a refresh can trigger
        // onAutoBuyChanged.
        cbAutoBuy.setChecked(SignleBuyActivity.checkAuthorization());
        // Uses the chapter's own coin rather than the discount price, so the tips follow the
        // undiscounted price.
        if(chapterInfo.getCoin()>0){
            buyTipsView.setVisibility(View.VISIBLE);
        }else{
            buyTipsView.setVisibility(View.GONE);
        }
        User user = AppPreferences.getUser();
        int userGold = 0;
        if(user!=null){
            // A missing user counts as 0. Fractional balances are rounded, so 9.5 becomes 10.
            userGold= Math.round(user.getAndroidGoldNum());
        }
        tvUserGoldNum.setText("余额："+userGold+"金币");
        int gold = chapterInfo.getCoin();
        if(curBook!=null&&curBook.hasDiscount()){
            gold = curBook.getDiscountGoldNum();
        }
        // Example: a price of 20 with a balance of 15 asks for a recharge. A price of 0 always
        // offers the purchase.
        if(gold>0&&userGold<gold){
            btnBuy.setText("你的余额不足,请先充值");
        }else{
            btnBuy.setText("购买本章");
        }
        // A VIP book offers opening VIP only when the stored VIP free time is zero or absent.
        // Otherwise, and for non-VIP books, batch buy is shown.
        if(curBook!=null&&curBook.isVip()){
            VipInfo vipInfo = AppPreferences.getVipInfo();
            long freeTime = vipInfo!=null?vipInfo.getVipFreeTime():0L;
            if(freeTime<=0){
                tvOpenVIP.setVisibility(View.VISIBLE);
                tvBatchBuy.setVisibility(View.GONE);
            }else{
                tvOpenVIP.setVisibility(View.GONE);
                tvBatchBuy.setVisibility(View.VISIBLE);
            }
        }else{
            tvOpenVIP.setVisibility(View.GONE);
            tvBatchBuy.setVisibility(View.VISIBLE);
        }
        // A discount hides batch buy in every case, so a discounted VIP book with free time shows
        // neither option.
        if(curBook!=null&&curBook.hasDiscount()){
            tvBatchBuy.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing before the first setChapterInfo. Uses the passed balance as given rather than
     * the stored user, and applies the same price rule as updateUI.
     */
    void updateUserGoldNubmer(int gold){
        if(tvUserGoldNum!=null&&chapterInfo!=null) {
            tvUserGoldNum.setText("余额：" + gold + "金币");
            int coin = chapterInfo.getCoin();
            if(curBook!=null&&curBook.hasDiscount()){
                coin = curBook.getDiscountGoldNum();
            }
            if (coin > 0 && gold < coin) {
                btnBuy.setText("你的余额不足,请先充值");
            } else {
                btnBuy.setText("购买本章");
            }
        }
    }

}
