/*
 * Holds the SharedPreferences key under which IolInfo stores its serialized token.
 */
package com.brarilin.iolht;

public interface Constants {
    interface SharePre {
        String PRE_TWILIO_TOKEN = "PRE_TWILIO_TOKEN";
    }
}
