/*
 * Keeps orders in one shared static map keyed by prepay id, behind a synchronized method; a later
 * order with the same prepay id replaces the earlier one.
 */
package com.pelverix.wxapi;

import java.util.HashMap;
import java.util.Map;

/**
 * 发起微信支付前的订单, 按预支付ID留存, 以便支付结果回来时对上订单
 */
public class WxPrepayTask {

    private static final Map<String, WXOrderInfo> orders = new HashMap<String, WXOrderInfo>();

    public static synchronized void cacheOrder(WXOrderInfo orderInfo) {
        orders.put(orderInfo.getPrepayId(), orderInfo);
    }
}
