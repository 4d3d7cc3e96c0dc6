/*
 * Describes one recharge option: the money paid, the gold it buys and the extra gold granted;
 * nothing in this class sets these values.
 */
package com.pelverix.model;

import java.io.Serializable;

/**
 * A recharge choice: money, gold and bonus gold.
 */
public class PayItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int defaultGoldNum;
    private float payMoney;
    private int giveGoldNum;

    public int getDefaultGoldNum() {
        return defaultGoldNum;
    }

    public float getPayMoney() {
        return payMoney;
    }

    public int getGiveGoldNum() {
        return giveGoldNum;
    }
}
