/*
 * Tests the new user's gift tips screen for a logged-in user. The title is checked first. A tap on
 * the tip hides it, the button starts the purchased packages screen, and the title bar's left
 * button closes the tips.
 */
package com.fenlera.iol8te.te.ui.loginregister;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brarilin.te.R;
import com.fenlera.iol8te.te.FenleraTestUser;
import com.fenlera.iol8te.te.ui.user.PurchasedSetmealActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new user's gift tips, started by their intent: a tap hides the tip and the button shows the
 * packages.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageTipsActivityTest {

    @After
    public void cleanUp() {
        FenleraTestUser.cleanUp();
    }

    @Test
    public void theTipsLeadToThePackages() {
        FenleraTestUser.logIn();
        PackageTipsActivity tips = FenleraTestUser.open(PackageTipsActivity.class);
        assertEquals(tips.getString(R.string.new_user_gift_packs),
                ((TextView) tips.findViewById(R.id.titlebar_title_tv)).getText().toString());
        tips.findViewById(R.id.package_tips_layout).performClick();
        // The click hides the tip inside the listener itself, so the visibility is read without
        // idling the looper.
        assertEquals(View.GONE, tips.findViewById(R.id.package_tips_layout).getVisibility());
        tips.findViewById(R.id.package_tips_button).performClick();
        // Starting the packages screen is idled for before started checks for it.
        shadowOf(Looper.getMainLooper()).idle();
        started(PurchasedSetmealActivity.class);
        tips.findViewById(R.id.titlebar_left_btn).performClick();
        assertTrue(tips.isFinishing());
    }
}
