// Stand-in for SensorsData's InvalidDataException (com.sensorsdata.analytics.android.sdk.exceptions):
// the type the older screens catch around login(); unchecked here because the newer SDK's login,
// which this stand-in serves, declares none.
package com.sensorsdata.analytics.android.sdk.exceptions;

public class InvalidDataException extends RuntimeException {

    public InvalidDataException(String message) {
        super(message);
    }
}
