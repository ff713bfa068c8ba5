/*
 * A Robolectric test of the kick-out path: it registers a user, waits for the call SDK to log in,
 * clears the queue of started activities and has the backend report a login elsewhere. It waits
 * for the app user to be cleared, then takes the OfflineActivity intent and builds that screen.
 * Pressing the dialog's positive button finishes the screen and starts LoginActivity, which is
 * built to check that the account field holds the phone.
 */
package com.brarilin.te.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brarilin.te.Accounts;
import com.brarilin.te.AppContext;
import com.brarilin.te.R;
import com.te.iol8.telibrary.telibrary.IolManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logged in elsewhere: the older call SDK's kick-out opens the offline screen, which logs out and
 * leads to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OldOfflineActivityTest {

    /**
     * The test application cast to AppContext, whose user is read to send and detect the kick-out.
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

    @Test
    public void aLoginElsewhereLogsOutAndLeadsToTheLogin() {
        String phone = Accounts.newPhone();
        OldTestUser.registerThroughOlderApi(phone, "secret1", "");
        // The kick-out reaches the app through the call SDK's connection, so that login must be up
        // before the backend sends it.
        await("call service", 20000, () -> IolManager.getInstance().isLogin());
        // Clearing the queue leaves OfflineActivity as the only start the kick-out can produce for
        // started to find.
        shadowOf(app).clearNextStartedActivities();

        control("old/user/loginElsewhere", "userId", app.user.userId);
        await("kicked out", 10000, () -> app.user == null);
        // the kick-out comes on the connection's thread, which clears the user just before it opens the screen
        Intent offline = started(OfflineActivity.class);

        // Building the screen is what runs its logout; the SDK is checked logged out right after.
        OfflineActivity screen = Robolectric.buildActivity(OfflineActivity.class, offline).setup().get();
        assertFalse(IolManager.getInstance().isLogin());
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // The positive button, with the looper idled, finishes the screen and starts the login
        // screen.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The login screen opens with the phone already filled in.
        assertEquals(phone, ((EditText) again.findViewById(R.id.login_et_account)).getText().toString());
    }
}
