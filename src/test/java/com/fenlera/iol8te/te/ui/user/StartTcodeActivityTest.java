/*
 * Robolectric tests of T-code activation, opened from the user centre. A code is created through a
 * backend control call, typed in and submitted. Success shows as the activity finishing, a toast,
 * and a package titled "T码套餐" in the application's user bean, found by hasTcodePackage. The
 * failure test submits an empty field and then an unknown code; the screen must stay open and no
 * such package may appear.
 */
package com.fenlera.iol8te.te.ui.user;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.brarilin.te.R;
import com.fenlera.iol8te.te.FenleraTestUser;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.bean.PackageBean;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Activating a T-code from the user centre: its package becomes the user's and the usable packages
 * are read again; an empty or unknown code activates nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTcodeActivityTest {

    @After
    public void cleanUp() {
        FenleraTestUser.cleanUp();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // idle after the click, so the activity start or toast it posts has run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static StartTcodeActivity fromTheUserCentre() {
        click(FenleraTestUser.open(UserActivity.class), R.id.tv_user_start_tcode);
        return FenleraTestUser.open(started(StartTcodeActivity.class));
    }

    private static boolean hasTcodePackage() {
        // Linear scan of the user bean's packages by title; an empty list gives false.
        for (PackageBean p : PApplication.application.mUserBean.packages) {
            if ("T码套餐".equals(p.title)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aTcodeActivatesItsPackage() {
        FenleraTestUser.logIn();
        StartTcodeActivity start = fromTheUserCentre();
        // The backend creates a code with picTimes 4; the code field of its answer is what the
        // user types.
        String code = control("fenlera/tcode/add", "picTimes", "4").get("code").getAsString();
        ((EditText) start.findViewById(R.id.cet_starttcode_input)).setText(code);
        click(start, R.id.tv_starttcode_start);
        // Finishing the screen marks a completed activation, so the test awaits it.
        await("activated", 10000, start::isFinishing);
        assertEquals("T码套餐已激活", ShadowToast.getTextOfLatestToast());
        assertTrue(hasTcodePackage());
        // the package keeps its T-code, which the bought packages' list shows
        for (PackageBean p : PApplication.application.mUserBean.packages) {
            if ("T码套餐".equals(p.title)) {
                assertEquals(code, p.Tcode);
            }
        }
    }

    @Test
    public void anEmptyOrUnknownCodeActivatesNothing() {
        FenleraTestUser.logIn();
        StartTcodeActivity start = fromTheUserCentre();
        // An empty field is refused at once, so the prompt toast is asserted right after idle,
        // with no await.
        click(start, R.id.tv_starttcode_start);
        assertEquals(start.getString(R.string.please_input_t_code), ShadowToast.getTextOfLatestToast());

        ((EditText) start.findViewById(R.id.cet_starttcode_input)).setText("T00000000");
        // An unknown code goes to the server, and its refusal arrives later as a toast, hence the
        // await.
        click(start, R.id.tv_starttcode_start);
        await("refused", 10000, () -> "T码或邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(start.isFinishing());
        assertFalse(hasTcodePackage());
    }
}
