/*
 * Describes one purchasable gold package: gold granted, price, bonus gold and a price-unit code
 * that defaults to 0.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

public class RechargeItem implements AdapterEntity {

    /**
     * Stays 0 unless set through the four-argument constructor or the setter; in PayItemResult
     * only the PayPal defaults set it, to 1.
     */
    private int priceUnit = 0;
    private int goldNum;
    /**
     * Held as a float, so whole prices such as 6 or 618 are exact while fractional prices may be
     * approximated.
     */
    private float price;
    private int giveNum;

    public RechargeItem() {

    }

    public RechargeItem(int goldNum, float price, int giveNum) {
        this.goldNum = goldNum;
        this.price = price;
        this.giveNum = giveNum;
    }

    public RechargeItem(int goldNum, float price, int giveNum, int priceUnit) {
        this.goldNum = goldNum;
        this.price = price;
        this.giveNum = giveNum;
        this.priceUnit = priceUnit;
    }

    public int getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getGiveNum() {
        return giveNum;
    }

    public void setGiveNum(int giveNum) {
        this.giveNum = giveNum;
    }

    public int getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(int priceUnit) {
        this.priceUnit = priceUnit;
    }

}
