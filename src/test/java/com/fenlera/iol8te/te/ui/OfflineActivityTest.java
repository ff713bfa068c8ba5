/*
 * Logs a user in, opens OfflineActivity and checks that it shows the offline notice in an
 * AlertDialog that the back key doesn't close. The dialog's positive button must start
 * LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, finish the screen, clear the user bean and the saved
 * password, and keep the account name. cleanUp in @After destroys the screens and clears the
 * prefs, so the logged-in user doesn't carry into other tests.
 */
package com.fenlera.iol8te.te.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.brarilin.te.R;
import com.fenlera.iol8te.te.FenleraTestUser;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.ui.loginregister.LoginActivity;
import com.jsoft.jfk.utils.JSPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forced offline: the notice, and its confirm logging the user out to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class OfflineActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void cleanUp() {
        FenleraTestUser.cleanUp();
    }

    @Test
    public void theNoticeOnlyLeavesByItsConfirmWhichLogsOutToTheLogin() {
        // The login gives a user bean and saved prefs, which the confirm must then clear.
        FenleraTestUser user = FenleraTestUser.logIn();
        OfflineActivity offline = FenleraTestUser.open(OfflineActivity.class);
        // The latest dialog is the notice the screen showed while it was built.
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(app.getString(R.string.Offline_inform_content), shadowOf(notice).getMessage().toString());
        // The back key alone must not finish the screen.
        offline.onBackPressed();
        assertFalse(offline.isFinishing());

        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = started(LoginActivity.class);
        // The flag is tested by masking, since the intent may carry other flags too.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(offline.isFinishing());
        assertNull(PApplication.application.mUserBean);
        // An empty result means the saved password is gone or empty after the logout.
        assertEquals("", JSPUtils.get(app, "userPwd", ""));
        // the account stays to fill in the login
        assertEquals(user.account, JSPUtils.get(app, "userName", ""));
    }
}
