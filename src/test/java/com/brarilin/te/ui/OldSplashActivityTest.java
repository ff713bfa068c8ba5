/*
 * Robolectric tests of SplashActivity's start sequence against the backend.
 * OldTestUser.startedLater runs the main looper's clock until a given activity has been started. A
 * first start without the guide flag must point API_URL at the te.backend property's iol8 base and
 * fill the languages, config and service categories. It must then reach GuideActivity, whose last
 * page's click starts MainActivity and writes HASGUIDE. A later start logs in with a registered
 * user's saved login and stores a configured ad, and two further splashes show that ad, counting
 * down and skipped or tapped.
 */
package com.brarilin.te.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brarilin.te.Accounts;
import com.brarilin.te.AppContext;
import com.brarilin.te.MainActivity;
import com.brarilin.te.R;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.SPContant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.te.ui.OldTestUser.startedLater;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older generation's start (ui.SplashActivity by its intent): server pick, config, languages and
 * categories, the saved login, the splash ad, the guide on a first start, then MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class OldSplashActivityTest {

    /**
     * Each controller start() builds, so tearDown can take every activity through pause, stop and
     * destroy before the user data is cleared.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        OldTestUser.startOnNewDevice();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        OldTestUser.cleanUp();
    }

    /**
     * Starts the activity from the intent the app produced, as the system would, and keeps its
     * controller for tearDown.
     */
    private <T extends android.app.Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    @Test
    public void firstStartPicksTheServerLoadsTheConfigAndGoesThroughTheGuideToTheMainTabs() {
        start(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        Intent guide = startedLater(GuideActivity.class);
        // The splash's server pick leaves API_URL as the backend base with a %s for the path.
        assertEquals(System.getProperty("te.backend") + "iol8/%s", APIConfig.API_URL);
        assertNotNull(AppContext.getInstance().languageList);
        assertNotNull(AppContext.getInstance().allConfigBean);
        assertNotNull(AppContext.getInstance().mServiceCategories);

        GuideActivity g = start(GuideActivity.class, guide);
        ViewPager pager = g.findViewById(R.id.guide_vp);
        // Jumps to the last guide page, then idles the looper so that page's view is laid out
        // before its click.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager's last child is taken as the last page's view, whose click ends the guide.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        startedLater(MainActivity.class);
        assertTrue(PreferenceHelper.readBoolean(g, SPContant.FILENAME, SPContant.HASGUIDE));
    }

    @Test
    public void laterStartLogsInWithTheSavedLoginAndShowsTheSplashAdCountingDownSkippedOrTapped() {
        String phone = Accounts.newPhone();
        String userId = OldTestUser.registerThroughOlderApi(phone, "secret1", "Tester");
        // The user object is dropped, so the splash can only log in through the login registration
        // saved.
        AppContext.getInstance().user = null;
        PreferenceHelper.write(RuntimeEnvironment.getApplication(), SPContant.FILENAME, SPContant.HASGUIDE, true);
        // Configures the ad the backend serves; the finally block clears it so later tests get no
        // ad.
        control("old/app/ad/set", "code", "10301", "clickURL", "app/serviceTerms.html");
        try {
            // this start logs in and fetches the ad (none is stored yet)
            start(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
            startedLater(MainActivity.class);
            await("saved login", 10000, () -> AppContext.getInstance().user != null);
            assertEquals(userId, AppContext.getInstance().user.userId);
            // nothing stored reads as null
            await("ad stored", 10000, () -> !String.valueOf(PreferenceHelper.readString(RuntimeEnvironment.getApplication(),
                    SPContant.FIND_DATA_EN, SPContant.AD_CONTENT)).matches("|null"));

            SplashActivity splash = start(SplashActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
            await("ad shown", 10000, () -> splash.findViewById(R.id.splash_rl_ad).getVisibility() == View.VISIBLE);
            TextView time = splash.findViewById(R.id.splash_tv_time);
            String first = time.getText().toString();
            // One second of looper time must change the countdown text; for example, a first
            // reading of 3 would become 2.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNotEquals(first, time.getText().toString());
            splash.findViewById(R.id.splash_ll_skip).performClick();
            // Two seconds after the skip are given for the splash's own delay before MainActivity
            // starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            startedLater(MainActivity.class);

            // a tap on the ad opens its page
            SplashActivity again = start(SplashActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
            await("ad shown again", 10000, () -> again.findViewById(R.id.splash_rl_ad).getVisibility() == View.VISIBLE);
            again.findViewById(R.id.splash_iv_ad).performClick();
            Intent page = startedLater(AdvertisementWebViewActivity.class);
            // The tapped ad passes its clickURL on in the bundle, unchanged from what the backend
            // was given.
            assertEquals("app/serviceTerms.html", page.getBundleExtra(APIConfig.Constant.BUNDLE).getString("clickURL"));
        } finally {
            control("old/app/ad/clear");
        }
    }

}
