/*
 * Drives the launcher start with Robolectric. Each test builds SplashActivity, reads which screen
 * the app asked to start from the application's queue of started intents, and checks the flags
 * stored in the "sp_app_config" preferences. The first-start tests rely on neither flag being
 * stored yet, so the privacy dialog appears. The later-start tests write both flags false
 * beforehand through laterStart. The ad tests first let the app fetch and keep ads and their
 * pictures through keptAds, then start a splash that reads what was kept.
 */
package com.brarilin.te.business.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.te.FirstRootActivity;
import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.usercenter.view.activity.SettingsActivity;
import com.brarilin.te.business.guide.GuideActivity;
import com.brarilin.te.business.newmain.view.NewMainActivity;
import com.brarilin.te.common.PrivacyDialog;
import com.brarilin.te.util.TeInitDataUtil;
import com.brarilin.te.util.TeUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start from the launcher: the privacy dialog and guide pages on the first start,
 * the splash (and its ad) on later starts, then the first root screen; the saved login at a later
 * start.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Runs after each test: it closes every activity the test left open and calls iolLogout, so no
     * screen or session carries into the next test.
     */
    @After
    public void closeAll() {
        AppManager.getInstance().finishAllActivity();
        IolHt.getInstance().iolLogout();
    }

    /**
     * Takes the oldest started intent not yet taken, or null when none is left, so each call
     * checks exactly one start and a second call sees the one after it.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Stores both first-start flags as false, so the splash skips the privacy dialog and the
     * guide, as on any start after the first.
     */
    private static void laterStart() {
        PreferenceHelper.write(RuntimeEnvironment.getApplication(), "sp_app_config", "show_guide_act", false);
        PreferenceHelper.write(RuntimeEnvironment.getApplication(), "sp_app_config", "isShowPrivacy", false);
    }

    @Test
    public void firstStartAgreeingToThePrivacyPolicyOpensTheGuideWhichLeadsToTheFirstRoot() {
        // Neither flag is stored yet, so setup alone puts up the privacy dialog.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog);
        privacy.findViewById(R.id.tv_ok).performClick();

        Intent guideIntent = next();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The read's default is true, so false proves the app wrote the flag when the user agreed,
        // not just that the flag is absent.
        assertFalse(PreferenceHelper.readBoolean(splash, "sp_app_config", "isShowPrivacy", true));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pages = guide.findViewById(R.id.guide_vp);
        // Jumps to the last page (count minus one; with three pages, index 2) without smooth
        // scrolling, then idles so the pager lays out the pages it keeps as children.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks every laid-out child instead of picking the last one, because a pager's child
        // order need not follow its page order.
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).performClick();
        }
        assertEquals(FirstRootActivity.class.getName(), next().getComponent().getClassName());
        // The default is true again, so false means the guide recorded that it has been seen.
        assertFalse(PreferenceHelper.readBoolean(guide, "sp_app_config", "show_guide_act", true));
    }

    @Test
    public void refusingThePrivacyPolicyClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Cancels the privacy dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(splash.isFinishing());
        // No intent was queued at all, so the refusal opens no further screen.
        assertNull(next());
    }

    @Test
    public void laterStartGoesFromTheSplashToTheFirstRoot() {
        laterStart();
        // With both flags false, setup alone leads on to the first root; no dialog or tap is
        // involved.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(FirstRootActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Ads put up on the server, fetched at one start and kept for the next start. */
    private static void keptAds(String... adParams) {
        // Run before the ads are put up, so the splash tests that follow start like any later
        // start.
        laterStart();
        // the app's own start-up request (no ads yet) lands first, so it can't overwrite the ads below
        await("start-up ads answered", 10000, () -> !PreferenceHelper.readString(RuntimeEnvironment.getApplication(),
                "service_config", "splash_ad_en", "").isEmpty());
        // Puts up one ad per language. The given pairs are copied into an array two longer, and
        // "lang" with its value fills the last two slots: {"linkUrl", url} becomes {"linkUrl",
        // url, "lang", "en"}, then the same with "zh".
        for (String lang : new String[]{"en", "zh"}) {
            String[] params = Arrays.copyOf(adParams, adParams.length + 2);
            params[adParams.length] = "lang";
            params[adParams.length + 1] = lang;
            control("app/splashAd/add", params);
        }
        // The app fetches the ads at its start and keeps their pictures for the next start.
        TeInitDataUtil.getInstance().init((com.brarilin.te.TeApplication) RuntimeEnvironment.getApplication());
        // Reads the picture address of the first ad the backend holds; the wait below checks for
        // this picture.
        String image = control("app/splashAd").getAsJsonArray("ads").get(0).getAsJsonObject().get("imageUrl").getAsString();
        // Waits until the picture file at its ad path is non-empty and the stored English ad entry
        // names the picture, since the splash reads both at its next start.
        await("ad picture kept", 10000, () -> new File(TeInitDataUtil.getADImagePath(image)).length() > 0
                && PreferenceHelper.readString(RuntimeEnvironment.getApplication(), "service_config", "splash_ad_en", "").contains(image));
    }

    @Test
    public void savedSplashAdShowsWithItsCountDownAndSkip() {
        // Without pairs, the kept ad has no link; only the countdown and skip are exercised.
        keptAds();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_rl_ad).getVisibility());
        TextView skip = splash.findViewById(R.id.splash_tv_skip);
        // Lets 1.1 s of looper time pass, so the countdown has ticked; the check accepts 2 or 3 to
        // allow one tick either way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(skip.getText().toString(), skip.getText().toString().matches(".*[23].*"));
        // While the ad is counting down, nothing has been started yet.
        assertNull(next());

        skip.performClick();
        assertEquals(FirstRootActivity.class.getName(), next().getComponent().getClassName());
        // Removes the ads put up on the backend, so later tests start without them.
        control("app/splashAd/clear");
    }

    @Test
    public void tappingTheSplashAdOpensItsPageWhoseBackLeadsIntoTheApp() {
        Accounts.enableClicks();
        keptAds("linkUrl", "http://127.0.0.1/ad/spring.html");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.splash_iv_ad).performClick();
        // Cleared right after the tap. The click has already queued its intent, so the checks
        // below still see it.
        control("app/splashAd/clear");

        Intent adIntent = next();
        assertEquals(ADActivity.class.getName(), adIntent.getComponent().getClassName());
        // The link given to keptAds reaches the ad screen under "web_url" inside the
        // BaseActivity.BUNDLE extras.
        assertEquals("http://127.0.0.1/ad/spring.html", adIntent.getBundleExtra(BaseActivity.BUNDLE).getString("web_url"));
        assertTrue(splash.isFinishing());

        ADActivity ad = Robolectric.buildActivity(ADActivity.class, adIntent).setup().get();
        // Back from the ad page leads to the main screen, because the splash underneath has
        // already finished.
        ad.onBackPressed();
        assertEquals(NewMainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void savedLoginLogsInAtTheNextStartUntilTheUserLogsOutInSettings() throws InterruptedException {
        laterStart();
        TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();
        Accounts.newDevice(app);
        Accounts.enableClicks();
        UserBean user = Accounts.logIn(app, Accounts.newPhone(), "");
        // the next start: nothing in memory, the login saved
        app.setUserBean(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The saved login runs in the background after setup, so the test polls for up to 10 s.
        await("auto login", 10000, () -> TeUtil.isLogin(app));
        assertEquals(user.getUserId(), app.getUserBean().getUserId());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.setting_logout_layout).performClick();
        // Logout asks for confirmation, and the dialog's right button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_tv_right).performClick();
        assertTrue(settings.isFinishing());
        assertFalse(TeUtil.isLogin(app));

        Robolectric.buildActivity(SplashActivity.class).setup();
        // After logout, the 500 ms sleep and idle give a background login time to run, so the
        // false below shows that the saved login was dropped.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TeUtil.isLogin(app));
    }
}
