// Stand-in for the onekeyshare module of ShareSDK (one-key share UI), which Maven Central does not serve.
package onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashSet;
import java.util.Set;

/**
 * Shares one content. With a platform set, show() shares to it straight away (after the
 * customize callback); the platform's share ends as its client app is there or not. With none set,
 * show() opens no panel: the user picks the first platform of the panel, not hidden, whose client
 * app is there (te.sharesdk.{@code <name>} set); with none, it reports onError (platform null) to the
 * callback. The sharing listener is told a share is under way once a platform is picked.
 */
public class OnekeyShare {

    private static final int ACTION_SHARE = 9;
    /** The panel's platforms in its order. */
    private static final String[] PANEL = {"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo", "Facebook",
            "Twitter", "ShortMessage"};

    private final Platform.ShareParams params = new Platform.ShareParams();
    private final Set<String> hiddenPlatforms = new HashSet<>();
    private String platform;
    private String siteUrl;
    private boolean silent;
    private boolean dialogMode;
    private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;
    private ShareingListener shareingListener;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setDialogMode() {
        this.dialogMode = true;
    }

    public void setTheme(OnekeyShareTheme theme) {
        this.theme = theme;
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void addHiddenPlatform(String platform) {
        hiddenPlatforms.add(platform);
    }

    public void setShareingListener(ShareingListener listener) {
        this.shareingListener = listener;
    }

    public void show(Context context) {
        String name = platform;
        for (int i = 0; name == null && i < PANEL.length; i++) {
            if (!hiddenPlatforms.contains(PANEL[i]) && System.getProperty("te.sharesdk." + PANEL[i]) != null) {
                name = PANEL[i];
            }
        }
        Platform plat = name == null ? null : ShareSDK.getPlatform(name);
        if (plat != null) {
            if (customizeCallback != null) {
                customizeCallback.onShare(plat, params);
            }
            plat.setPlatformActionListener(callback);
            if (shareingListener != null) {
                shareingListener.onShareing();
            }
            plat.share(params);
        } else if (callback != null) {
            final PlatformActionListener l = callback;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onError(null, ACTION_SHARE, new IllegalStateException("no share platform has its client app installed"));
                }
            });
        }
    }

    /** Told when a share gets under way. */
    public interface ShareingListener {
        void onShareing();
    }
}
