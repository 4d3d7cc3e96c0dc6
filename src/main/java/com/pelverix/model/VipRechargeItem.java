/*
 * Describes one VIP package with a day count, a gold cost, a current price and an original price,
 * all fixed at construction.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;

/**
 * VIP 套餐: days, gold it costs, price now and the price before the discount.
 */
public class VipRechargeItem implements AdapterEntity, Serializable {

    private static final long serialVersionUID = 1L;

    private int dayNum;
    private int goldNum;
    private float newPrice;
    private float oldPrice;

    public VipRechargeItem(int dayNum, int goldNum, float newPrice, float oldPrice) {
        this.dayNum = dayNum;
        this.goldNum = goldNum;
        this.newPrice = newPrice;
        this.oldPrice = oldPrice;
    }

    public int getDayNum() {
        return dayNum;
    }

    public int getGoldNum() {
        return goldNum;
    }

    public float getNewPrice() {
        return newPrice;
    }

    public float getOldPrice() {
        return oldPrice;
    }

    /**
     * Returns a new item with the same four values, so the copy can be passed on without sharing
     * the instance; every field is primitive, so the copy shares no state with the original.
     */
    public VipRechargeItem cloneSelf() {
        return new VipRechargeItem(dayNum, goldNum, newPrice, oldPrice);
    }
}
