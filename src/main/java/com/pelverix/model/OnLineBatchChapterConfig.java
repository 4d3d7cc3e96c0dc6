/*
 * Describes one batch-purchase tier as plain mutable state: ID, a display name and a coin price,
 * each with a getter and a setter.
 */
package com.pelverix.model;

import java.io.Serializable;

/**
 * 批量购买的一档: how many chapters (ID) and its name and price in gold.
 */
public class OnLineBatchChapterConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An unset tier reads as 0 chapters and 0 coins, since both are primitive ints with no initial
     * value.
     */
    private int ID;
    private String name;
    private int coin;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
