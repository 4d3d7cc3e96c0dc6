/*
 * Records a recharge order locally and then settles it with the payment service. A RechargeRecord
 * is saved with notice status 0, the service returns an order status string, and parseOrderStatus
 * maps that string to a code that is saved back onto the same record. An unrecognised status makes
 * the task throw and leaves the record at status 0. The order details come from the constructor
 * and do not change.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.db.RechargeRecordDao;
import com.pelverix.model.RechargeRecord;
import api2.UserApi;

/**
 * 充值任务
 */
public class RechargeOrderTask extends AccountAuthenticatedTask {

	@Inject
	RechargeRecordDao rechargeRecordDao;

	@Inject
	UserApi payService;

	private final String orderId;

	private final String userId;

	private final float price;

	private final int goldNum;

	@Override
	protected Object runWithAccount(Account account) throws Exception {
		return processOrder(account);
	}

	public RechargeOrderTask(Context context, String orderId, String userId,
			float price, int goldNum) {
		super(context);
		this.orderId = orderId;
		this.userId = userId;
		this.price = price;
		this.goldNum = goldNum;
	}

	protected String processOrder(Account account) throws Exception {
		RechargeRecord record = new RechargeRecord();
		// A failure while saving the first record is only logged, so the service call still runs.
		try {
			record.setCreateTime(System.currentTimeMillis());
			record.setGoldNum(goldNum);
			record.setNoticeStatus(0);
			record.setOrderId(orderId);
			record.setPrice(price);
			record.setUserId(userId);
			record.setPayChannel(9);
			rechargeRecordDao.saveRecord(record);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String orderStatus = payService.payPal(orderId, userId, price, goldNum);
		// For example, APPROVED lowercases to approved and gives 1, which replaces the initial 0
		// on the record. An unknown status gives -1 and throws before the second save.
		int orderResult = parseOrderStatus(orderStatus);
		if (orderResult < 0) {
			throw new Exception("订单处理失败,orderStatus=" + orderStatus);
		}
		record.setNoticeStatus(orderResult);
		rechargeRecordDao.saveRecord(record);
		return orderStatus;
	}

	/**
	 * Maps a status, ignoring case, to 0 (created, pending, in_progress), 1 (approved), 2 (failed)
	 * or 3 (canceled, expired), and to -1 for null, blank or any other text. Surrounding spaces
	 * are not stripped before comparing, so a padded status maps to -1.
	 */
	public static int parseOrderStatus(String status) {
		if (status == null || status.trim().length() == 0) {
			return -1;
		}
		String lowerStatus = status.toLowerCase();
		if (lowerStatus.equals("created") || lowerStatus.equals("pending")
				|| lowerStatus.equals("in_progress")) {
			return 0;
		}
		if (lowerStatus.equals("approved")) {
			return 1;
		}
		if (lowerStatus.equals("failed")) {
			return 2;
		}
		if (lowerStatus.equals("canceled") || lowerStatus.equals("expired")) {
			return 3;
		}
		return -1;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getUserId() {
		return userId;
	}

	public float getPrice() {
		return price;
	}

	public int getGoldNum() {
		return goldNum;
	}

	@Override
	public AccountAuthenticatedTask.CHECK_LOGIN_LEVEL getCheckLevel() {
		return AccountAuthenticatedTask.CHECK_LOGIN_LEVEL.NORMAL;
	}

}
