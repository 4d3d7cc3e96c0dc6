/*
 * Holds one row of a gift ranking as received, with read-only getters. goldNum is the amount
 * given, kept as an int and passed through unchanged.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;

/**
 * 打赏榜的一行 (getExceptionRank): who gave and how much gold.
 */
public class Grant implements AdapterEntity, Serializable {

    private static final long serialVersionUID = 1L;

    private String userIconUrl;
    private String nickName;
    private String userIntro;
    private int goldNum;

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserIntro() {
        return userIntro;
    }

    public int getGoldNum() {
        return goldNum;
    }
}
