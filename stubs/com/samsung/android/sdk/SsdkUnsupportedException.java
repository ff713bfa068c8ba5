// Stand-in for the Samsung Mobile SDK (com.samsung.android.sdk), which Maven Central does not serve.
package com.samsung.android.sdk;

/**
 * The device does not support a Samsung SDK package.
 */
public class SsdkUnsupportedException extends Exception {

    public SsdkUnsupportedException(String message) {
        super(message);
    }
}
