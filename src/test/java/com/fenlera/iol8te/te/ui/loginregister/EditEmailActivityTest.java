/*
 * Walks the e-mail change that starts from the profile editor. The editor's e-mail row opens
 * EditEmailActivity, a fresh address is typed, and a code is requested for it. The code the
 * control call reports is then entered and confirmed. The stored record and the in-memory user
 * bean must both carry the new address afterwards.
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
import static org.robolectric.Shadows.shadowOf;

/**
 * Changing the e-mail from the profile editor: a new address confirmed by the code sent to it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditEmailActivityTest {

    @After
    public void cleanUp() {
        // ends the countdown a code request started (it stops when it reaches 0)
        LoginLogic.time = 1;
        FenleraTestUser.cleanUp();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewEmailConfirmedByItsCodeIsSaved() {
        FenleraTestUser user = FenleraTestUser.logIn();
        // The e-mail screen is reached by tapping the editor's row; started confirms that tap
        // launched EditEmailActivity and hands back its intent, which is then opened.
        click(FenleraTestUser.open(EditInfoActivity.class), R.id.edit_info_user_email);
        EditEmailActivity edit = FenleraTestUser.open(started(EditEmailActivity.class));
        String email = FenleraTestUser.newEmail();
        ((EditText) edit.findViewById(R.id.edit_emial)).setText(email);
        click(edit, R.id.edit_emial_getcode);
        // The code field is filled only after the e-mail success toast, so the lookup below comes
        // after the request has been sent.
        await("code sent", 10000, () -> edit.getString(R.string.getcode_succes_email).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) edit.findViewById(R.id.edit_emial_code)).setText(
                control("fenlera/code", "account", email).get("code").getAsString());
        click(edit, R.id.edit_emial_commit);
        await("saved", 10000, edit::isFinishing);
        assertEquals(edit.getString(R.string.modify_mail_success), ShadowToast.getTextOfLatestToast());
        // Both the stored user record and the in-memory bean are checked, since the screen must
        // update each.
        assertEquals(email, control("fenlera/user", "userId", user.userId).getAsJsonObject("user").get("email").getAsString());
        assertEquals(email, PApplication.application.mUserBean.email);
    }
}
