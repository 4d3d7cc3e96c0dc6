/*
 * Groups recharge options by phone operator into three separate PayItem lists; a list absent from
 * the data stays null, so check for null before iterating.
 */
package com.pelverix.model;

import java.io.Serializable;
import java.util.List;

/**
 * SMS recharge choices for each phone operator.
 */
public class PayItemSms implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PayItem> mobile;
    private List<PayItem> unicom;
    private List<PayItem> telecom;

    public List<PayItem> getMobile() {
        return mobile;
    }

    public List<PayItem> getUnicom() {
        return unicom;
    }

    public List<PayItem> getTelecom() {
        return telecom;
    }
}
