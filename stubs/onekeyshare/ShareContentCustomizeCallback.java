// Stand-in for the onekeyshare module of ShareSDK (one-key share UI), which Maven Central does not serve.
package onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * Lets the caller change what is shared to one platform just before it is shared.
 */
public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
