// Stand-in for the PayPal Android SDK (com.paypal.android.sdk.payments, payment), which cannot pay here.
package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background service that talks to the payment servers. They can't be reached, so it only
 * runs between startService and stopService.
 */
public class PayPalService extends Service {

    public static final String EXTRA_PAYPAL_CONFIGURATION = "com.paypal.android.sdk.paypalConfiguration";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
