/*
 * Buys VIP time with the signed-in user's gold. purchaseVip checks the locally stored balance
 * against the item's gold price and calls payVip with the user type. When the server returns VIP
 * info, it stores that info in preferences and replaces the local gold balance with the server's
 * value. A purchase record is then written and the local user returned.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.db.BuyRecordDao;
import com.pelverix.db.UserDao;
import com.pelverix.enums.UserType;
import com.pelverix.exception.GoldCoinTooLittleException;
import com.pelverix.model.BuyRecord;
import com.pelverix.model.User;
import com.pelverix.model.VipInfo;
import com.pelverix.model.VipRechargeItem;
import com.pelverix.util.AppPreferences;

import api2.UserApi;

/**
 * VIP金币购买任务
 */
public class VipPurchaseTask extends AccountAuthenticatedTask {
    @Inject
    UserApi userService;
    @Inject
    UserDao userDao5;
    @Inject
    BuyRecordDao buyRecordDao;

    private VipRechargeItem rechargeItem;

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return purchaseVip(account);
    }

    public VipPurchaseTask(Context context, VipRechargeItem rechargeItem) {
        super(context);
        this.rechargeItem = rechargeItem;
    }

    protected User purchaseVip(Account account) throws Exception {
        String uid = account.name;
        User u = userDao5.findUser(uid);
        if (u == null) {
            throw new Exception("请先登录");
        }
        // Checked only against the local balance; e.g. 20 gold against a 30 gold item throws
        // before any remote call.
        if (u.getAndroidGoldNum() < this.rechargeItem.getGoldNum()) {
            throw new GoldCoinTooLittleException("余额不足，请先充值！");
        }
        UserType userType = u.isReallyTempUser() ? UserType.temp : UserType.bind;
        VipInfo vipInfo = userService.payVip(uid, this.rechargeItem.getGoldNum(), userType);
        if (vipInfo != null) {
            AppPreferences.setVipInfo(vipInfo);
            u.setAndroidGoldNum(vipInfo.getGold());
            userDao5.saveUser(u);
        }
        //保存购买记录
        try {
            // The record ID is gold price and day count joined by an underscore, e.g. 30 gold for
            // 7 days gives "30_7"; this step runs whether or not payVip returned info, and a
            // failure here is only printed so the user still comes back.
            String orderID = this.rechargeItem.getGoldNum() + "_" + this.rechargeItem.getDayNum();
            BuyRecord buyRecord = new BuyRecord(uid, orderID, this.rechargeItem.getGoldNum(), "购买VIP服务(" + this.rechargeItem.getDayNum() + "天)");
            this.buyRecordDao.addRecord(buyRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return u;
    }

    public VipRechargeItem getRechargeItem() {
        return rechargeItem;
    }

    @Override
    public CHECK_LOGIN_LEVEL getCheckLevel() {
        return CHECK_LOGIN_LEVEL.NORMAL;
    }
}
