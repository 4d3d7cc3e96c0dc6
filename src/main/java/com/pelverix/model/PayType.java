/*
 * Pairs a PAY_TYPE with the label and icon resource shown for it, so a list adapter can render the
 * payment methods and hand back the chosen type.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.pelverix.pay.PAY_TYPE;

import java.io.Serializable;

/**
 * 支付方式列表的一行
 */
public class PayType implements AdapterEntity, Serializable {

    private static final long serialVersionUID = 1L;

    private PAY_TYPE type;
    private String text;
    private int icon;

    public PayType(PAY_TYPE type, String text, int icon) {
        this.type = type;
        this.text = text;
        this.icon = icon;
    }

    public PAY_TYPE getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public int getIcon() {
        return icon;
    }
}
