/*
 * Reconciles pending recharge orders of the signed-in account with the server. syncRechargeStatus
 * reads the account's order-status map and batches order IDs with status "1" for getRechargeStatus
 * and those with status "4" for getOrderStatus. It then checks each PayPal record one by one
 * through payPal. Each helper writes a new notice status into the matching local record and, for
 * records that end at notice status 1, appends a TmpStatisticsModel to statisticsList, which
 * getStatisticsList exposes after the run. The result is true when the three helpers together
 * counted at least one change.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.db.RechargeRecordDao;
import com.pelverix.model.RechargeRecord;
import com.pelverix.model.TmpStatisticsModel;
import com.pelverix.pay.PAY_TYPE;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import api2.UserApi;

/**
 * 充值结果同步任务
 */
public class RechargeSyncTask extends AccountAuthenticatedTask {
    @Inject
    UserApi remoteService;

    @Inject
    RechargeRecordDao rechargeDao;

    /**
     * Reset to an empty list at the start of each syncRechargeStatus call, so it holds only the
     * current run's paid orders; it is null before the first run.
     */
    List<TmpStatisticsModel> statisticsList = null;

    @Override
    public Object runWithAccount(Account account) throws Exception {
        return syncRechargeStatus(account);
    }

    public RechargeSyncTask(Context context) {
        super(context);
    }

