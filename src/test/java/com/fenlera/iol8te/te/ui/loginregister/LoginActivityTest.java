/*
 * Tests password login by phone and by e-mail, and login through a third-party platform. Opened
 * plainly, the screen returns RESULT_OK to its caller. Opened with isGuide, it starts the main
 * screen instead. Each login leaves the user bean set and a logintype in shared preferences: 1 for
 * the phone, 2 for the e-mail, 3 for the platform. The form's checks, a wrong password and a
 * missing client app leave the screen open.
 */
package com.fenlera.iol8te.te.ui.loginregister;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brarilin.te.R;
import com.fenlera.iol8te.te.FenleraTestUser;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.ui.main.MainActivity;
import com.jsoft.jfk.utils.JSPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in with a phone or e-mail and a password, or through a third-party platform. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void cleanUp() {
        FenleraTestUser.cleanUp();
        // The property is set for the whole process by the third-party test, so it is cleared here
        // to keep it out of later tests.
        System.clearProperty("te.sharesdk.Wechat");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String toast(int text) {
        return app.getString(text);
    }

    @Test
    public void aPhoneAndPasswordLogInAndTheCallerGetsOk() {
        FenleraTestUser user = FenleraTestUser.register(FenleraTestUser.newPhone());
        LoginActivity login = FenleraTestUser.open(LoginActivity.class);
        type(login, R.id.cet_login_username, user.account);
        type(login, R.id.cet_login_password, user.password);
        click(login, R.id.btn_login_login);
        await("logged in", 20000, login::isFinishing);
        // Opened without isGuide, the screen finishes with RESULT_OK rather than starting the main
        // screen.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(toast(R.string.longin_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(user.userId, PApplication.application.mUserBean.userId);
        // userName keeps the account typed, for a later start to log in with.
        assertEquals(user.account, JSPUtils.get(app, "userName", ""));
        assertEquals("1", JSPUtils.get(app, "logintype", ""));
    }

    @Test
    public void anEmailLoginFromTheGuideOpensTheMainScreenAndTheFormIsCheckedFirst() {
        FenleraTestUser user = FenleraTestUser.register(FenleraTestUser.newEmail());
        LoginActivity login = FenleraTestUser.open(new Intent(app, LoginActivity.class).putExtra("isGuide", true));
        // The checks run in order, each with its own toast and no request: empty account, account
        // not in a valid form, empty password.
        click(login, R.id.btn_login_login);
        assertEquals(toast(R.string.input_longinusername_toast), ShadowToast.getTextOfLatestToast());
        type(login, R.id.cet_login_username, "not an account");
        click(login, R.id.btn_login_login);
        assertEquals(toast(R.string.input_longin_isusername_hint), ShadowToast.getTextOfLatestToast());
        type(login, R.id.cet_login_username, user.account);
        click(login, R.id.btn_login_login);
        assertEquals(toast(R.string.input_longinpassword_toast), ShadowToast.getTextOfLatestToast());
        type(login, R.id.cet_login_password, "wrong11");
        click(login, R.id.btn_login_login);
        // A wrong password reaches the server, so the test waits for the refusal text the server
        // returns.
        await("refused", 10000, () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(PApplication.application.mUserBean);

        // The password with a space on each side must still log in, so the form trims it before
        // sending.
        type(login, R.id.cet_login_password, " " + user.password + " ");
        click(login, R.id.btn_login_login);
        // Opened with isGuide, the screen starts the main screen and finishes.
        started(MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(user.userId, PApplication.application.mUserBean.userId);
        assertEquals("2", JSPUtils.get(app, "logintype", ""));
    }

    @Test
    public void aThirdPartyLoginSignsInThePlatformsUserAndAMissingClientAppIsToldOf() {
        // The value is a platform user id made unique with nanoTime, a comma, then the nickname
        // the login should show; the id part is read back below by splitting on the comma.
        System.setProperty("te.sharesdk.Wechat", "wx" + System.nanoTime() + ",Xiao Ming");
        LoginActivity login = FenleraTestUser.open(LoginActivity.class);
        click(login, R.id.iv_login_weixin);
        await("logged in", 20000, login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("Xiao Ming", PApplication.application.mUserBean.nickName);
        assertEquals("3", JSPUtils.get(app, "logintype", ""));
        // userId3th keeps the platform's user id, the part of the property before the comma.
        assertEquals(System.getProperty("te.sharesdk.Wechat").split(",")[0], JSPUtils.get(app, "userId3th", ""));

        // no QQ app on the device
        LoginActivity qq = FenleraTestUser.open(LoginActivity.class);
        click(qq, R.id.iv_login_qq);
        // The missing QQ app is reported at once with a toast, and the screen stays open.
        assertEquals(toast(R.string.please_install_app), ShadowToast.getTextOfLatestToast());
        assertFalse(qq.isFinishing());
    }
}
