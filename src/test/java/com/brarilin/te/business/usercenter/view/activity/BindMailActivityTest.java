/*
 * Walks the mail-binding flow through the real screens under Robolectric. A phone user logs in,
 * the mail row of the account screen is tapped, and the intent that tap records is used to build
 * the bind screen. The test types an address, asks for a code, waits until the backend's control
 * view holds a code for that address, and submits it. It then checks the logged-in user and the
 * backend's user list. Setup resets process and device state before each test, and teardown closes
 * the tracked activities and logs out, so no session carries over to the next test.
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
 * Binding an e-mail to an account made by phone, from the account screen, with the code sent to
 * the mail.
 */
@RunWith(RobolectricTestRunner.class)
public class BindMailActivityTest {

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
     * Idling the main looper after the click runs the work the click posted, such as starting an
     * activity or showing a toast, before the test reads the result.
     */
    private static void click(BindMailActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bindMailToPhoneAccount() {
        logIn(app, newPhone(), "");
        // setup() runs create, start and resume, so the row's click listener is in place before it
        // is tapped.
        AccoundEditActivity account = Robolectric.buildActivity(AccoundEditActivity.class).setup().get();
        account.findViewById(R.id.setting_mail_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap only records the intent. The bind screen is built from that intent by hand so it
        // gets the same extras.
        Intent intent = shadowOf(account).getNextStartedActivity();
        assertEquals(BindMailActivity.class.getName(), intent.getComponent().getClassName());
        BindMailActivity activity = Robolectric.buildActivity(BindMailActivity.class, intent).setup().get();

        // nanoTime makes the address differ on each run, so it cannot match an address bound by an
        // earlier run.
        String mail = "m" + System.nanoTime() + "@example.com";
        ((EditText) activity.findViewById(R.id.bind_mail_et_mail)).setText(mail);
        click(activity, R.id.bind_mail_tv_code);
        // Sending the code happens asynchronously. The code is read only after the control view
        // shows one for this address, otherwise code(mail) could run too early.
        await("code sent", 10000, () -> control("app/code", "account", mail).has("code"));
        ((EditText) activity.findViewById(R.id.bind_mail_et_code)).setText(code(mail));
        click(activity, R.id.bind_mail_tv_submit);
        // The screen finishing marks the end of the bind request. The values are only checked
        // after that.
        await("bound", 10000, activity::isFinishing);
        assertEquals(mail, app.getUserBean().getEmail());
        // The raw JSON text is searched, so the match relies on the exact "email":"..." form with
        // no spaces.
        assertTrue(control("app/users").toString().contains("\"email\":\"" + mail + "\""));
    }
}