    /**
     * @return 是否有订单状态发生变更
     */
    public Boolean syncRechargeStatus(Account account) throws Exception {
        statisticsList = new ArrayList<>();
        Map<String, String> recordStatusMap = rechargeDao.getOrderStatusMap(account.name);
        // With no local order statuses the method returns false before the PayPal check as well.
        if (recordStatusMap == null || recordStatusMap.size() == 0) {
            return false;
        }
        int ret1 = 0, ret2 = 0;
        StringBuffer sb1 = new StringBuffer();
        StringBuffer sb2 = new StringBuffer();
        // Keys are joined with the ::: separator, each one prefixed, e.g. orders A and B give
        // ":::A:::B"; blank or other statuses are skipped.
        for (String k : recordStatusMap.keySet()) {
            String v = recordStatusMap.get(k);
            if (v == null || v.trim().length() == 0) {
                continue;
            }
            v = v.trim();
            if (v.equals("1")) {
                sb1 = sb1.append(":::" + k);
            } else if (v.equals("4")) {
                sb2 = sb2.append(":::" + k);
            }
        }
        // Deleting the first three characters strips the leading separator, so ":::A:::B" becomes
        // "A:::B"; an exception from this batch is printed and ret1 stays 0 so the other batches
        // still run.
        if (sb1.length() > 0) {
            //同步支付宝充值结果
            String recordIDStrs = sb1.delete(0, ":::".length()).toString();
            try {
                ret1 = this.syncAlipayOrders(recordIDStrs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (sb2.length() > 0) {
            String recordIDStrs = sb2.delete(0, ":::".length()).toString();
            // Unlike the first batch, an exception here is not caught and ends the whole sync.
            ret2 = unmarkRunning(recordIDStrs);
        }

        int ret3 = 0;
        List<RechargeRecord> payPalRecords = rechargeDao.getPayPalRecords(account.name);
        if (payPalRecords != null && payPalRecords.size() > 0) {
            ret3 = syncPaypalOrders(payPalRecords);
        }

        // The counters differ: syncAlipayOrders counts every saved record, unmarkRunning counts
        // only status "1", and syncPaypalOrders counts every status other than 0; e.g. one alipay
        // record saved with notice status 2 still makes the result true.
        return ret1 + ret2 + ret3 > 0 ? true : false;
    }

    /**
     * Each returned map needs a non-blank orderID and status and a matching local record; status
     * "0" sets notice status 1, any other value sets 2, and a failure on one order only skips that
     * order.
     */
    private int syncAlipayOrders(String orderIDStrs) throws Exception {
        int ret = 0;
        List<Map<String, String>> serverResults = this.remoteService.getRechargeStatus(orderIDStrs);
        if (serverResults == null || serverResults.size() == 0) {
            return ret;
        }
        for (Map<String, String> item : serverResults) {
            if (item == null || item.size() == 0) {
                continue;
            }
            String orderID = item.get("orderID");
            String status = item.get("status");
            if (orderID == null || orderID.trim().length() == 0) {
                continue;
            }
            if (status == null || status.trim().length() == 0) {
                continue;
            }
            try {
                RechargeRecord record2 = rechargeDao.getById(orderID);
                if (record2 == null) {
                    continue;
                }
                if (status.trim().equals("0")) {
                    record2.setNoticeStatus(1);
                } else {
                    record2.setNoticeStatus(2);
                }
                rechargeDao.saveRecord(record2);
                ret++;
                if (record2.getNoticeStatus() == 1) {
                    statisticsList.add(new TmpStatisticsModel(record2.getPrice(), record2.getGoldNum(), record2.getUserId(), PAY_TYPE.alipay));
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Returns how many orders the server reports as status "1"; each of those is tagged msgpay in
     * the statistics.
     */
    private int unmarkRunning(String orderIDStrs) throws Exception {
        int ret = 0;
        List<Map<String, String>> serverResults = this.remoteService.getOrderStatus(orderIDStrs);
        if (serverResults == null || serverResults.size() == 0) {
            return ret;
        }
        for (Map<String, String> item : serverResults) {
            String orderID = item.get("orderID");
            String status = item.get("status");
            if (orderID == null || orderID.trim().length() == 0) {
                continue;
            }
            if (status == null || status.trim().length() == 0) {
                continue;
            }
            try {
                RechargeRecord record2 = rechargeDao.getById(orderID);
                if (record2 == null) {
                    continue;
                }
                status = status.trim();
                // Status "0" leaves the order at notice status 0 until it is at least 4 hours old
                // (4 * 3600 * 1000 = 14,400,000 ms since creation), after which it is set to 2;
                // unknown statuses keep the stored value but are still saved.
                if (status.equals("0")) {
                    record2.setNoticeStatus(0);
                    long nowTime = System.currentTimeMillis();
                    long createTime = record2.getCreateTime();
                    if (nowTime - createTime >= 4 * 3600 * 1000) {
                        record2.setNoticeStatus(2);
                    }
                } else if (status.equals("1")) {
                    ret++;
                    record2.setNoticeStatus(1);
                } else if (status.equals("2")) {
                    record2.setNoticeStatus(2);
                }
                rechargeDao.saveRecord(record2);
                if (record2.getNoticeStatus() == 1) {
                    statisticsList.add(new TmpStatisticsModel(record2.getPrice(), record2.getGoldNum(), record2.getUserId(), PAY_TYPE.msgpay));
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Asks the server about each PayPal order individually; RechargeOrderTask.parseOrderStatus
     * turns the reply into a status, negative values are ignored, and any non-negative one is
     * stored as the new notice status.
     */
    private int syncPaypalOrders(List<RechargeRecord> records) throws Exception {
        int ret = 0;
        for (RechargeRecord item : records) {
            String orderID = item.getOrderId();
            if (orderID == null || orderID.trim().length() == 0) {
                continue;
            }
            try {
                String orderCheckResult = this.remoteService.payPal(orderID, item.getUserId(), item.getPrice(), item.getGoldNum());
                if (orderCheckResult == null || orderCheckResult.trim().length() == 0) {
                    continue;
                }
                RechargeRecord record = rechargeDao.getById(orderID);
                if (record == null) {
                    continue;
                }
                int status = RechargeOrderTask.parseOrderStatus(orderCheckResult.trim());
                if (status >= 0) {
                    if (status != 0) {
                        ret++;
                    }
                    record.setNoticeStatus(status);
                    rechargeDao.saveRecord(record);
                    if (record.getNoticeStatus() == 1) {
                        statisticsList.add(new TmpStatisticsModel(record.getPrice(), record.getGoldNum(), record.getUserId(), PAY_TYPE.paypal));
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    protected int getRetryCount() {
        return 0;
    }

    public List<TmpStatisticsModel> getStatisticsList() {
        return statisticsList;
    }

    @Override
    public CHECK_LOGIN_LEVEL getCheckLevel() {
        return CHECK_LOGIN_LEVEL.NORMAL;
    }
}
