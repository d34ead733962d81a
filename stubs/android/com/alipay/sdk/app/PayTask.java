/*
 * Billing stand-in for the Alipay SDK's PayTask: the real call waits for the Alipay app or its
 * web cashier, which cannot run here. It answers unpaid (resultStatus 6001, the user left the
 * payment) unless a test's own call has set it to answer paid; nothing in the app sets that.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes later payments answer paid (true) or unpaid (false). */
    public static void setAnswerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        if (answerPaid) {
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
            result.put("memo", "Payment made.");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "Payment not made: there is no payment service here.");
        }
        return result;
    }
}
