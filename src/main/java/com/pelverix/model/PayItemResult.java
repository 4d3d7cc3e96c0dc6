/*
 * Holds recharge options per payment channel, as PayItem lists for alipay, wx and paypal plus an
 * SMS holder split by carrier, and flattens them into a map from channel name to RechargeItem
 * lists. toMapRechargeItem builds that map from the fields through toList.
 * getDefaultMapRechargeItem builds a map of the same shape from built-in tables, so callers handle
 * both through one type.
 */
package com.pelverix.model;

import com.core.sdk.utils.PhoneNumberUtil.Phone_Type;
import com.pelverix.pay.PAY_TYPE;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayItemResult implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Set when the object is created, so a new instance reads as just updated until
     * setLastUpdateTime replaces it.
     */
    private long lastUpdateTime = System.currentTimeMillis();

    private List<PayItem> alipay;

    private List<PayItem> wx;

    private PayItemSms sms;

    private List<PayItem> paypal;

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public List<PayItem> getAlipay() {
        return alipay;
    }

    public void setAlipay(List<PayItem> alipay) {
        this.alipay = alipay;
    }

    public List<PayItem> getWx() {
        return wx;
    }

    public void setWx(List<PayItem> wx) {
        this.wx = wx;
    }

    public PayItemSms getSms() {
        return sms;
    }

    public void setSms(PayItemSms sms) {
        this.sms = sms;
    }

    public List<PayItem> getPaypal() {
        return paypal;
    }

    public void setPaypal(List<PayItem> paypal) {
        this.paypal = paypal;
    }

    /**
     * Keys are PAY_TYPE and Phone_Type constant names; the three payment keys are always put, with
     * a null value when their list is null or empty, and the three carrier keys are put only when
     * sms is non-null.
     */
    public Map<String, List<RechargeItem>> toMapRechargeItem() {
        Map<String, List<RechargeItem>> map = new HashMap<String, List<RechargeItem>>();
        map.put(PAY_TYPE.alipay.name(), toList(getAlipay()));
        map.put(PAY_TYPE.wxpay.name(), toList(getWx()));
        map.put(PAY_TYPE.paypal.name(), toList(getPaypal()));

        if (sms != null) {
            map.put(Phone_Type.yidong.name(), toList(sms.getMobile()));
            map.put(Phone_Type.liantong.name(), toList(sms.getUnicom()));
            map.put(Phone_Type.dianxin.name(), toList(sms.getTelecom()));
        }
        return map;
    }

    /**
     * Each PayItem becomes RechargeItem(defaultGoldNum, payMoney, giveGoldNum) with priceUnit left
     * 0; null or empty input returns null rather than an empty list, so map values must be
     * null-checked.
     */
    private List<RechargeItem> toList(List<PayItem> list) {
        List<RechargeItem> retList = null;
        if (list != null && list.size() != 0) {
            retList = new ArrayList<RechargeItem>();
            for (PayItem payItem : list) {
                retList.add(new RechargeItem(payItem.getDefaultGoldNum(), payItem.getPayMoney(), payItem.getGiveGoldNum()));
            }
        }
        return retList;
    }

    /**
     * Every key gets a list here; wxpay reuses the alipay table, but each call to
     * getDefaultAlipayList builds a new list, so the two entries are separate objects.
     */
    public static Map<String, List<RechargeItem>> getDefaultMapRechargeItem() {
        Map<String, List<RechargeItem>> map = new HashMap<String, List<RechargeItem>>();
        map.put(PAY_TYPE.alipay.name(), getDefaultAlipayList());
        map.put(PAY_TYPE.wxpay.name(), getDefaultAlipayList());
        map.put(PAY_TYPE.paypal.name(), getPaypalList());
        map.put(Phone_Type.yidong.name(), getSMSList(Phone_Type.yidong));
        map.put(Phone_Type.liantong.name(), getSMSList(Phone_Type.liantong));
        map.put(Phone_Type.dianxin.name(), getSMSList(Phone_Type.dianxin));
        return map;
    }

    /**
     * 支付宝支付项目
     */
    private static List<RechargeItem> getDefaultAlipayList() {
        // Entries are (gold, price, bonus): 1200 gold for a price of 12 with 50 bonus, so the base
        // rate is 100 gold per price unit and only the bonus grows with the tier.
        List<RechargeItem> list = new ArrayList<RechargeItem>();
        list.add(new RechargeItem(600, 6, 0));
        list.add(new RechargeItem(1200, 12, 50));
        list.add(new RechargeItem(3000, 30, 200));
        list.add(new RechargeItem(6000, 60, 500));
        list.add(new RechargeItem(9800, 98, 1000));
        list.add(new RechargeItem(19800, 198, 3000));
        list.add(new RechargeItem(61800, 618, 10000));
        return list;
    }

    /**
     * paypal支付项目
     */
    private static List<RechargeItem> getPaypalList() {
        // Only these entries use the four-argument constructor with priceUnit 1; the others keep
        // 0. Example: 1200 gold for a price of 2 with 50 bonus.
        List<RechargeItem> list = new ArrayList<RechargeItem>();
        list.add(new RechargeItem(1200, 2, 50, 1));
        list.add(new RechargeItem(3000, 5, 200, 1));
        list.add(new RechargeItem(6000, 10, 500, 1));
        list.add(new RechargeItem(10200, 17, 1000, 1));
        list.add(new RechargeItem(21600, 36, 3000, 1));
        return list;
    }

    /**
     * 短信支付项目
     */
    private static List<RechargeItem> getSMSList(Phone_Type type) {
        // The first two tiers are shared by every carrier; yidong adds four more, liantong two and
        // dianxin four, and any other Phone_Type value gets just the shared two. No SMS tier gives
        // bonus gold.
        List<RechargeItem> list = new ArrayList<RechargeItem>();
        list.add(new RechargeItem(100, 2, 0));
        list.add(new RechargeItem(250, 5, 0));
        if (type == Phone_Type.yidong) {
            list.add(new RechargeItem(500, 10, 0));
            list.add(new RechargeItem(1000, 20, 0));
            list.add(new RechargeItem(1500, 30, 0));
            list.add(new RechargeItem(2500, 50, 0));
        } else if (type == Phone_Type.liantong) {
            list.add(new RechargeItem(500, 10, 0));
            list.add(new RechargeItem(750, 15, 0));
        } else if (type == Phone_Type.dianxin) {
            list.add(new RechargeItem(500, 10, 0));
            list.add(new RechargeItem(750, 15, 0));
            list.add(new RechargeItem(1000, 20, 0));
            list.add(new RechargeItem(1500, 30, 0));
        }
        return list;
    }

}
