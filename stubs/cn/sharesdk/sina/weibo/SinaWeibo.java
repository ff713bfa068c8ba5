// Stand-in for ShareSDK (social share and third-party sign-in), which Maven Central does not serve.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/**
 * The Sina Weibo platform.
 */
public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
