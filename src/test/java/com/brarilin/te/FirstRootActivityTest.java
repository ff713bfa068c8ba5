/*
 * Robolectric tests of FirstRootActivity against the backend. Each runs on a new device id and
 * ends with every screen finished and the call service logged out, so no login carries into the
 * next test. Tests that need a user log in a fresh phone number first. Screens the root starts are
 * checked by taking intents in order off the application's started-activity queue.
 */
package com.brarilin.te;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.account.login.loginview.LoginActivity;
import com.brarilin.te.business.newmain.view.NewMainActivity;
import com.brarilin.te.business.offline.OfflineActivity;
import com.brarilin.te.util.TeUtil;
import com.dorraria.transnparing.TranSparringMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first root screen: its two tiles, the exit question on back, and the way back after the
 * user was logged in elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRootActivityTest {

    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();

    @Before
    public void newDevice() {
        Accounts.newDevice(app);
    }

    @After
    public void closeAll() {
        AppManager.getInstance().finishAllActivity();
        IolHt.getInstance().iolLogout();
    }

    /**
     * Takes the oldest started intent off the queue, so each call moves on by one; it returns null
     * when nothing was started.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private UserBean logIn() {
        // With an empty password the account logs in by code alone and gets no password.
        return Accounts.logIn(app, Accounts.newPhone(), "");
    }

    @Test
    public void translatorTileOpensTheMainScreenAndLessonTileNeedsALogin() {
        FirstRootActivity root = Robolectric.buildActivity(FirstRootActivity.class).setup().get();
        // No user is logged in here, so this tile goes to the main screen while the lesson tile
        // below is sent to the login screen.
        root.findViewById(R.id.iv_xwb).performClick();
        assertEquals(NewMainActivity.class.getName(), next().getComponent().getClassName());

        root.findViewById(R.id.iv_tran_sparing).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void loggedInTheLessonTileEntersTheLessonModule() throws InterruptedException {
        logIn();
        FirstRootActivity root = Robolectric.buildActivity(FirstRootActivity.class).setup().get();
        // the tiles ignore a second click within a second
        Thread.sleep(1100);
        root.findViewById(R.id.iv_tran_sparing).performClick();
        assertEquals(TranSparringMainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void backAsksToExitCancelStaysConfirmLogsOutAndClosesEveryScreen() {
        logIn();
        FirstRootActivity root = Robolectric.buildActivity(FirstRootActivity.class).setup().get();
        // A second live screen, to show that confirming the exit finishes screens besides the
        // root.
        Activity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();

        root.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        // The right button cancels, so the root stays open and the user stays logged in.
        ask.findViewById(R.id.common_dialog_tv_right).performClick();
        assertFalse(root.isFinishing());
        assertTrue(IolHt.getInstance().isLogin());

        root.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The left button confirms, which finishes both screens and logs out.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_tv_left).performClick();
        assertTrue(root.isFinishing());
        assertTrue(main.isFinishing());
        assertFalse(IolHt.getInstance().isLogin());
    }

    @Test
    public void kickedOfflineShowsTheOfflineScreenWhichLeadsToLoginOverTheFirstRoot() {
        UserBean user = logIn();
        // The backend reports this user's id as logged in elsewhere, and the app answers by
        // starting the offline screen.
        control("user/loginElsewhere", "clientId", user.getUserId());
        await("offline screen", 15000, () -> {
            // Peeking leaves the intent on the queue, so next() can hand it to the offline screen
            // below.
            Intent started = shadowOf(app).peekNextStartedActivity();
            return started != null && OfflineActivity.class.getName().equals(started.getComponent().getClassName());
        });
        OfflineActivity offline = Robolectric.buildActivity(OfflineActivity.class, next()).setup().get();
        assertFalse(TeUtil.isLogin(app));

        offline.findViewById(R.id.offline_tv_sure).performClick();
        Intent rootIntent = next();
        assertEquals(FirstRootActivity.class.getName(), rootIntent.getComponent().getClassName());
        // The offline screen marks the root intent with isKitOut, and a root built with it goes
        // straight on to the login screen.
        assertTrue(rootIntent.getBooleanExtra("isKitOut", false));
        Robolectric.buildActivity(FirstRootActivity.class, rootIntent).setup();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

}
