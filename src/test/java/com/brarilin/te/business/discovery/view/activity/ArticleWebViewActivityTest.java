/*
 * Checks under Robolectric that a logged-in user on the main screen sees the banner of an article
 * registered through the backend's control call. Tapping that banner must open
 * ArticleWebViewActivity on the article's backend page, and sharing it with no share app installed
 * must end in the install prompt. newDevice prepares the process, the device and two preference
 * flags before each test, and closeAll finishes every activity and logs out after it. The helpers
 * run in the order of the flow: articleBanner waits out earlier banners, tap delivers a touch pair
 * and lets the main looper run, and get fetches the loaded page over HTTP so its heading can be
 * checked.
 */
package com.brarilin.te.business.discovery.view.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.newmain.view.NewMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * An article the backend recommends: its banner on the main screen of a logged-in user opens the
 * article screen on the backend's page of it, which the user shares.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleWebViewActivityTest {

    /**
     * One value is checked in three places: the banner's first content line, the article screen's
     * title and the h1 of the fetched page.
     */
    private static final String TITLE = "Ordering food in Tokyo";

    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();

    @Before
    public void newDevice() {
        Accounts.newProcess(app);
        Accounts.newDevice(app);
        // With the language-selection guide flag off and the one-off splash offer marked as seen,
        // neither covers the banners.
        PreferenceHelper.write(app, "sp_app_config", "show_select_lan_guide", false);
        PreferenceHelper.write(app, "sp_app_config", "splashdialog", true);
    }

    @After
    public void closeAll() {
        // Finishing every activity and logging out keeps one test's screens and session from
        // reaching the next.
        AppManager.getInstance().finishAllActivity();
        IolHt.getInstance().iolLogout();
    }

    /** Lets the banners before it time out until the article's shows; its view. */
    private View articleBanner() throws InterruptedException {
        // Each round advances the main looper 500 ms of simulated time and sleeps 50 ms of real
        // time, so 120 rounds allow 60 s of banner time, roughly 6 s of wall time, before the test
        // fails.
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The latest popup can still be an earlier banner, so a popup counts only when its
            // first content line equals TITLE, not merely when one is showing.
            PopupWindow banner = shadowOf(app).getLatestPopupWindow();
            if (banner != null && banner.isShowing() && TITLE.equals(((TextView) banner.getContentView()
                    .findViewById(R.id.app_push_tv_content_1)).getText().toString())) {
                return banner.getContentView();
            }
            // The real sleep gives work on other threads, such as replies from the backend, time
            // to arrive between rounds.
            Thread.sleep(50);
        }
        // fail throws, so the return after it is never reached; Java still needs it for the
        // method's return type.
        fail("no banner of the article");
        return null;
    }

    private static void tap(View view) {
        // The down and up events share one down time, are 50 ms apart and hit point (10, 10) of
        // the view. It is a touch rather than performClick, so handlers that read touch events see
        // it too.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // One simulated second lets the work the tap posted, such as starting the article screen,
        // run before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Reads the whole response body through URL.openStream in 4096-byte chunks and decodes it as
     * UTF-8; try-with-resources closes the stream even when reading fails.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    @Test
    public void aRecommendedArticlesBannerOpensItsPageWhichIsShared() throws Exception {
        UserBean user = Accounts.logIn(app, Accounts.newPhone(), "");
        // The backend registers the article as important and answers with articleURL, the page
        // path the app must load below.
        String page = control("app/article/add", "title", TITLE, "description", "Three phrases that get you a table",
                "kind", "important").get("articleURL").getAsString();
        Robolectric.buildActivity(NewMainActivity.class).setup();
        tap(articleBanner());

        ArticleWebViewActivity article = Robolectric.buildActivity(ArticleWebViewActivity.class,
                started(ArticleWebViewActivity.class)).setup().get();
        assertEquals(TITLE, ((TextView) article.findViewById(R.id.common_title_tv_title)).getText().toString());
        String loaded = shadowOf((WebView) article.findViewById(R.id.common_web_wv)).getLastLoadedUrl();
        // The loaded URL must be the backend base, then app/ and the page path, then an ampersand
        // that starts the parameters the app adds, among them the logged-in user's id.
        assertTrue(loaded, loaded.startsWith(System.getProperty("te.backend") + "app/" + page + "&")
                && loaded.contains("userId=" + user.getUserId()));
        // The page is fetched for real, so a wrong path shows up as a missing heading and not only
        // as a different string.
        assertTrue(get(loaded).contains("<h1>" + TITLE + "</h1>"));

        // no share app is installed here
        article.findViewById(R.id.common_title_rv_right).performClick();
        // A simulated second lets the share click's posted work reach the toast that await
        // watches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await("the share", 10000, () -> app.getString(R.string.please_install_app).equals(Accounts.toast()));
    }
}
