/*
 * Pairs a winner's nickname with the prize name as a read-only entry; AdapterEntity lets it feed a
 * list adapter directly.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;

/**
 * 抽奖中奖记录 (getSignLuckyDetails): who won what.
 */
public class Prize implements AdapterEntity, Serializable {

    private static final long serialVersionUID = 1L;

    private String nickName;
    private String prizeName;

    public String getNickName() {
        return nickName;
    }

    public String getPrizeName() {
        return prizeName;
    }
}
