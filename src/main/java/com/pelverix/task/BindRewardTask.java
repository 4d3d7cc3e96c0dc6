/*
 * Claims a gold reward for binding the signed-in account and mirrors it locally. After the base
 * task supplies the account, bindAccount asks the server to credit the gold for the given channel.
 * Only on success does it write a recharge record and add the same amount to the stored user, both
 * through UserAddGoldTask helpers.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.db.RechargeRecordDao;
import com.pelverix.db.UserDao;

import api2.UserApi;

public class BindRewardTask extends AccountAuthenticatedTask<Boolean> {

    @Inject
    UserApi userService;

    public String channel;

    /**
     * Set from the account during the run, so getAccountName returns null before runWithAccount
     * has been called.
     */
    String userName;

    private int goldAmount;

    @Inject
    RechargeRecordDao goldDao;

    @Inject
    UserDao goldRecordDao;

    @Override
    protected Boolean runWithAccount(Account account) throws Exception {
        return bindAccount(account);
    }

    public BindRewardTask(Context context, String channel,int goldAmount) {
        super(context);
        this.channel = channel;
        this.goldAmount=goldAmount;
    }

    protected Boolean bindAccount(Account account) throws Exception {
        this.userName = account.name;
        // The amount is sent as its decimal string, e.g. 50 becomes "50", with the fixed type
        // "bind" and an empty third argument.
        boolean success = userService.claimGold(this.userName, "bind", "", String.valueOf(goldAmount), channel);
        if (success) {
            // Nothing is stored when the server refuses, so a refused claim leaves the local
            // record and gold unchanged.
            UserAddGoldTask.saveRechargeRecord(UserAddGoldTask.ProductId.bind, goldAmount, this.userName, goldDao);
            UserAddGoldTask.addGoldToUser(goldRecordDao, userName, goldAmount);
        }

        return success;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    public String getAccountName() {
        return userName;
    }

    @Override
    public CHECK_LOGIN_LEVEL getCheckLevel() {
        return CHECK_LOGIN_LEVEL.NORMAL;
    }
}
