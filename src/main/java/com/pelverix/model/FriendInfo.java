/*
 * Holds one friend or friend-request row for a list adapter, with all values fixed at
 * construction. The icon address is stored but has no getter here, so only the nickname and
 * signature are read through this class.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;

/**
 * 好友/好友申请列表的一行
 */
public class FriendInfo implements AdapterEntity, Serializable {

    private static final long serialVersionUID = 1L;

    private String userIconUrl;
    private String userNickName;
    private String userSignature;

    public FriendInfo(String userIconUrl, String userNickName, String userSignature) {
        this.userIconUrl = userIconUrl;
        this.userNickName = userNickName;
        this.userSignature = userSignature;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getUserSignature() {
        return userSignature;
    }
}
