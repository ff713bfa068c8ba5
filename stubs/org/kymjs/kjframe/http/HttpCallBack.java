// Stand-in for KJFrame (org.kymjs.kjframe), which Maven Central does not serve.
package org.kymjs.kjframe.http;

import java.util.Map;

/**
 * Outcome of a request, on the main thread: the response headers and body, or the failure.
 */
public abstract class HttpCallBack {

    public void onSuccess(Map<String, String> headers, byte[] t) {
    }

    public void onFailure(int errorNo, String strMsg) {
    }
}
