/*
 * Registers a user through the older API, adds minutes, then opens the main activity's third tab.
 * It checks the remaining time against the account read back through control and the count of
 * called languages, and checks that tapping the avatar starts EditInfoActivity. Setup and teardown
 * go through OldTestUser, so each test starts on a new device.
 */
package com.brarilin.te.fragment;

import android.os.Looper;
import android.widget.TextView;

import com.brarilin.te.Accounts;
import com.brarilin.te.AppContext;
import com.brarilin.te.MainActivity;
import com.brarilin.te.R;
import com.brarilin.te.ui.OldTestUser;
import com.brarilin.te.ui.EditInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older main screen's third tab: the user's name and counters from the account centre, and
 * the way to the profile editor.
 */
@RunWith(RobolectricTestRunner.class)
public class OldMeFragmentTest {

    private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();

    @Before
    public void newDevice() {
        OldTestUser.startOnNewDevice();
        // as the older splash sets it
        app.mCurrentLocalId = "0";
    }

    @After
    public void closeAll() {
        OldTestUser.cleanUp();
    }

    @Test
    public void showsTheAccountCentreOnTheThirdTab() {
        String phone = Accounts.newPhone();
        OldTestUser.registerThroughOlderApi(phone, "secret1", "");
        // 30 minutes are added, but the expected text below is taken from the account as read
        // back, not from this call.
        control("old/app/minutes/add", "userId", app.user.userId, "minutes", "30");
        MainActivity main = OldTabs.show(MainActivity.class, null);
        main.findViewById(R.id.main_rb_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView remaining = main.findViewById(R.id.usercenter_remaining_time);
        com.google.gson.JsonObject account = control("old/app/account", "userId", app.user.userId).getAsJsonObject("account");
        // Remaining time is present plus recharge minutes; for example, 30 present and 0 recharge
        // gives 30 followed by the min string.
        int minutes = account.get("presentMinutes").getAsInt() + account.get("rechargeMinutes").getAsInt();
        // The account centre fills in asynchronously; await polls for up to 10000 ms until the
        // exact text appears.
        await("account centre", 10000, () -> (minutes + app.getString(R.string.min)).equals(remaining.getText().toString()));
        // the number of languages the user has called in: none yet
        assertEquals("0 " + app.getString(R.string.kinds), ((TextView) main.findViewById(R.id.usercenter_touch_language)).getText().toString());
        main.findViewById(R.id.usercenter_icon_parent).performClick();
        // One second of looper time lets the click's activity start reach the shadow before
        // getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(EditInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
