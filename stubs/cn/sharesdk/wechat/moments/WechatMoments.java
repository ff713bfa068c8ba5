// Stand-in for ShareSDK (social share and third-party sign-in), which Maven Central does not serve.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * The WeChat Moments platform.
 */
public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
