/*
 * Creates a carrier SMS payment order on the server for the logged-in account and packages the
 * reply as an OrderInfo. The base task calls runWithAccount with the account, which hands it to
 * loadOrder. loadOrder picks a channel from the phone number's carrier type, sends the account
 * name, price, type, channel, number and app package name through the injected API, then copies
 * the returned fields into a new OrderInfo.
 */
package com.pelverix.task.sms;

import android.accounts.Account;
import android.content.Context;

import com.core.sdk.utils.PhoneNumberUtil;
import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;

import api2.UserApi;

import java.util.Map;

public class SmsOrderTask extends AccountAuthenticatedTask
{

    /**
     * Filled by injection, so it must be injected before the task runs or loadOrder fails on a
     * null field.
     */
    @Inject
    UserApi orderService;

    /**
     * Replaced with a new object on every loadOrder call, so it only holds the most recent order.
     */
    private OrderInfo currentOrder = null;

    private final int priceCents;

    private final int type;

    private final String phoneNumber;

    @Override
    protected Object runWithAccount(Account account) throws Exception
    {
        return loadOrder(account);
    }

    public SmsOrderTask(Context context, int priceCents, int type, String phoneNumber)
    {
        super(context);
        this.priceCents = priceCents;
        this.type = type;
        this.phoneNumber = phoneNumber;
    }

    protected OrderInfo loadOrder(Account account) throws Exception
    {
        // The carrier type decides the channel: yidong gets "wap", liantong and dianxin get "sms",
        // and any other result throws before any server call is made.
        PhoneNumberUtil.Phone_Type phoneType = PhoneNumberUtil.isValidPhoneNumber(phoneNumber);
        String channel = null;
        if (phoneType == PhoneNumberUtil.Phone_Type.yidong)
        {
            channel = "wap";
        } else if (phoneType == PhoneNumberUtil.Phone_Type.liantong
                || phoneType == PhoneNumberUtil.Phone_Type.dianxin)
        {
            channel = "sms";
        } else
        {
            throw new Exception("未识别的手机号段");
        }
        Map<String, String> map = this.orderService.requestSmsPayByZw(account.name, priceCents, type,
                channel, phoneNumber,
                getContext().getPackageName());
        // If the reply has no order_id entry, the order is still built, with a null id.
        String orderId = map.get("order_id");
        currentOrder = new OrderInfo();
        currentOrder.setOrderId(orderId);
        currentOrder.setAccountName(account.name);

        // Truncates, so a price of 199 cents is recorded as 1.
        currentOrder.setAmount(priceCents / 100);
        currentOrder.setType(type);
        currentOrder.setPhoneNumber(phoneNumber);

        if (phoneType == PhoneNumberUtil.Phone_Type.liantong
                || phoneType == PhoneNumberUtil.Phone_Type.dianxin)
        {// SMS channel: the reply carries the service code and message text
            String serviceCode = map.get("service_code");
            String smsContent = map.get("sms_content");
            currentOrder.setServiceCode(serviceCode);
            currentOrder.setSmsContent(smsContent);
        }
        return currentOrder;
    }

    @Override
    public CHECK_LOGIN_LEVEL getCheckLevel()
    {
        // Reports the NORMAL level to the base class, which decides how the login is checked.
        return CHECK_LOGIN_LEVEL.NORMAL;
    }

}
