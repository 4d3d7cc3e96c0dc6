/*
 * Supplies the recharge item table grouped by key and refreshes it from UserApi at most once a
 * day. The last fetched PayItemResult is kept in AppPreferences together with its fetch time. A
 * new fetch is tried only when that copy is missing or older than 24 hours; if the fetch gives
 * nothing, the stored copy is used, and after that PayItemResult's defaults. Each run also sets a
 * static map, which getCachedRechargeItems returns to callers that do not wait for the task.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.PayItemResult;
import com.pelverix.model.RechargeItem;
import com.pelverix.model.User;
import com.pelverix.util.AppPreferences;
import api2.UserApi;

import java.util.List;
import java.util.Map;

public class RechargeItemTask extends BaseAsyncTask {

    private static Map<String, List<RechargeItem>> cachedRechargeItems = null;

    @Inject
    UserApi payService;

    @Override
    protected Object doWork() throws Exception {
        return loadRechargeItems();
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return true;
    }

    public RechargeItemTask(Context context) {
        super(context);
    }

    protected Map<String, List<RechargeItem>> loadRechargeItems() throws Exception {
        if (payService == null) {
            // Covers the case where injection left the field unset, so the fetch below always has
            // a service object.
            payService = new UserApi();
        }
        PayItemResult payItemResult = AppPreferences.getRechargeItemConfig();
        long curTime = System.currentTimeMillis();
        // 24 * 3600 * 1000 is 86,400,000 ms, which fits in an int. For example, a copy fetched 25
        // hours ago triggers a new fetch, while one fetched 23 hours ago is used as it is.
        if (payItemResult == null || curTime - payItemResult.getLastUpdateTime() > 24 * 3600 * 1000) {
            PayItemResult newItemResult = null;
            User user = AppPreferences.getUser();
            // An empty user ID is sent when nobody is logged in.
            String userId = "";
            if (user != null && StringUtil.isNotEmpty(user.getUserID())) {
                userId = user.getUserID();
            }
            try {
                newItemResult = payService.getRechargeWayConfig(userId);
                if (newItemResult != null) {
                    // The new result is stamped with the current time before it is saved, which
                    // starts the next 24-hour window.
                    newItemResult.setLastUpdateTime(System.currentTimeMillis());
                    AppPreferences.setRechargeItemConfig(newItemResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (newItemResult != null) {
                cachedRechargeItems = newItemResult.toMapRechargeItem();
                return cachedRechargeItems;
            } else if (payItemResult != null) {
                cachedRechargeItems = payItemResult.toMapRechargeItem();
                return cachedRechargeItems;
            } else {
                cachedRechargeItems = PayItemResult.getDefaultMapRechargeItem();
                return cachedRechargeItems;
            }
        } else {
            cachedRechargeItems = payItemResult.toMapRechargeItem();
            return cachedRechargeItems;
        }

    }

    public static Map<String, List<RechargeItem>> getCachedRechargeItems() {
        // Returns the defaults when no run has filled the cache or the last run produced an empty
        // map.
        if (cachedRechargeItems == null || cachedRechargeItems.size() == 0) {
            return PayItemResult.getDefaultMapRechargeItem();
        }
        return cachedRechargeItems;
    }

}
