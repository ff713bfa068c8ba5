/*
 * Robolectric tests of FindPasswordActivity. The zh-rCN test registers a phone user, logs out both
 * the app data and the call SDK, asks for a code, reads the code from the backend once it is
 * recorded for the Find scene, sets a new password and then proves it by logging in with AppLogic.
 * The other test, with no locale qualifier, checks which tabs and panels show, that the phone tab
 * still swaps the panels, and that the close button finishes the screen.
 */
package com.brarilin.te.ui;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.brarilin.te.Accounts;
import com.brarilin.te.AppContext;
import com.brarilin.te.R;
import com.brarilin.te.interf.ApiClientListener;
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

import java.util.concurrent.atomic.AtomicReference;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.te.ui.OldLoginActivityTest.ripple;
import static com.brarilin.te.ui.OldLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older find-password screen: a code to the phone (or e-mail), then the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class OldFindPasswordActivityTest {

    /**
     * The test application cast to AppContext, passed to the logout and login helpers.
     */
    private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();

    @Before
    public void newDevice() {
        OldTestUser.startOnNewDevice();
    }

    @After
    public void closeAll() {
        OldTestUser.cleanUp();
    }

    /**
     * Idles the main looper after the click so handlers posted by the click have run.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void setsANewPasswordByACodeToThePhone() {
        String phone = Accounts.newPhone();
        OldTestUser.registerThroughOlderApi(phone, "secret1", "");
        // Both logouts run so the screen is used by a logged-out user and the final login really
        // checks the new password.
        AppLogic.logoutClearData(app);
        IolManager.getInstance().logout();

        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(find, R.id.findpsw_et_phonenum, phone);
        click(find, R.id.findpsw_tv_get_phonecode);
        // the register code is used up: until the new one arrives, no code is on record
        await("code", 10000, () -> control("old/app/code", "account", phone).has("scene")
                && "Find".equals(control("old/app/code", "account", phone).get("scene").getAsString()));
        // The code typed in is the one the backend recorded for the account.
        type(find, R.id.findpsw_et_phonecode, control("old/app/code", "account", phone).get("code").getAsString());
        type(find, R.id.findpsw_et_setpsw, "secret2");
        ripple(find, R.id.findpsw_tv_phone_commit);
        await("changed", 10000, find::isFinishing);

        // Filled by whichever callback runs; it stays null until then, which the wait below
        // watches for.
        final AtomicReference<String> login = new AtomicReference<>();
        // A bare Activity is built only to give login a context; the account type is LOGINTYPENAME
        // and the other three strings are empty.
        AppLogic.login(Robolectric.buildActivity(Activity.class).setup().get(), false, phone, "secret2",
                AppLogic.LOGINTYPENAME, "", "", "", new ApiClientListener() {
                    @Override
                    public void successDo(String result, int statusCode) {
                        login.set("ok");
                    }

                    @Override
                    public void errorDo() {
                        login.set("refused");
                    }
                });
        await("login", 10000, () -> login.get() != null);
        // "refused" here would mean the backend rejected secret2.
        assertEquals("ok", login.get());
    }

    /** Outside Chinese only the e-mail tab is offered; its tabs switch the panels by their pinned ids. */
    @Test
    public void offersTheEmailTabOutsideChinese() {
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        // The phone tab button is hidden, yet a click on it still switches the panels below.
        assertEquals(View.GONE, find.findViewById(R.id.findpsw_bt_phone).getVisibility());
        assertEquals(View.VISIBLE, find.findViewById(R.id.findpsw_ll_email).getVisibility());
        assertEquals(View.GONE, find.findViewById(R.id.findpsw_ll_phone).getVisibility());
        click(find, R.id.findpsw_bt_phone);
        assertEquals(View.VISIBLE, find.findViewById(R.id.findpsw_ll_phone).getVisibility());
        assertEquals(View.GONE, find.findViewById(R.id.findpsw_ll_email).getVisibility());
        // The close button finishes the screen.
        click(find, R.id.findpsw_iv_finish);
        assertTrue(find.isFinishing());
    }
}
