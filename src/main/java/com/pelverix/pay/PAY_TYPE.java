/*
 * Lists the four payment methods; constants are lowercase as declared.
 */
package com.pelverix.pay;

/**
 * 支付方式: 支付宝、微信、PayPal、短信
 */
public enum PAY_TYPE {
    alipay, wxpay, paypal, msgpay
}
