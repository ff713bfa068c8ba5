/*
 * Robolectric tests of the user centre. Logged in, the centre is reached through the main screen's
 * user tab. Its name, ID and phone texts are compared with the application's user bean and the
 * backend's user record. Logout goes through a confirm dialog whose right button clears mUserBean
 * and finishes the screen. Logged out, the logout button reads as login and the ID is empty; both
 * the favourites entry and that button start LoginActivity and finish the centre.
 */
package com.fenlera.iol8te.te.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brarilin.te.R;
import com.fenlera.iol8te.te.FenleraTestUser;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.ui.loginregister.LoginActivity;
import com.fenlera.iol8te.te.ui.main.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user centre from the main screen's user tab: the user's name and ID, and logging out; a
 * logged-out user is sent to the login screen by the entries that need an account.
 */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    @After
    public void cleanUp() {
        FenleraTestUser.cleanUp();
    }

    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        // idle lets the start or dialog posted by the click happen before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theUserTabShowsTheUserWhoLogsOut() {
        FenleraTestUser user = FenleraTestUser.logIn();
        // The backend record is read first. Its kornet is shown after an "ID:" prefix, and its
        // phone appears in tv_user_id.
        JsonObject backendUser = control("fenlera/user", "userId", user.userId).getAsJsonObject("user");
        MainActivity main = FenleraTestUser.open(MainActivity.class);
        click(main, R.id.fenlera_main_tab_user);
        UserActivity centre = FenleraTestUser.open(started(UserActivity.class));
        assertEquals(PApplication.application.mUserBean.nickName, text(centre, R.id.tv_user_nickname));
        assertEquals("ID:" + backendUser.get("kornet").getAsString(), text(centre, R.id.civ_user_ID));
        assertEquals(backendUser.get("phone").getAsString(), text(centre, R.id.tv_user_id));

        click(centre, R.id.tv_setting_logout);
        // The logout click showed a confirm dialog, and its right button is the one that confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_dialog_right).performClick();
        // idle lets the logout posted by the confirm run before mUserBean is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PApplication.application.mUserBean);
        assertTrue(centre.isFinishing());
    }

    @Test
    public void aLoggedOutUserIsSentToLogIn() {
        // Without logIn the centre opens for a logged-out user.
        UserActivity centre = FenleraTestUser.open(UserActivity.class);
        assertEquals(centre.getString(R.string.longin), text(centre, R.id.tv_setting_logout));
        assertEquals("", text(centre, R.id.civ_user_ID));
        click(centre, R.id.tv_user_purchased_wodeshoucang);
        Intent login = shadowOf(centre).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(centre.isFinishing());

        // A fresh centre is needed because the first one has finished.
        UserActivity again = FenleraTestUser.open(UserActivity.class);
        click(again, R.id.tv_setting_logout);
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
