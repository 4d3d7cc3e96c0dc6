/*
 * Pairs an icon resource and a label with the SHARE_MEDIA value it stands for, so a share panel
 * adapter can show the item and return the platform that was picked.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享面板上的一个平台
 */
public class ShareItem implements AdapterEntity {

    private int imgId;
    private String text;
    private SHARE_MEDIA shareType;

    public ShareItem(int imgId, String text, SHARE_MEDIA shareType) {
        this.imgId = imgId;
        this.text = text;
        this.shareType = shareType;
    }

    public int getImgId() {
        return imgId;
    }

    public String getText() {
        return text;
    }

    public SHARE_MEDIA getShareType() {
        return shareType;
    }
}
