// Stand-in for the Alipay SDK: nothing is paid; pay answers "cancelled" (6001) unless a test set another status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the status the next payments answer with ("9000" is paid). */
    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }

    /**
     * Ignores the order and pays nothing, unlike Alipay's cashier.
     */
    public String pay(String orderInfo) {
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }
}
