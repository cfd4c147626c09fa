// Stand-in for the Alipay SDK (com.alipay.sdk): no payment is made; every order answers "failed, not paid" (4000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Ignores isShowPayLoading, which Alipay's own PayTask honours.
     */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        String memo = orderInfo == null || orderInfo.isEmpty() ? "empty order" : "not paid";
        return "resultStatus={4000};memo={" + memo + "};result={}";
    }
}
