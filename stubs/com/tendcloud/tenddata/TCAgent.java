// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata), which Maven Central does not serve.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.Map;

/**
 * Analytics events and page times. The analytics servers can't be reached, so nothing is
 * recorded or sent.
 */
public class TCAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, ?> params) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
