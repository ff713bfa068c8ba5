/*
 * Drives Phone_FindPasswordActivity against the test backend. Each test registers a user, types
 * the account, asks for a code and reads that code back from the backend's control call once the
 * app has stored its verifyCode entry. It then sets a new password and waits for the activity to
 * finish. The phone test checks the logged-in user id and the stored password. The e-mail test
 * first switches tabs, checks that an unregistered address is refused by a toast, and checks that
 * a five-character password is rejected before a valid one logs in.
 */
package com.fenlera.iol8te.te.ui.loginregister;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brarilin.te.R;
import com.fenlera.iol8te.te.FenleraTestUser;
import com.fenlera.iol8te.te.PApplication;
import com.jsoft.jfk.utils.JSPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Resetting a password by a code sent to the phone or the e-mail, which logs the user in. */
@RunWith(RobolectricTestRunner.class)
public class Phone_FindPasswordActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void cleanUp() {
        // LoginLogic.time is static, so without this reset a value left by one test would reach
        // the next.
        LoginLogic.time = 1;
        FenleraTestUser.cleanUp();
    }

    /**
     * Sets the text directly, with no click or editor action; the activity only reads it when a
     * button is clicked.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, such as toasts and view changes,
        // before the test asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String code(String account) {
        // Waits up to ten seconds until the saved verifyCode preference ends with "&" plus this
        // account, so an entry left for another account does not count; only then does the
        // backend's control call return the code it issued to that account.
        await("code sent", 10000, () -> ((String) JSPUtils.get(app, "verifyCode", "")).endsWith("&" + account));
        return control("fenlera/code", "account", account).get("code").getAsString();
    }

    @Test
    public void aCodeSentToThePhoneSetsANewPasswordAndLogsIn() {
        FenleraTestUser user = FenleraTestUser.register(FenleraTestUser.newPhone());
        Phone_FindPasswordActivity find = FenleraTestUser.open(Phone_FindPasswordActivity.class);
        type(find, R.id.cet_phonefindpw_username, user.account);
        click(find, R.id.tv_phonefindpw_getcode);
        type(find, R.id.cet_phonefindpw_code, code(user.account));
        type(find, R.id.cet_phonefindpw_pw, "newpass1");
        click(find, R.id.tv_phonefindpw_login);
        // Finishing is the sign that the reset and the login both went through; the round trip may
        // take up to twenty seconds.
        await("logged in", 20000, find::isFinishing);
        assertEquals(user.userId, PApplication.application.mUserBean.userId);
        // After the login the new password is kept in the preferences under userPwd.
        assertEquals("newpass1", JSPUtils.get(app, "userPwd", ""));
    }

    @Test
    public void theEmailTabResetsByMailAndAnUnknownAddressGetsNoCode() {
        FenleraTestUser user = FenleraTestUser.register(FenleraTestUser.newEmail());
        Phone_FindPasswordActivity find = FenleraTestUser.open(Phone_FindPasswordActivity.class);
        // Switching to the e-mail tab must show its layout and hide the phone one.
        click(find, R.id.email_find_back);
        assertEquals(View.VISIBLE, find.findViewById(R.id.email_find_back_layout).getVisibility());
        assertEquals(View.GONE, find.findViewById(R.id.phone_find_back_layout).getVisibility());

        // A fresh address that was never registered, so the backend sends no code and the app
        // shows its refusal toast.
        type(find, R.id.cet_emailfindpw_username, FenleraTestUser.newEmail());
        click(find, R.id.tv_emailfindpw_getcode);
        await("refused", 10000, () -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));

        type(find, R.id.cet_emailfindpw_username, user.account);
        click(find, R.id.tv_emailfindpw_getcode);
        String code = code(user.account);
        type(find, R.id.cet_emailfindpw_code, code);
        type(find, R.id.cet_emailfindpw_pw, "12345");
        click(find, R.id.tv_emailfindpw_login);
        // Five characters are under the password limit, so the click shows only the limit toast
        // and starts no request; the assertion can follow the idle at once.
        assertEquals(app.getString(R.string.input_longinpasswordlimit_toast), ShadowToast.getTextOfLatestToast());
        type(find, R.id.cet_emailfindpw_pw, "newpass1");
        click(find, R.id.tv_emailfindpw_login);
        await("logged in", 20000, find::isFinishing);
        assertEquals(user.userId, PApplication.application.mUserBean.userId);
        // After this e-mail login, logintype is stored as "2".
        assertEquals("2", JSPUtils.get(app, "logintype", ""));
    }
}
