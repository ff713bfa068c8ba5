/*
 * Tests phone sign-up in its two steps. Step one sends a code and checks it against the phone;
 * step two asks for a nickname and a password. Every test shares LoginLogic's static countdown and
 * e-mail popup, so cleanup puts both back. Further tests cover a wrong code, a code tied to
 * another phone and a short password. They also cover back moving between steps, a registered
 * phone sent to login with its number, and the e-mail offer when the countdown runs out.
 */
package com.fenlera.iol8te.te.ui.loginregister;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing up by phone in two steps (the code sent, then nickname and password), the e-mail
 * sign-up the screen offers when the code has not come, and a phone already signed up.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneRegisterActivity_NewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void cleanUp() {
        // ends the countdown a code request started (it stops when it reaches 0)
        LoginLogic.time = 1;
        // Time is the countdown's starting length; it goes back to 60 after the test that sets it
        // to 1, and the static popup is dropped so the next test does not see it.
        LoginLogic.Time = 60;
        LoginLogic.emailPopWindow = null;
        FenleraTestUser.cleanUp();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True only for VISIBLE; both GONE and INVISIBLE count as hidden.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aPhoneSignsUpWithTheCodeSentThenANicknameAndPassword() {
        String phone = FenleraTestUser.newPhone();
        PhoneRegisterActivity_New register = FenleraTestUser.open(PhoneRegisterActivity_New.class);
        type(register, R.id.cet_register_username, phone);
        click(register, R.id.tv_register_getcode);
        await("code sent", 10000, () -> app.getString(R.string.getcode_succes_phone).equals(ShadowToast.getTextOfLatestToast()));
        // While the countdown runs, the get-code button is disabled, so a second request cannot be
        // sent.
        assertFalse(register.findViewById(R.id.tv_register_getcode).isEnabled());
        String code = control("fenlera/code", "account", phone).get("code").getAsString();
        type(register, R.id.cet_register_code, code);
        click(register, R.id.btn_register_register_next);
        // A right code moves to step two: the register layout shows and the next-step layout
        // hides.
        assertTrue(shown(register, R.id.phone_register_LL_register));
        assertFalse(shown(register, R.id.phone_register_LL_next));

        type(register, R.id.cet_register_nickname, "Xiaoming");
        type(register, R.id.cet_register_password, "secret1");
        click(register, R.id.btn_register_register);
        started(MainActivity.class);
        assertTrue(register.isFinishing());
        assertEquals(phone, PApplication.application.mUserBean.phone);
        assertEquals("Xiaoming", PApplication.application.mUserBean.nickName);
        // The isregister flag and userName in preferences mark the fresh sign-up and keep the
        // phone for later logins.
        assertEquals("register", JSPUtils.get(app, "isregister", ""));
        assertEquals(phone, JSPUtils.get(app, "userName", ""));
    }

    @Test
    public void aWrongCodeAShortPasswordAndBackKeepTheUserOnTheirStep() {
        String phone = FenleraTestUser.newPhone();
        PhoneRegisterActivity_New register = FenleraTestUser.open(PhoneRegisterActivity_New.class);
        type(register, R.id.cet_register_username, phone);
        click(register, R.id.tv_register_getcode);
        // Waits on verifyCode in preferences, which ends with & and the phone once a code has been
        // sent for it, rather than on the toast.
        await("code sent", 10000, () -> ((String) JSPUtils.get(app, "verifyCode", "")).endsWith("&" + phone));
        String code = control("fenlera/code", "account", phone).get("code").getAsString();
        // Picks a code sure to be wrong: 111111 when the issued code is 000000, otherwise 000000.
        type(register, R.id.cet_register_code, code.equals("000000") ? "111111" : "000000");
        click(register, R.id.btn_register_register_next);
        assertEquals(app.getString(R.string.input_longin_iscode_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(register, R.id.phone_register_LL_next));
        // the code was sent to this phone, not to another
        type(register, R.id.cet_register_username, FenleraTestUser.newPhone());
        type(register, R.id.cet_register_code, code);
        click(register, R.id.btn_register_register_next);
        // The right code typed with a different phone keeps the user on step one.
        assertTrue(shown(register, R.id.phone_register_LL_next));

        type(register, R.id.cet_register_username, phone);
        // With the first phone back, the same code moves on to step two.
        click(register, R.id.btn_register_register_next);
        type(register, R.id.cet_register_password, "short");
        click(register, R.id.btn_register_register);
        // The five-character password is refused with the length toast and the user stays on step
        // two.
        assertEquals(app.getString(R.string.input_longinpasswordlimit_toast), ShadowToast.getTextOfLatestToast());
        // Back on step two returns to step one instead of closing; only a second back closes the
        // screen.
        click(register, R.id.titlebar_left_btn);
        assertTrue(shown(register, R.id.phone_register_LL_next));
        assertFalse(register.isFinishing());
        click(register, R.id.titlebar_left_btn);
        assertTrue(register.isFinishing());
    }

    @Test
    public void aPhoneSignedUpAlreadyIsOfferedTheLoginWithIt() {
        FenleraTestUser user = FenleraTestUser.register(FenleraTestUser.newPhone());
        PhoneRegisterActivity_New register = FenleraTestUser.open(PhoneRegisterActivity_New.class);
        type(register, R.id.cet_register_username, user.account);
        click(register, R.id.tv_register_getcode);
        // the code's progress dialog shows first
        await("asked", 10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_context) != null);
        // Once the latest dialog has tv_dialog_context, it is the registered-phone prompt and no
        // longer the progress dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.user_has_register),
                ((TextView) dialog.findViewById(R.id.tv_dialog_context)).getText().toString());
        // The right button leads to login: LoginActivity receives the phone as its phone extra,
        // and this screen finishes.
        dialog.findViewById(R.id.tv_dialog_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(user.account, started(LoginActivity.class).getStringExtra("phone"));
        assertTrue(register.isFinishing());
    }

    @Test
    public void whenTheCountdownEndsTheScreenOffersTheEmailSignUp() {
        // A one-second countdown ends during the wait, after which the screen offers e-mail
        // sign-up through LoginLogic's static popup.
        LoginLogic.Time = 1;
        PhoneRegisterActivity_New register = FenleraTestUser.open(PhoneRegisterActivity_New.class);
        type(register, R.id.cet_register_username, FenleraTestUser.newPhone());
        click(register, R.id.tv_register_getcode);
        await("email offer", 10000, () -> LoginLogic.emailPopWindow != null && LoginLogic.emailPopWindow.isShowing());
        // After the countdown ends, the get-code button shows its first label again.
        assertEquals(app.getString(R.string.get_verification_code),
                ((TextView) register.findViewById(R.id.tv_register_getcode)).getText().toString());
        PopupWindow offer = LoginLogic.emailPopWindow;
        // Tapping the popup's e-mail entry starts the e-mail sign-up and closes the popup.
        offer.getContentView().findViewById(R.id.email_pop_window_user_email).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        started(EmailRegisterActivity_New.class);
        assertFalse(offer.isShowing());
    }
}
