// Stand-in for ShareSDK (social share and third-party sign-in), which Maven Central does not serve.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Outcome of a share or sign-in on one platform.
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
