/*
 * Immutable, serializable record of one payment order; only the prepay id and trade number can be
 * read, and WxPrepayTask uses the prepay id as its cache key.
 */
package com.pelverix.wxapi;

import java.io.Serializable;

/**
 * 微信支付的一笔订单
 */
public class WXOrderInfo implements Serializable {

    /**
     * A fixed version id keeps earlier serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private final String prepayId;
    private final String outTradeNo;
    private final String subject;
    private final float price;
    private final int orderType;

    public WXOrderInfo(String prepayId, String outTradeNo, String subject, float price, int orderType) {
        this.prepayId = prepayId;
        this.outTradeNo = outTradeNo;
        this.subject = subject;
        this.price = price;
        this.orderType = orderType;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }
}
