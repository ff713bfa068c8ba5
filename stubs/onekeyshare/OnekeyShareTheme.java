// Stand-in for the onekeyshare module of ShareSDK (one-key share UI), which Maven Central does not serve.
package onekeyshare;

/**
 * Look of the share panel.
 */
public enum OnekeyShareTheme {
    CLASSIC
}
