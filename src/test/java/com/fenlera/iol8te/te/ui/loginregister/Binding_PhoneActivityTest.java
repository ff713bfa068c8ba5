/*
 * Drives the phone-binding screen in its guided mode, as a user would. A logged-in test user types
 * a fresh phone, asks for a code, enters the code the control call reports for that phone, and
 * confirms. The result is checked in three places: the success toast and the started main screen,
 * the phone the control call returns for the user, and the phone on the in-memory user bean.
 */
package com.fenlera.iol8te.te.ui.loginregister;

import android.app.Activity;
import android.content.Intent;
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
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Binding a phone, started by its intent in the guided flow: the phone confirmed by its code is
 * saved and the main screen follows.
 */
@RunWith(RobolectricTestRunner.class)
public class Binding_PhoneActivityTest {

    @After
    public void cleanUp() {
        // ends the countdown a code request started (it stops when it reaches 0)
        LoginLogic.time = 1;
        // Runs after the countdown is cut short so the test user is cleared for the next test.
        FenleraTestUser.cleanUp();
    }

    /**
     * performClick runs the listener at once, but work it posts to the main looper, such as toasts
     * or started activities, runs only when the looper is idled, so the next assertion sees it.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPhoneConfirmedByItsCodeIsBoundAndTheMainScreenFollows() {
        FenleraTestUser user = FenleraTestUser.logIn();
        // The isGuide extra selects the guided flow; the started check below expects the main
        // screen to follow a successful bind.
        Binding_PhoneActivity bind = FenleraTestUser.open(new Intent(RuntimeEnvironment.getApplication(),
                Binding_PhoneActivity.class).putExtra("isGuide", true));
        String phone = FenleraTestUser.newPhone();
        ((EditText) bind.findViewById(R.id.cet_usereditphone_username)).setText(phone);
        click(bind, R.id.tv_usereditphone_getcode);
        // The code is read only after the phone success toast has appeared, so the lookup below
        // comes after the screen reports the request as sent.
        await("code sent", 10000, () -> bind.getString(R.string.getcode_succes_phone).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bind.findViewById(R.id.cet_usereditphone_code)).setText(
                control("fenlera/code", "account", phone).get("code").getAsString());
        click(bind, R.id.tv_usereditphone_cofirm);
        await("bound", 10000, bind::isFinishing);
        assertEquals(bind.getString(R.string.bindingphone_success), ShadowToast.getTextOfLatestToast());
        started(MainActivity.class);
        assertEquals(phone, control("fenlera/user", "userId", user.userId).getAsJsonObject("user").get("phone").getAsString());
        assertEquals(phone, PApplication.application.mUserBean.phone);
    }
}
