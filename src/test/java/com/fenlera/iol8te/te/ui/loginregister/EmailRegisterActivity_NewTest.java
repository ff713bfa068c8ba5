/*
 * Tests e-mail sign-up with a password. A fresh address signs up, the main screen starts, and the
 * user bean carries that address. The form's own checks come first: an empty address, then one
 * badly formed, each with its own toast. An address already registered passes those checks and is
 * refused by the server.
 */
package com.fenlera.iol8te.te.ui.loginregister;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.brarilin.te.R;
import com.fenlera.iol8te.te.FenleraTestUser;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.ui.main.MainActivity;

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

/** Signing up by e-mail and a password, and an e-mail signed up already. */
@RunWith(RobolectricTestRunner.class)
public class EmailRegisterActivity_NewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void cleanUp() {
        FenleraTestUser.cleanUp();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anEmailSignsUpWithAPasswordAndTheMainScreenOpens() {
        String email = FenleraTestUser.newEmail();
        EmailRegisterActivity_New register = FenleraTestUser.open(EmailRegisterActivity_New.class);
        // The address goes into the field with id cet_register_nickname_, the address field on
        // this screen.
        type(register, R.id.cet_register_nickname_, email);
        type(register, R.id.cet_register_password, "secret1");
        click(register, R.id.btn_register_register);
        started(MainActivity.class);
        // After a sign-up the main screen has started and this screen is closing.
        assertTrue(register.isFinishing());
        assertEquals(email, PApplication.application.mUserBean.email);
    }

    @Test
    public void theAddressIsCheckedAndOneSignedUpAlreadyIsRefused() {
        FenleraTestUser user = FenleraTestUser.register(FenleraTestUser.newEmail());
        EmailRegisterActivity_New register = FenleraTestUser.open(EmailRegisterActivity_New.class);
        // With nothing typed, the address check fails before any request, so the toast can be read
        // right away.
        click(register, R.id.btn_register_register);
        assertEquals(app.getString(R.string.input_longinemail_toast), ShadowToast.getTextOfLatestToast());
        // A string with no @ fails the address format check and gets the second toast.
        type(register, R.id.cet_register_nickname_, "no-address");
        click(register, R.id.btn_register_register);
        assertEquals(app.getString(R.string.input_longin_isemail_toast), ShadowToast.getTextOfLatestToast());
        type(register, R.id.cet_register_nickname_, user.account);
        type(register, R.id.cet_register_password, "secret1");
        click(register, R.id.btn_register_register);
        // The registered account passes the form's checks, so the refusal comes from the server
        // and is waited for.
        await("refused", 10000, () -> "该账号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        // The bean is still null: a refused sign-up logs nobody in.
        assertNull(PApplication.application.mUserBean);
    }
}
