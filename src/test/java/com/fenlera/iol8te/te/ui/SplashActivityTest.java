package com.fenlera.iol8te.te.ui;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.brarilin.te.Accounts;
import com.easemob.chat.EMChatManager;
import com.fenlera.iol8te.te.FenleraTestUser;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.ui.main.AdActivity;
import com.fenlera.iol8te.te.ui.main.MainActivity;
import com.jsoft.jfk.utils.JAppManagerUtils;
import com.jsoft.jfk.utils.JSPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The oldest generation's start: the saved user logged in again, the guide on a new version, and
 * the splash ad fetched on one start and shown as a poster on the next.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installedDevice() {
        Accounts.newDevice(app);
        // the release's version code comes from the manifest, and the device has its storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void cleanUp() {
        FenleraTestUser.cleanUp();
        control("fenlera/ad/clear");
    }

    private void guideSeen() {
        JSPUtils.put(app, "GuideIsFinish", JAppManagerUtils.getVersionCode(app));
    }

    @Test
    public void startLogsTheSavedUserInAgainAndOpensTheMainScreen() {
        FenleraTestUser user = FenleraTestUser.logIn();
        // a new start: the user is known by the saved account and password only
        PApplication.application.mUserBean = null;
        EMChatManager.getInstance().logout();
        guideSeen();

        FenleraTestUser.open(SplashActivity.class);
        started(MainActivity.class);
        assertEquals(user.userId, PApplication.application.mUserBean.userId);
    }

    @Test
    public void aNewVersionOpensTheGuideAndAStalePasswordLogsNobodyIn() {
        FenleraTestUser user = FenleraTestUser.register(FenleraTestUser.newPhone());
        JSPUtils.put(app, "userName", user.account);
        JSPUtils.put(app, "userPwd", "changed1");

        SplashActivity splash = FenleraTestUser.open(SplashActivity.class);
        started(GuideActivity.class);
        assertTrue(splash.isFinishing());
        assertNull(PApplication.application.mUserBean);
    }

    @Test
    public void theSplashAdIsFetchedOnOneStartAndShownOnTheNext() {
        guideSeen();
        // a screen no wider than 720 pixels asks for the ad 10311
        String index = control("fenlera/ad/set", "code", "10311").getAsJsonObject("ads")
                .getAsJsonObject("10311").get("index").getAsString();

        // the first start goes on at once, to the poster if it has come already
        SplashActivity first = FenleraTestUser.open(SplashActivity.class);
        await("first start", 10000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return first.isFinishing();
        });
        await("poster saved", 10000, () -> index.equals(JSPUtils.get(app, "logoIndex", "")));
        assertTrue(new File((String) JSPUtils.get(app, "logoPath", "")).length() > 0);

        shadowOf(app).clearNextStartedActivities();
        FenleraTestUser.open(SplashActivity.class);
        FenleraTestUser.startedAfterDelays(AdActivity.class);
        assertEquals(JSPUtils.get(app, "logoPath", ""), AdActivity.filename);
    }
}
