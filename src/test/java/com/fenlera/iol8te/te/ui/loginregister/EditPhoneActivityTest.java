/*
 * Tests the phone change reached from the profile editor's phone row. A fresh number, confirmed by
 * the code the control call reports for it, must end up in the stored record and in the user bean.
 * Three refusals must leave the stored phone untouched: the user's own number, a number held by
 * another account, and a wrong code.
 */
package com.fenlera.iol8te.te.ui.loginregister;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.brarilin.te.R;
import com.fenlera.iol8te.te.FenleraTestUser;
import com.fenlera.iol8te.te.PApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Changing the phone from the profile editor: a new number confirmed by the code sent to it; the
 * user's own number, a number another account has and a wrong code change nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPhoneActivityTest {

    @After
    public void cleanUp() {
        // ends the countdown a code request started (it stops when it reaches 0)
        LoginLogic.time = 1;
        FenleraTestUser.cleanUp();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String backendPhone(FenleraTestUser user) {
        return control("fenlera/user", "userId", user.userId).getAsJsonObject("user").get("phone").getAsString();
    }

    /**
     * Taps the editor's phone row and opens the EditPhoneActivity that tap started, so each test
     * reaches the screen the way a user does.
     */
    private static EditPhoneActivity fromTheProfile() {
        click(FenleraTestUser.open(EditInfoActivity.class), R.id.edit_info_user_phone);
        return FenleraTestUser.open(started(EditPhoneActivity.class));
    }

    /**
     * Blocks until the phone success toast shows, so a code lookup made after this call comes
     * after the request.
     */
    private static void sendCode(EditPhoneActivity edit, String phone) {
        type(edit, R.id.edit_phone, phone);
        click(edit, R.id.edit_phone_getcode);
        await("code sent", 10000, () -> edit.getString(R.string.getcode_succes_phone).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewPhoneConfirmedByItsCodeIsSaved() {
        FenleraTestUser user = FenleraTestUser.logIn();
        EditPhoneActivity edit = fromTheProfile();
        String phone = FenleraTestUser.newPhone();
        sendCode(edit, phone);
        type(edit, R.id.edit_phone_code, control("fenlera/code", "account", phone).get("code").getAsString());
        click(edit, R.id.edit_phone_commit);
        await("saved", 10000, edit::isFinishing);
        assertEquals(edit.getString(R.string.modify_phone_success), ShadowToast.getTextOfLatestToast());
        assertEquals(phone, backendPhone(user));
        assertEquals(phone, PApplication.application.mUserBean.phone);
    }

    @Test
    public void theOwnPhoneAnotherAccountsPhoneAndAWrongCodeChangeNothing() {
        // Two users log in; the first one only supplies a phone that another account already
        // holds, and the checks act for the second.
        FenleraTestUser other = FenleraTestUser.logIn();
        FenleraTestUser user = FenleraTestUser.logIn();
        String own = backendPhone(user);
        EditPhoneActivity edit = fromTheProfile();

        type(edit, R.id.edit_phone, own);
        click(edit, R.id.edit_phone_getcode);
        // The user's own number is refused by the screen itself with a toast, so no waiting is
        // needed.
        assertEquals(edit.getString(R.string.input_new_phone), ShadowToast.getTextOfLatestToast());

        type(edit, R.id.edit_phone, backendPhone(other));
        click(edit, R.id.edit_phone_getcode);
        // Another account's number passes the screen's check and is refused by the server, so the
        // test waits for the refusal text to be toasted.
        await("refused", 10000, () -> "该账号已注册".equals(ShadowToast.getTextOfLatestToast()));

        String phone = FenleraTestUser.newPhone();
        sendCode(edit, phone);
        String code = control("fenlera/code", "account", phone).get("code").getAsString();
        // Picks a code sure to be wrong: if the issued code is 000000, 111111 is typed, otherwise
        // 000000.
        type(edit, R.id.edit_phone_code, code.equals("000000") ? "111111" : "000000");
        click(edit, R.id.edit_phone_commit);
        assertEquals(edit.getString(R.string.input_longin_iscode_toast), ShadowToast.getTextOfLatestToast());
        // The wrong code gives the code toast and the screen stays open.
        assertFalse(edit.isFinishing());
        // After all three refusals the stored phone is still the user's own.
        assertEquals(own, backendPhone(user));
    }
}
