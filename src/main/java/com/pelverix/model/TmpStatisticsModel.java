/*
 * Groups one order's price, gold amount, user id and payment type into a single serializable
 * value, built either all at once or field by field through setters.
 */
package com.pelverix.model;

import com.pelverix.pay.PAY_TYPE;

import java.io.Serializable;

/**
 * 临时统计数据模型
 */
public class TmpStatisticsModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 订单价格 **/
    float price;

    /** 购买的金币数量 **/
    int goldNum;

    /** 用户ID **/
    String uid;

    /** 支付类型 **/
    PAY_TYPE pt;

    /**
     * The fields are package-private, so other classes in this package can read and write them
     * without the accessors.
     */
    public TmpStatisticsModel(float price, int goldNum, String uid,
            PAY_TYPE pt) {
        super();
        this.price = price;
        this.goldNum = goldNum;
        this.uid = uid;
        this.pt = pt;
    }

    /**
     * Leaves price and goldNum at 0 and uid and pt null until the setters are called.
     */
    public TmpStatisticsModel() {
        super();
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public PAY_TYPE getPt() {
        return pt;
    }

    public void setPt(PAY_TYPE pt) {
        this.pt = pt;
    }

}
