/*
 * Plain serializable bean for one SMS payment order: id, account, amount, type, phone number and,
 * on the sms channel only, a service code and message text. SmsOrderTask fills it from the
 * server's reply, and SmsOrderVerifyTask later reads its order id to check the payment.
 */
package com.pelverix.task.sms;

import java.io.Serializable;

public class OrderInfo implements Serializable
{

    private static final long serialVersionUID = 1L;

    private String orderId;

    private String accountName;

    /**
     * Whole currency units, not cents: SmsOrderTask stores priceCents / 100, so 250 cents becomes
     * 2 because integer division drops the remainder.
     */
    private int amount;

    private int type;

    private String phoneNumber;

    /**
     * Set only for liantong and dianxin numbers; it stays null for yidong orders, which use the
     * wap channel.
     */
    private String serviceCode;

    private String smsContent;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAccountName()
    {
        return accountName;
    }

    public void setAccountName(String accountName)
    {
        this.accountName = accountName;
    }

    public int getAmount()
    {
        return amount;
    }

    public void setAmount(int amount)
    {
        this.amount = amount;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * Hard-coded to match serialVersionUID, but not tied to it, so changing one does not change
     * the other.
     */
    public static long getVersion()
    {
        return 1L;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    public String getServiceCode()
    {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode)
    {
        this.serviceCode = serviceCode;
    }

    public String getSmsContent()
    {
        return smsContent;
    }

    public void setSmsContent(String smsContent)
    {
        this.smsContent = smsContent;
    }
}
