/*
 * Claims a gold reward for an authenticated account through UserApi. addGold builds the product id
 * name and refuses a share claim when AppPreferences reports the share task finished. It then
 * calls claimGold inside a lock shared by all instances, and records the share in AppPreferences
 * when a share claim succeeds. The static helpers write a zero-price recharge record and add gold
 * to the locally stored user; they do not use any task instance.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import api2.UserApi;
import com.pelverix.base.SupperApplication;
import com.pelverix.db.RechargeRecordDao;
import com.pelverix.db.UserDao;
import com.pelverix.model.RechargeRecord;
import com.pelverix.model.ShareInfo;
import com.pelverix.model.User;
import com.pelverix.pay.AlipayRechargeTask;
import com.pelverix.util.AppPreferences;

public class UserAddGoldTask extends AccountAuthenticatedTask<Boolean> {

	public enum ProductId {
		sign,share,bind,ca,pick,download_install, fr
	}

	@Inject
	UserApi goldService;

    @Inject
    UserDao userDb;

	public int goldNum;

	public String accountName;

	private ProductId productId;

	/**
	 * Static, so claims from all instances run one at a time and the share check cannot interleave
	 * with the share record.
	 */
	private static Object lock=new Object();

	@Override
	protected Boolean runWithAccount(Account account) throws Exception {
		return this.addGold(account);
	}

	public UserAddGoldTask(Context context,int goldNum,ProductId productId) {
		super(context);
		this.goldNum=goldNum;
		this.productId=productId;
	}

	protected Boolean addGold(Account account) throws Exception {
        // Zero or negative gold returns true without a server call, and accountName stays unset.
        if (goldNum<=0){
            return true;
        }
		this.accountName=account.name;
		String productIdName=productId.name();

		// For ca the analytics channel is appended, e.g. channel "xyz" gives "ca_xyz".
		if (productId==ProductId.ca){
			productIdName=productIdName+"_"+SupperApplication.getAnalyticsChannel();
		}

		synchronized (lock){
			if (productId==ProductId.share){
				ShareInfo shareInfo=AppPreferences.getShareInfo();
				if (shareInfo!=null&&shareInfo.isFinishedByTask()){
					throw new Exception("今是分享任务已完成");
				}
			}
			// The timestamp is sent in whole seconds and the amount as a decimal string.
			boolean result = goldService.claimGold(account.name, productIdName, ""+(System.currentTimeMillis() / 1000),goldNum+"","");
			if (result){
				try{
					if (productId==ProductId.share){
						AppPreferences.recordShare();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			return result;
		}
	}

	@Override
	public String getAccountName() {
		return this.accountName;
	}

	public int getGoldNum() {
		return goldNum;
	}

    public static void  saveRechargeRecord(ProductId type,int coin,String uid,RechargeRecordDao rechargeRecordDao){
        // Maps each product type to a pay channel from 5 to 10; fr has no mapping, so no record is
        // saved for it, and save errors are only printed.
        int payChannel=-1;
        if (type == UserAddGoldTask.ProductId.sign) {
            payChannel = 5;
        } else if (type == UserAddGoldTask.ProductId.share) {
            payChannel = 6;
        } else if (type == UserAddGoldTask.ProductId.bind) {
            payChannel = 7;
        } else if (type == UserAddGoldTask.ProductId.ca) {
            payChannel = 8;
        } else if (type == UserAddGoldTask.ProductId.download_install) {
            payChannel = 9;
        } else if (type == UserAddGoldTask.ProductId.pick) {
            payChannel = 10;
        }
        if (payChannel != -1) {
            try {
                RechargeRecord rechargeRecord = new RechargeRecord();
                rechargeRecord.setCreateTime(System.currentTimeMillis());
                rechargeRecord.setGoldNum(coin);
                rechargeRecord.setNoticeStatus(1);
                rechargeRecord.setOrderId(AlipayRechargeTask.generateOutTradeNo());
                rechargeRecord.setPrice(0.0f);
                rechargeRecord.setUserId(uid);
                rechargeRecord.setPayChannel(payChannel);
                rechargeRecordDao.saveRecord(rechargeRecord);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void addGoldToUser(UserDao userDb,String accountName,int newAddGoldNum){
        try{
            User u = userDb.findUser(accountName);
            // A negative stored balance counts as 0 before adding, e.g. -3 plus 10 stores 10; any
            // error from findUser or saveUser is printed and swallowed.
            float hasGoldNum = u.getAndroidGoldNum();
            if (hasGoldNum < 0) {
                hasGoldNum = 0;
            }
            hasGoldNum=hasGoldNum + newAddGoldNum;
            u.setAndroidGoldNum(hasGoldNum);
            userDb.saveUser(u);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

	@Override
	public CHECK_LOGIN_LEVEL getCheckLevel() {
		return CHECK_LOGIN_LEVEL.NORMAL;
	}

}
