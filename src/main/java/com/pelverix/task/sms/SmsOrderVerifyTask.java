/*
 * Asks the server whether an existing order's payment succeeded, passing the order's id and the
 * account name to validateZwCode. Its Boolean reply becomes the task's result. getOrder returns
 * the same OrderInfo so the caller can match the result to its order.
 */
package com.pelverix.task.sms;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;

import api2.UserApi;

public class SmsOrderVerifyTask extends BaseAsyncTask
{

	@Inject
	UserApi orderService;

	private String accountName;

	private OrderInfo order;

	@Override
	protected Object doWork() throws Exception
	{
		return verifyOrder();
	}

	public SmsOrderVerifyTask(Context context, String accountName, OrderInfo order)
	{
		super(context);
		this.accountName = accountName;
		this.order = order;
	}

	protected Boolean verifyOrder() throws Exception
	{
		return this.orderService.validateZwCode(order.getOrderId(),accountName);
	}

	@Override
	protected int getRetryCount()
	{
		// Overrides the base task's retry count with 1.
		return 1;
	}

	public OrderInfo getOrder()
	{
		return order;
	}

}
