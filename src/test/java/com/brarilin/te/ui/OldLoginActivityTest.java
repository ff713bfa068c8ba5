/*
 * Robolectric tests of LoginActivity, each on a fresh device. The first registers a phone user,
 * clears the app's login data, logs in through the form and then waits for the call SDK to log in
 * as the same user. The second taps the WeChat button twice: first with no WeChat system property,
 * expecting the install toast and no user, then with the property set, expecting a new signed-in
 * user with the given nickname. type and ripple are package-private static helpers that other test
 * classes import.
 */
package com.brarilin.te.ui;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.brarilin.te.Accounts;
import com.brarilin.te.AppContext;
import com.brarilin.te.R;
import com.brarilin.te.logic.AppLogic;
import com.te.iol8.telibrary.telibrary.IolManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static com.brarilin.iolht.core.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older login screen against the stand-in backend's older app API: account and password (then
 * the older call SDK), the third-party logins through the ShareSDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OldLoginActivityTest {

    /**
     * The test application cast to AppContext, whose user is checked after each login.
     */
    private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();

    @Before
    public void newDevice() {
        OldTestUser.startOnNewDevice();
    }

    @After
    public void closeAll() {
        // Cleared after each test so the WeChat identity set by one test does not reach another.
        System.clearProperty("te.sharesdk.Wechat");
        OldTestUser.cleanUp();
    }

    /**
     * Sets the field's text directly; no key events are sent.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A RippleView reports its click when the ripple has run. */
    static void ripple(Activity activity, int id) {
        // One second of looper time lets the ripple finish and report the click.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void logsInWithAccountAndPasswordThenToTheCallService() {
        String phone = Accounts.newPhone();
        OldTestUser.registerThroughOlderApi(phone, "secret1", "");
        // The user id is saved before logoutClearData clears the user.
        String userId = app.user.userId;
        AppLogic.logoutClearData(app);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_account, phone);
        type(login, R.id.login_et_password, "secret1");
        ripple(login, R.id.login_bt_login);
        await("logged in", 10000, login::isFinishing);
        assertEquals(userId, app.user.userId);
        // The call SDK logs in after the screen has finished, so it gets its own, longer wait.
        await("call service", 20000, () -> IolManager.getInstance().isLogin());
        assertEquals(userId, IolManager.mUserId);
    }

    /** Third-party sign-in: a WeChat user signs in (a new account); without the WeChat app, a toast. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void signsInByWeChatOnlyWhenItIsInstalled() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no WeChat property set, the tap only shows the install toast and signs no one in.
        ripple(login, R.id.login_rv_weixin);
        assertEquals(app.getString(R.string.please_install_app), Accounts.toast());
        assertNull(app.user);

        // The property value is an id, unique by nanoTime, then a comma and the nickname that the
        // new user should get.
        System.setProperty("te.sharesdk.Wechat", "wx" + System.nanoTime() + ",Xiao Ming");
        ripple(login, R.id.login_rv_weixin);
        await("logged in", 10000, login::isFinishing);
        assertEquals("Xiao Ming", app.user.nickName);
        assertTrue(AppLogic.isLogin(app));
    }
}
