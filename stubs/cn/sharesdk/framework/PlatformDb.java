// Stand-in for ShareSDK (social share and third-party sign-in), which Maven Central does not serve.
package cn.sharesdk.framework;

/**
 * The signed-in user of a platform as cached on the device: null until Platform.showUser signs
 * one in (no head image).
 */
public class PlatformDb {

    String userId;
    String userName;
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
