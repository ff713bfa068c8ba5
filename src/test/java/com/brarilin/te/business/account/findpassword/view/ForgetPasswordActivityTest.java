/*
 * Robolectric tests of ForgetPasswordActivity. findPassword logs a fresh account in with one
 * password and then logs out. It sets a new password on the screen using the code the backend
 * sent, then logs in on LoginActivity with that password. The two tests differ in app language,
 * which decides whether the phone or the e-mail form is used, and so in the view ids they pass in.
 */
package com.brarilin.te.business.account.findpassword.view;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.loginview.LoginActivity;
import com.brarilin.te.util.TeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.te.Accounts.code;
import static com.brarilin.te.Accounts.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding a password again by a code sent to the phone (Chinese) or the e-mail (other
 * languages), then logging in with the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();

    @Before
    public void newDevice() {
        Accounts.newDevice(app);
        Accounts.enableClicks();
    }

    @After
    public void closeAll() {
        AppManager.getInstance().finishAllActivity();
        IolHt.getInstance().iolLogout();
    }

    private static void type(ForgetPasswordActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Sets the new password with the code sent to the account, then logs in with it. */
    private void findPassword(String account, int accountId, int getCodeId, int codeId, int passwordId, int commitId) {
        // Logging in creates the account with before1, so the new password has an existing one to
        // replace; logging out means the screens are used logged out.
        Accounts.logIn(app, account, "before1");
        TeUtil.loginOut(app);
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(screen, accountId, account);
        screen.findViewById(getCodeId).performClick();
        // the screen keeps the code of its answer and starts the count-down then
        await("code sent", 10000, () -> {
            try {
                // code() throws while the backend has no code for the account, e.g. when the code
                // field is missing or the control call fails, and these cases count as not yet
                // sent.
                return !screen.findViewById(getCodeId).isClickable() && code(account) != null;
            } catch (AssertionError | RuntimeException notYet) {
                return false;
            }
        });
        type(screen, codeId, code(account));
        type(screen, passwordId, "after22");
        screen.findViewById(commitId).performClick();
        // One second of looper time lets the screen handle its answer before the finish is
        // awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await("password set", 10000, () -> screen.isFinishing());
        assertEquals(app.getString(R.string.forget_ps_modify_success), toast());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // For an e-mail account the login grid's item at position 2 is clicked first; a phone
        // account types straight into the same field.
        if (account.contains("@")) {
            ((android.widget.GridView) login.findViewById(R.id.new_login_gv_third_login)).performItemClick(null, 2, 2);
        }
        ((EditText) login.findViewById(R.id.new_login_et_phone)).setText(account);
        ((EditText) login.findViewById(R.id.new_login_et_password)).setText("after22");
        login.findViewById(R.id.new_login_bt_next).performClick();
        // Both must hold: the login screen has finished and the app reports a login.
        await("logged in with the new password", 10000, () -> login.isFinishing() && TeUtil.isLogin(app));
    }

    @Test
    public void byPhone() {
        // Chinese uses the phone form.
        app.setAppLanguage("zh");
        findPassword(Accounts.newPhone(), R.id.forget_ps_et_phonenum, R.id.forget_ps_tv_get_phone_identify,
                R.id.forget_ps_et_phone_identify, R.id.forget_ps_et_phone_set_psw, R.id.forget_ps_rv_phone_commit);
    }

    @Test
    public void byEmailWhereThePhoneIsNotOffered() {
        app.setAppLanguage("en");
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // In English the phone tab is gone and the e-mail field shows.
        assertEquals(View.GONE, screen.findViewById(R.id.forget_ps_bt_phone).getVisibility());
        assertTrue(screen.findViewById(R.id.forget_ps_et_emailnum).isShown());
        // This screen only checks the layout, and findPassword builds its own.
        screen.finish();
        findPassword("f" + System.nanoTime() + "@example.com", R.id.forget_ps_et_emailnum, R.id.forget_ps_tv_get_emailcode,
                R.id.forget_ps_et_emailcode, R.id.forget_ps_et_set_emailpsw, R.id.forget_ps_rv_email_commit);
    }
}
