// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask, payment), whose served versions lack pay(String).
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Pays an order through Alipay. No payment can be made here, so pay() answers unpaid: the result
 * string (resultStatus={...};memo={...};result={...}) says the user cancelled (6001). A test may
 * set the answer of the next pay() through setNextResult; nothing else may.
 */
public class PayTask {

    private static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";
    private static String nextResult;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks until the payment ends; call it off the main thread. */
    public String pay(String orderInfo) {
        synchronized (PayTask.class) {
            String result = nextResult != null ? nextResult : CANCELLED;
            nextResult = null;
            return result;
        }
    }

    /** For tests only: the raw result string the next pay() returns. */
    public static synchronized void setNextResult(String result) {
        nextResult = result;
    }
}
