// Stand-in for ShareSDK (social share and third-party sign-in), which Maven Central does not serve.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * One share/sign-in platform. Its client app and servers can't be had here. Sign-in (showUser)
 * signs in the user that the system property te.sharesdk.{@code <name>} gives as "id,nickname" (as if
 * the client app had authorised it) and reports onComplete; share() with that property set reports
 * onComplete (the client app took the content). Unset, both end in onError with the error a missing
 * client app gives. Callbacks come on the main thread.
 */
public class Platform {

    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return db.userId != null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in (authorising first) and reads the user; account null means the signed-in one. */
    public void showUser(String account) {
        String user = System.getProperty("te.sharesdk." + name);
        final PlatformActionListener l = listener;
        if (user == null || l == null) {
            fail(ACTION_USER_INFOR);
            return;
        }
        String[] idAndName = user.split(",", 2);
        db.userId = idAndName[0];
        db.userName = idAndName.length > 1 ? idAndName[1] : idAndName[0];
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>());
            }
        });
    }

    public void share(ShareParams params) {
        final PlatformActionListener l = listener;
        if (System.getProperty("te.sharesdk." + name) == null || l == null) {
            fail(ACTION_SHARE);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }

    private void fail(final int action) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, action, new IllegalStateException(name + " client app is not installed"));
            }
        });
    }

    /** What to share. */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String url;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
