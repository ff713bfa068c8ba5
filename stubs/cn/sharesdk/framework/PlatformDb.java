// Stand-in for ShareSDK (social share and third-party sign-in), which Maven Central does not serve.
package cn.sharesdk.framework;

/**
 * The signed-in user of a platform as cached on the device. Nobody can sign in here, so it holds
 * no user: each field is null.
 */
public class PlatformDb {

    private String userId;
    private String userName;
    private String userIcon;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
