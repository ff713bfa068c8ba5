/*
 * Walks the phone-binding flow through the real screens under Robolectric. The test logs in with a
 * unique mail address, opens the bind screen from the account screen's phone row through the
 * recorded intent, and types a new number. It requests a code, waits for the backend to hold one
 * for that number, and submits it. It then checks the logged-in user and the backend's user list.
 * Each test starts from a reset process and device and ends with every tracked activity closed and
 * a logout.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.te.Accounts.code;
import static com.brarilin.te.Accounts.logIn;
import static com.brarilin.te.Accounts.newPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Binding a phone to an account made by e-mail, from the account screen, with the code sent to
 * the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();

    @Before
    public void newDevice() {
        Accounts.newProcess(RuntimeEnvironment.getApplication());
        Accounts.newDevice(app);
        Accounts.enableClicks();
        app.setAppLanguage("en");
    }

    @After
    public void closeAll() {
        AppManager.getInstance().finishAllActivity();
        IolHt.getInstance().iolLogout();
    }

    /**
     * Idling the main looper after the click runs whatever the click posted before the test goes
     * on.
     */
    private static void click(BindPhoneActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bindPhoneToMailAccount() {
        // Logging in with an address built from nanoTime gives a new account on each run. The
        // returned user supplies the id searched for at the end.
        UserBean user = logIn(app, "m" + System.nanoTime() + "@example.com", "");
        AccoundEditActivity account = Robolectric.buildActivity(AccoundEditActivity.class).setup().get();
        account.findViewById(R.id.setting_phone_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap only records the intent. The bind screen is then built from it so that it
        // receives the same extras.
        Intent intent = shadowOf(account).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), intent.getComponent().getClassName());
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        EditText phone = activity.findViewById(R.id.et_setting_phone);

        // The number to bind comes from a separate newPhone call, not from the login.
        String fresh = newPhone();
        phone.setText(fresh);
        click(activity, R.id.tv_verification_tip);
        // The code is sent asynchronously, so the test waits until the control view has a code for
        // this number before it reads the code.
        await("code sent", 10000, () -> control("app/code", "account", fresh).has("code"));
        ((EditText) activity.findViewById(R.id.et_setting_verification)).setText(code(fresh));
        click(activity, R.id.tv_setting_submit);
        // Finishing the screen is the point at which the bind request has ended.
        await("bound", 10000, activity::isFinishing);
        assertEquals(fresh, app.getUserBean().getPhone());
        // Each of these two assertions searches the whole user-list text on its own, relying on
        // the exact "key":"value" form with no spaces.
        assertTrue(control("app/users").toString().contains("\"userId\":\"" + user.getUserId() + "\""));
        assertTrue(control("app/users").toString().contains("\"phone\":\"" + fresh + "\""));
    }
}
