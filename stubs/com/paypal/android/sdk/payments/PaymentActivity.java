// Stand-in for the PayPal Android SDK (com.paypal.android.sdk.payments, payment), which cannot pay here.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * The payment screen. No payment can be made here, so it finishes at once with RESULT_CANCELED
 * (unpaid). A test may set the answer of the next payment through setNextResult; nothing else may.
 */
public class PaymentActivity extends Activity {

    public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payment";
    public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";
    public static final int RESULT_EXTRAS_INVALID = 2;

    private static int nextResultCode = RESULT_CANCELED;
    private static String nextConfirmation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        synchronized (PaymentActivity.class) {
            if (nextConfirmation != null) {
                data.putExtra(EXTRA_RESULT_CONFIRMATION, new PaymentConfirmation(nextConfirmation));
            }
            setResult(nextResultCode, data);
            nextResultCode = RESULT_CANCELED;
            nextConfirmation = null;
        }
        finish();
    }

    /** For tests only: the result code and confirmation (may be null) of the next payment. */
    public static synchronized void setNextResult(int resultCode, JSONObject confirmation) {
        nextResultCode = resultCode;
        nextConfirmation = confirmation == null ? null : confirmation.toString();
    }
}
