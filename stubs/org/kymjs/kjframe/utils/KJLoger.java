// Stand-in for KJFrame (org.kymjs.kjframe), which Maven Central does not serve.
package org.kymjs.kjframe.utils;

import android.util.Log;

/**
 * Debug log.
 */
public class KJLoger {

    public static void debug(String msg) {
        Log.d("debug", msg);
    }
}
