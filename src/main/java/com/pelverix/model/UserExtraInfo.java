/*
 * Wraps a single VipInfo, which stays null when the answer carries none.
 */
package com.pelverix.model;

import java.io.Serializable;

/**
 * GetUserVip's answer.
 */
public class UserExtraInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private VipInfo vipInfo;

    public VipInfo getVipInfo() {
        return vipInfo;
    }
}
